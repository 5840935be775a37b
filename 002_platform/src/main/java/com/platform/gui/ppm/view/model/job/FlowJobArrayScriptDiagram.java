/*
 * Follows the same scheme as the job array node, but for a job array script, using the
 * script-specific copy helpers and the JOB_ARRAY_SCRIPT path keys. The two-string constructor
 * delegates to updateFlowJobArrayScript, which derives the path type, tooltip, debug start-point
 * and hold settings, and the displayed state from attributes of the script. Calling that method
 * again refreshes the node. The menu constructor builds a definition view whose rerun flag comes
 * from the script's exception handlers, while update and copyTo pass definitions between scripts
 * and then copy the index expression.
 */
package com.platform.gui.ppm.view.model.job;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;
import java.util.Map;

public class FlowJobArrayScriptDiagram extends AbstractFlowDiagram {

  /**
   * Replaced by updateFlowJobArrayScript on each refresh, and read by update and copyTo as the
   * current definition.
   */
  private FlowJobArrayScript flowJobArrayScript;

  public FlowJobArrayScript getFlowJobArrayScript() {
    return flowJobArrayScript;
  }

  public void setFlowJobArrayScript(FlowJobArrayScript flowJobArrayScript) {
    this.flowJobArrayScript = flowJobArrayScript;
  }

  @Override
  public Map<String, String> getFusionChartElementAttr() {
    return FlowFusionChartUtil.getSetElementAttr(this);
  }

  /**
   * A start point with a rerun handler gives JOB_ARRAY_SCRIPT_RERUN and a start point without one
   * gives STARTPOINT. Without the start-point flag, a handler gives JOB_ARRAY_SCRIPT_RERUN and no
   * handler gives JOB_ARRAY_SCRIPT.
   */
  private String getInsDiagramPath(Boolean isStartingPointToRerunFlow) {
    if (isStartingPointToRerunFlow) {
      if (FlowViewUtil.hasRerunHandler((List) flowJobArrayScript.getAttribute("handlerActions"))) {
        return "JOB_ARRAY_SCRIPT_RERUN";
      }
      return "STARTPOINT";
    } else if (FlowViewUtil.hasRerunHandler((List) flowJobArrayScript.getAttribute("handlerActions"))) {
      return "JOB_ARRAY_SCRIPT_RERUN";
    } else {
      return "JOB_ARRAY_SCRIPT";
    }
  }

  public FlowJobArrayScriptDiagram(FlowJobArrayScript flowJobArrayScript,
                  int x, int y) {
    super(x, y);
    this.flowJobArrayScript = flowJobArrayScript;
    // The model id becomes the diagram id here; the string-coordinate constructors use the name
    // instead.
    this.id = flowJobArrayScript.getId();
    this.name = flowJobArrayScript.getName();
    this.type = FlowType.JOB_ARRAY_SCRIPT;
  }

  public FlowJobArrayScriptDiagram(FlowJobArrayScript flowJobArrayScript, String xPos,
                  String yPos) {
    super(xPos, yPos);
    this.id = flowJobArrayScript.getName();
    this.type = FlowType.JOB_ARRAY_SCRIPT;
    updateFlowJobArrayScript(flowJobArrayScript, flowJobArrayScript.isForDebugFlow());
  }

  public void updateFlowJobArrayScript(FlowJobArrayScript flowJobArrayScript,
                  boolean isDebug) {
    // Assigned first because getInsDiagramPath and the attribute reads below go through this
    // field.
    this.flowJobArrayScript = flowJobArrayScript;
    this.isInstance = Boolean.TRUE;
    this.name = flowJobArrayScript.getName();
    final Boolean isStartingPointToRerunFlow = (Boolean) this.flowJobArrayScript.getAttribute("isStartingPointToRerunFlow");
    final Boolean onHold = (Boolean) this.flowJobArrayScript.getAttribute("isOnHold");
    this.switchPathType = getInsDiagramPath(isStartingPointToRerunFlow);
    // isOnHold is read again here for the tooltip state text; the same value sets onHold below.
    String stateStr = FlowFusionChartUtil.getCurStateStr(flowJobArrayScript.getState(), (Boolean) flowJobArrayScript.getAttribute("isOnHold"));
    this.tip = FlowFusionChartUtil.getInstanceTipString("Job Script Array", name, stateStr);
    if (isDebug) {
      // Debug mode records the start-point flag for every script, but records run-exited elements
      // and the user-chosen index only when the script is the rerun start point.
      this.setStartpointForTest(isStartingPointToRerunFlow);
      if (isStartingPointToRerunFlow) {
        this.setRunExitedElements((Boolean) this.flowJobArrayScript.getAttribute("runExitedElements"));
        this.setUserSpecifiedJobArrayIndex((String) this.flowJobArrayScript.getAttribute("userSpecifiedJobArrayIndex"));
      }
      this.setOnHoldForTest(onHold);
      this.setDebugMenus(flowJobArrayScript);
    } else {
      this.setMenus(flowJobArrayScript);
    }
    this.setMenuParams(FlowType.JOB_ARRAY_SCRIPT, flowJobArrayScript.getId());
    this.onHold = onHold;
    // State is cleared to null while the script is on hold.
    if (!onHold) {
      this.state = flowJobArrayScript.getState();
    } else {
      this.state = null;
    }
  }

  public FlowJobArrayScriptDiagram(FlowJobArrayScript flowJobArrayScript, String xPos,
                  String yPos, FlowContextMenu... flowContextMenus) {
    super(xPos, yPos);
    this.flowJobArrayScript = flowJobArrayScript;
    this.id = flowJobArrayScript.getName();
    this.name = flowJobArrayScript.getName();
    this.tip = FlowFusionChartUtil.getDefTipString("Job Script Array", name);
    this.type = FlowType.JOB_ARRAY_SCRIPT;
    this.setMenus(flowContextMenus);
    this.setMenuParams(FlowType.JOB_ARRAY_SCRIPT, flowJobArrayScript.getId());
    // The first RERUN action among the exception handlers sets rerun and ends the loop; with no
    // such handler, rerun is left untouched.
    for (FlowExceptionHandling handler : flowJobArrayScript.getExceptions()) {
      if (handler.getActionType() == FlowExceptionActionType.RERUN) {
        this.rerun = true;
        break;
      }
    }
  }

  @Override
  public FlowObject update(FlowObject newFlowJobArrayScript) {
    if (newFlowJobArrayScript instanceof FlowJobArrayScript) {
      // updateJobScript copies the shared script fields, and the index expression is set
      // separately; null comes back for any other object type.
      updateJobScript(this.flowJobArrayScript, (FlowJobArrayScript) newFlowJobArrayScript);
      this.flowJobArrayScript.setIndexExpression(((FlowJobArrayScript) newFlowJobArrayScript).getIndexExpression());
      return this.flowJobArrayScript;
    }
    return null;
  }

  @Override
  public void copyTo(AbstractFlowDiagram destDiagram) {
    if (this.isDefined() && destDiagram instanceof FlowJobArrayScriptDiagram) {
      FlowJobArrayScript dest = ((FlowJobArrayScriptDiagram) destDiagram).getFlowJobArrayScript();
      // Runs only when this node is defined and the target is a script-array node; the index
      // expression is copied after copyJobScriptTo.
      copyJobScriptTo(this.flowJobArrayScript, dest);
      dest.setIndexExpression(this.flowJobArrayScript.getIndexExpression());
      destDiagram.setDefined(true);
    }
  }

}
