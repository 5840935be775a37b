/*
 * Wraps a job array model object as a chart node and keeps the base diagram fields in step with
 * it. The string-coordinate constructor without menus treats the array as a running instance and
 * fills everything through updateFlowJobArray. That method takes the path type, tooltip, debug
 * settings and state from attributes on the array. The menu constructor builds a definition view
 * and sets the rerun flag from exception handlers, while update and copyTo move definitions
 * between arrays, adding the index expression on top of the shared job copy.
 */
package com.platform.gui.ppm.view.model.job;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;
import java.util.Map;

public class FlowJobArrayDiagram extends AbstractFlowDiagram {

  private FlowJobArray flowJobArray;

  public FlowJobArray getFlowJobArray() {
    return flowJobArray;
  }

  public void setFlowJobArray(FlowJobArray flowJobArray) {
    this.flowJobArray = flowJobArray;
  }

  @Override
  public Map<String, String> getFusionChartElementAttr() {
    return FlowFusionChartUtil.getSetElementAttr(this);
  }

  /**
   * Rerun handlers take priority over the start-point flag. A start point with a handler gives
   * JOB_ARRAY_RERUN, a start point alone gives STARTPOINT, a handler alone gives JOB_ARRAY_RERUN,
   * and neither gives JOB_ARRAY.
   */
  private String getInsDiagramPath(Boolean isStartingPointToRerunFlow) {
    if (isStartingPointToRerunFlow) {
      if (FlowViewUtil.hasRerunHandler((List) flowJobArray.getAttribute("handlerActions"))) {
        return "JOB_ARRAY_RERUN";
      }
      return "STARTPOINT";
    } else if (FlowViewUtil.hasRerunHandler((List) flowJobArray.getAttribute("handlerActions"))) {
      return "JOB_ARRAY_RERUN";
    } else {
      return "JOB_ARRAY";
    }
  }

  public FlowJobArrayDiagram(FlowJobArray flowJobArray, int x, int y) {
    super(x, y);
    this.flowJobArray = flowJobArray;
    this.id = flowJobArray.getId();
    this.name = flowJobArray.getName();
    this.type = FlowType.JOB_ARRAY;
  }

  public FlowJobArrayDiagram(FlowJobArray flowJobArray, String xPos, String yPos) {
    super(xPos, yPos);
    this.id = flowJobArray.getName();
    this.type = FlowType.JOB_ARRAY;
    updateFlowJobArray(flowJobArray, flowJobArray.isForDebugFlow());
  }

  public void updateFlowJobArray(FlowJobArray flowJobArray, boolean isDebug) {
    this.flowJobArray = flowJobArray;
    this.isInstance = Boolean.TRUE;
    this.name = flowJobArray.getName();
    // Both attributes are unboxed further down, so they must hold Boolean values.
    final Boolean isStartingPointToRerunFlow = (Boolean) this.flowJobArray.getAttribute("isStartingPointToRerunFlow");
    final Boolean onHold = (Boolean) this.flowJobArray.getAttribute("isOnHold");
    this.switchPathType = getInsDiagramPath(isStartingPointToRerunFlow);
    String stateStr = FlowFusionChartUtil.getCurStateStr(flowJobArray.getState(), (Boolean) flowJobArray.getAttribute("isOnHold"));
    this.tip = FlowFusionChartUtil.getInstanceTipString("Job Array", name, stateStr);
    if (isDebug) {
      this.setStartpointForTest(isStartingPointToRerunFlow);
      // Run-exited and index settings are copied only when this array is the start point of a
      // rerun.
      if (isStartingPointToRerunFlow) {
        this.setRunExitedElements((Boolean) this.flowJobArray.getAttribute("runExitedElements"));
        this.setUserSpecifiedJobArrayIndex((String) this.flowJobArray.getAttribute("userSpecifiedJobArrayIndex"));
      }
      this.setOnHoldForTest(onHold);
      this.setDebugMenus(flowJobArray);
    } else {
      this.setMenus(flowJobArray);
    }
    this.setMenuParams(FlowType.JOB_ARRAY, flowJobArray.getId());
    this.onHold = onHold;
    // A held array keeps no state, so the model state is copied only when isOnHold is false.
    if (!onHold) {
      this.state = flowJobArray.getState();
    } else {
      this.state = null;
    }
  }

  public FlowJobArrayDiagram(FlowJobArray flowJobArray, String xPos, String yPos, FlowContextMenu... flowContextMenus) {
    super(xPos, yPos);
    this.flowJobArray = flowJobArray;
    this.id = flowJobArray.getName();
    this.name = flowJobArray.getName();
    this.tip = FlowFusionChartUtil.getDefTipString("Job Array", name);
    this.type = FlowType.JOB_ARRAY;
    // Unlike the plain-job menu constructor, this one does not read isOnHold, and it does not
    // assign switchPathType.
    this.setMenus(flowContextMenus);
    this.setMenuParams(FlowType.JOB_ARRAY, flowJobArray.getId());
    for (FlowExceptionHandling handler : flowJobArray.getExceptions()) {
      if (handler.getActionType() == FlowExceptionActionType.RERUN) {
        this.rerun = true;
        break;
      }
    }
  }

  @Override
  public FlowObject update(FlowObject newFlowJobArray) {
    if (newFlowJobArray instanceof FlowJobArray) {
      // updateJob handles the fields shared with plain jobs, and the index expression is copied
      // separately; null is returned when the argument is not a job array.
      updateJob(flowJobArray, (FlowJobArray) newFlowJobArray);
      flowJobArray.setIndexExpression(((FlowJobArray) newFlowJobArray).getIndexExpression());
      return flowJobArray;
    }
    return null;
  }

  @Override
  public void copyTo(AbstractFlowDiagram destDiagram) {
    // Acts only when this node is defined and the target also wraps a job array; copyJobto moves
    // the shared job fields, and then the index expression is copied.
    if (this.isDefined() && destDiagram instanceof FlowJobArrayDiagram) {
      FlowJobArray dest = ((FlowJobArrayDiagram) destDiagram).getFlowJobArray();
      copyJobto(flowJobArray, dest);
      dest.setIndexExpression(flowJobArray.getIndexExpression());
      destDiagram.setDefined(true);
    }
  }

}
