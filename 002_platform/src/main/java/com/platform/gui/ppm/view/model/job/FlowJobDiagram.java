/*
 * Wraps a single job as a chart node. The two-string constructor treats the job as an instance and
 * fills the path type, tooltip, form flag, menus and state through updateFlowJob. The menu
 * constructor builds a definition view that also records the hold flag and the rerun flag, while
 * update and copyTo move a job definition between wrapped jobs without any array index handling.
 */
package com.platform.gui.ppm.view.model.job;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;
import java.util.Map;

public class FlowJobDiagram extends AbstractFlowDiagram {

  private FlowJob flowJob;

  public FlowJob getJob() {
    return flowJob;
  }

  public void setJob(FlowJob job) {
    this.flowJob = job;
  }

  @Override
  public Map<String, String> getFusionChartElementAttr() {
    return FlowFusionChartUtil.getSetElementAttr(this);
  }

  /**
   * A submission form is checked first and yields only STARTPOINT or JOB_FORM, regardless of rerun
   * handlers. Otherwise a rerun handler gives JOB_RERUN ahead of the start-point flag; for
   * example, a non-form job with a handler and the start-point flag set gives JOB_RERUN.
   */
  private String getInsDiagramPath(Boolean isStartingPointToRerunFlow) {
    // Matches only when the attribute equals the String "true".
    if ("true".equals(flowJob.getAttribute("submissionForm"))) {
      if (isStartingPointToRerunFlow) {
        return "STARTPOINT";
      }
      return "JOB_FORM";
    }
    if (FlowViewUtil.hasRerunHandler((List) flowJob.getAttribute("handlerActions"))) {
      return "JOB_RERUN";
    } 
    if (isStartingPointToRerunFlow) {
      return "STARTPOINT";
    }
    return "JOB";
  }

  public FlowJobDiagram(FlowJob flowJob, int x, int y) {
    super(x, y);
    this.flowJob = flowJob;
    this.id = flowJob.getId();
    this.name = flowJob.getName();
    this.type = FlowType.JOB;
  }

  public FlowJobDiagram(FlowJob flowJob, String xPos, String yPos) {
    super(xPos, yPos);
    this.id = flowJob.getName();
    this.type = FlowType.JOB;
    updateFlowJob(flowJob, flowJob.isForDebugFlow());
  }

  public void updateFlowJob(FlowJob flowJob, boolean isDebug) {
    this.flowJob = flowJob;
    this.isInstance =  Boolean.TRUE;
    this.name = this.flowJob.getName();
    final Boolean isStartingPointToRerunFlow = (Boolean) this.flowJob.getAttribute("isStartingPointToRerunFlow");
    final Boolean onHold = (Boolean) this.flowJob.getAttribute("isOnHold");
    this.switchPathType = getInsDiagramPath(isStartingPointToRerunFlow);
    String stateStr = FlowFusionChartUtil.getCurStateStr(flowJob.getState(), (Boolean) this.flowJob.getAttribute("isOnHold"));
    this.tip = FlowFusionChartUtil.getInstanceTipString("Job", name, stateStr);
    // The same string test used for the path choice marks the node as a form; this method never
    // resets the flag to false.
    if("true".equals(this.flowJob.getAttribute("submissionForm"))){
      this.isForm = true;
    }
    if (isDebug) {
      // Debug jobs record the start point and hold flag for testing, without the array-only
      // run-exited and index settings.
      this.setDebugMenus(flowJob);
      this.setStartpointForTest(isStartingPointToRerunFlow);
      this.setOnHoldForTest(onHold);
    } else {
      this.setMenus(flowJob);
    }
    this.setMenuParams(FlowType.JOB, flowJob.getId());
    this.onHold = onHold;
    // While the job is held, state is null rather than the job's state.
    if (!onHold) {
      this.state = flowJob.getState();
    } else {
      this.state = null;
    }
}

  public FlowJobDiagram(FlowJob flowJob, String xPos, String yPos, FlowContextMenu... flowContextMenus) {
    super(xPos, yPos);
    this.flowJob = flowJob;
    this.id = flowJob.getName();
    this.type = FlowType.JOB;
    this.name = flowJob.getName();
    this.tip = FlowFusionChartUtil.getDefTipString("Job", name);
    this.setMenus(flowContextMenus);
    this.setMenuParams(FlowType.JOB, flowJob.getId());
    // This definition view also stores the hold flag, which the array menu constructors do not.
    final Boolean onHold = (Boolean) this.flowJob.getAttribute("isOnHold");
    this.onHold = onHold;
    for(FlowExceptionHandling handler: flowJob.getExceptions()){
      if(handler.getActionType() == FlowExceptionActionType.RERUN){
        this.rerun = true;
        break;
      }
    }
  }

  @Override
  public FlowObject update(FlowObject newFlowJob) {
    if(newFlowJob  instanceof FlowJob){
      // Returns null and changes nothing when the argument is not a FlowJob.
      updateJob(this.flowJob, (FlowJob)newFlowJob);
      return this.flowJob;
    }
    return null;
  }

  @Override
  public void copyTo(AbstractFlowDiagram destDiagram) {
    // Copies only when this node is defined and the target is a job node, then marks the target as
    // defined.
    if (this.isDefined() && destDiagram instanceof FlowJobDiagram) {
      copyJobto(this.flowJob, ((FlowJobDiagram) destDiagram).getJob());
      destDiagram.setDefined(true);
    }
  }
}
