/*
 * Wraps a static subflow model object as a chart node, filling the inherited id, name, type,
 * tooltip, menu, path-type and state fields that the base diagram class uses. The
 * integer-coordinate constructor copies only id and name. The instance constructor delegates to
 * updateFlowStaticSubFlow, which can be called again to refresh the node from a newer subflow. The
 * menu constructor builds a definition-view node whose path type follows the Global_attribute
 * value, while copyTo and update move definition changes between wrapped subflows.
 */
package com.platform.gui.ppm.view.model.flow;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;
import java.util.Map;

public class FlowStaticSubFlowDiagram extends AbstractFlowDiagram {

  private FlowStaticSubFlow flowStaticSubFlow;
  /**
   * Assigned only by updateFlowStaticSubFlow; the other constructors leave it unset.
   */
  private JFFlowInstance jfFlowInstance;
  /**
   * Held for callers through its accessors; nothing in this class reads it.
   */
  private JFFlow basedJFlow;

  public FlowStaticSubFlow getFlowStaticSubFlow() {
    return flowStaticSubFlow;
  }

  public void setFlowStaticSubFlow(FlowStaticSubFlow subflow) {
    this.flowStaticSubFlow = subflow;
  }

  public JFFlowInstance getJfFlowInstance() {
    return jfFlowInstance;
  }

  public void setJfFlowInstance(JFFlowInstance jfFlowInstance) {
    this.jfFlowInstance = jfFlowInstance;
  }

  public JFFlow getBasedJFlow() {
    return basedJFlow;
  }

  public void setBasedJFlow(JFFlow basedJFlow) {
    this.basedJFlow = basedJFlow;
  }

  @Override
  public Map<String, String> getFusionChartElementAttr() {
    return FlowFusionChartUtil.getSetElementAttr(this);
  }

  /**
   * Reads the wrapped subflow, so flowStaticSubFlow must already be assigned; returns
   * STATIC_SUBFLOW_RERUN when the handlerActions list passes hasRerunHandler, otherwise
   * STATIC_SUBFLOW.
   */
  private String getInsDiagramPath() {
    if (FlowViewUtil.hasRerunHandler((List) flowStaticSubFlow.getAttribute("handlerActions"))) {
      return "STATIC_SUBFLOW_RERUN";
    }
    return "STATIC_SUBFLOW";
  }

  public FlowStaticSubFlowDiagram(FlowStaticSubFlow flowStaticSubFlow,
                  int x, int y) {
    super(x, y);
    // The diagram id is the model id here, while both string-coordinate constructors use the
    // subflow name as the id.
    this.id = flowStaticSubFlow.getId();
    this.name = flowStaticSubFlow.getName();
    this.flowStaticSubFlow = flowStaticSubFlow;
    this.type = FlowType.STATIC_SUBFLOW;
  }

  public FlowStaticSubFlowDiagram(FlowStaticSubFlow flowStaticSubFlow, String xPos,
                  String yPos, JFFlowInstance jfFlowInstance) {
    super(xPos, yPos);
    this.id = flowStaticSubFlow.getName();
    this.type = FlowType.STATIC_SUBFLOW;
    updateFlowStaticSubFlow(flowStaticSubFlow, jfFlowInstance, flowStaticSubFlow.isForDebugFlow());
  }

  public void updateFlowStaticSubFlow(FlowStaticSubFlow flowStaticSubFlow, JFFlowInstance jfFlowInstance,
                  boolean isDebug) {
    // Must come before getInsDiagramPath below, which reads this field rather than the parameter.
    this.flowStaticSubFlow = flowStaticSubFlow;
    this.isInstance = Boolean.TRUE;
    this.name = flowStaticSubFlow.getName();
    setJfFlowInstance(jfFlowInstance);
    this.switchPathType = getInsDiagramPath();
    // The on-hold flag passed here is fixed to false, whereas the job diagrams pass their isOnHold
    // attribute.
    String stateStr = FlowFusionChartUtil.getCurStateStr(flowStaticSubFlow.getState(), false);
    this.tip = FlowFusionChartUtil.getInstanceTipString("Subflow", name, stateStr);
    if (isDebug) {
      this.setDebugMenus(flowStaticSubFlow);
    } else {
      this.setMenus(flowStaticSubFlow);
    }
    this.setMenuParams(FlowType.STATIC_SUBFLOW, flowStaticSubFlow.getId());
    this.state = flowStaticSubFlow.getState();
  }

  public FlowStaticSubFlowDiagram(FlowStaticSubFlow flowStaticSubFlow, String xPos,
                  String yPos, FlowContextMenu... flowContextMenus) {
    super(xPos, yPos);
    this.flowStaticSubFlow = flowStaticSubFlow;
    this.id = flowStaticSubFlow.getName();
    this.name = flowStaticSubFlow.getName();
    this.tip = FlowFusionChartUtil.getDefTipString("Subflow", name);    
    final String attribute = (String) flowStaticSubFlow.getAttribute("Global_attribute");
    // An invalid subflow ignores the menus passed in and offers only SHOW_PROXY_DEPENDENCIES.
    if ("INTERNAL_INVALID".equals(attribute)) {
      this.isGlobal = Boolean.TRUE;
      this.setMenus(FlowContextMenu.SHOW_PROXY_DEPENDENCIES);
      this.switchPathType = "MAINFLOW_INVALID";
    } else if ("INTERNAL_ONHOLD_STATE".equals(attribute)) {
      this.isGlobal = Boolean.TRUE;
      this.setMenus(flowContextMenus);
      // In both the on-hold and map-view branches, a main-flow path type is chosen only when the
      // subflow has triggering events; without them the node uses the STATIC_SUBFLOW path.
      if (flowStaticSubFlow.isHasTriggeringEvents()) {
        this.switchPathType = "MAINFLOW_ONHOLD";
      } else {
        this.switchPathType = "STATIC_SUBFLOW";
      }
    } else if (flowStaticSubFlow.isInMapView()) {
      this.isGlobal = Boolean.TRUE;
      this.setMenus(flowContextMenus);
      if (flowStaticSubFlow.isHasTriggeringEvents()) {
        this.switchPathType = "MAINFLOW";
      } else {
        this.switchPathType = "STATIC_SUBFLOW";
      }
    } else {
      // A plain subflow is not marked global, and this constructor does not assign switchPathType
      // for it.
      this.setMenus(flowContextMenus);
    }
    this.setMenuParams(FlowType.STATIC_SUBFLOW, flowStaticSubFlow.getId());
    this.type = FlowType.STATIC_SUBFLOW;
    // Here the rerun flag comes from the subflow's exception handlers, not from the handlerActions
    // attribute that the instance path reads; the loop stops at the first RERUN action.
    for (FlowExceptionHandling handler : flowStaticSubFlow.getExceptions()) {
      if (handler.getActionType() == FlowExceptionActionType.RERUN) {
        this.rerun = true;
        break;
      }
    }
  }

  @Override
  public void copyTo(AbstractFlowDiagram destDiagram) {
    // Does nothing unless this node holds a defined subflow and the target wraps one too;
    // updateStaticSubFlow then copies from this subflow into the target's.
    if (this.isDefined() && destDiagram instanceof FlowStaticSubFlowDiagram) {
      FlowStaticSubFlow src = this.flowStaticSubFlow;
      FlowStaticSubFlow dest = ((FlowStaticSubFlowDiagram) destDiagram).getFlowStaticSubFlow();
      updateStaticSubFlow(src, dest);
      destDiagram.setName(dest.getName());
      destDiagram.setDefined(true);
    }
  }

  @Override
  public FlowObject update(FlowObject newDef) {
    if (newDef instanceof FlowStaticSubFlow) {
      // The name is copied before updateStaticSubFlow runs; the wrapped subflow is returned even
      // when newDef is another kind of object, which changes nothing.
      flowStaticSubFlow.setName(newDef.getName());
      updateStaticSubFlow((FlowStaticSubFlow) newDef, flowStaticSubFlow);
      this.setName(flowStaticSubFlow.getName());
      this.setDefined(true);
    }
    return flowStaticSubFlow;
  }
}
