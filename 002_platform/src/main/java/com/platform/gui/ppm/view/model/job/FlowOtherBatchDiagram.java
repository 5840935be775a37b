/*
 * Builds the diagram node for a job run on another batch system, in two modes: a definition node
 * and a runtime instance node. Instance nodes take their icon path, tooltip, menus, hold flag and
 * state from attributes on the wrapped FlowOtherBatchJob, through updateFlowOtherBatch, which can
 * be called again to refresh the node. copyTo and update let the editor copy a defined job's
 * settings onto another node or swap in an edited job object.
 */
package com.platform.gui.ppm.view.model.job;

import com.platform.gui.ppm.common.model.FlowHandlerAction;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.job.FlowOtherBatchJob;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;
import java.util.Map;

/**
 * Flow其他批次系統作業
 * 
 */
public class FlowOtherBatchDiagram extends AbstractFlowDiagram {
	private FlowOtherBatchJob flowOtherBatchJob;

	public FlowOtherBatchJob getFlowOtherBatchJob() {
		return flowOtherBatchJob;
	}

	public void setFlowOtherBatchJob(FlowOtherBatchJob flowOtherBatchJob) {
		this.flowOtherBatchJob = flowOtherBatchJob;
	}

	@Override
	public Map<String, String> getFusionChartElementAttr() {
		return FlowFusionChartUtil.getSetElementAttr(this);
	}

	/**
	 * Picks the icon path. A rerun handler in the "handlerActions" attribute gives "JOB_RERUN"
	 * whether or not the job is the rerun start point. Without one, a start point gives
	 * "STARTPOINT" and any other job gives "OTHER_BATCH_SYSTEM_JOB". The isOnHold argument does
	 * not affect the result.
	 */
	private String getInsDiagramPath(Boolean isStartingPointToRerunFlow, Boolean isOnHold) {

		if (isStartingPointToRerunFlow) {
			if (FlowViewUtil.hasRerunHandler((List<FlowHandlerAction>) flowOtherBatchJob.getAttribute("handlerActions"))) {
				return "JOB_RERUN";
			} else {
				return "STARTPOINT";
			}
		} else {
			if (FlowViewUtil.hasRerunHandler((List<FlowHandlerAction>) flowOtherBatchJob.getAttribute("handlerActions"))) {
				return "JOB_RERUN";
			} else {
				return "OTHER_BATCH_SYSTEM_JOB";
			}
		}
	}

	/**
	 * Definition-mode node: the id comes from the job's id. No switch path or instance data is set
	 * here.
	 */
	public FlowOtherBatchDiagram(FlowOtherBatchJob flowOtherBatchJob, int x, int y) {
		super(x, y);
		this.flowOtherBatchJob = flowOtherBatchJob;
		this.id = flowOtherBatchJob.getId();
		this.name = flowOtherBatchJob.getName();
		this.type = FlowType.OTHER_BATCH_SYSTEM_JOB;
	}

	/**
	 * Instance-mode node: the id is the job name rather than its id. All runtime fields are filled
	 * by updateFlowOtherBatch.
	 */
	public FlowOtherBatchDiagram(FlowOtherBatchJob flowOtherBatchJob, String xPos, String yPos) {
		super(xPos, yPos);
		this.id = flowOtherBatchJob.getName();
		this.type = FlowType.OTHER_BATCH_SYSTEM_JOB;
		updateFlowOtherBatch(flowOtherBatchJob, flowOtherBatchJob.isForDebugFlow());
	}

	/**
	 * Refreshes an instance node from the job's runtime attributes. Both
	 * "isStartingPointToRerunFlow" and "isOnHold" are unboxed, so both must be present on the job.
	 */
	public void updateFlowOtherBatch(FlowOtherBatchJob flowOtherBatchJob, boolean isDebug) {
		this.flowOtherBatchJob = flowOtherBatchJob;
		this.isInstance = Boolean.TRUE;
		this.name = flowOtherBatchJob.getName();
		// 當前是否為作業起點
		Boolean isStartingPointToRerunFlow = (Boolean) flowOtherBatchJob.getAttribute("isStartingPointToRerunFlow");
		Boolean isOnHold = (Boolean) flowOtherBatchJob.getAttribute("isOnHold");
		this.switchPathType = getInsDiagramPath(isStartingPointToRerunFlow, isOnHold);
		String stateStr = FlowFusionChartUtil.getCurStateStr(flowOtherBatchJob.getState(),
				(Boolean) flowOtherBatchJob.getAttribute("isOnHold"));
		this.tip = FlowFusionChartUtil.getInstanceTipString(flowOtherBatchJob.getBatchSystemName() + " Other Batch Job",
				this.name, stateStr);
		// Debug mode sets the test start-point and hold markers and debug menus. Otherwise the
		// job's normal menus are used. Menu params are set in both cases.
		if (isDebug) {
			setStartpointForTest(isStartingPointToRerunFlow);
			setOnHoldForTest(isOnHold);
			setDebugMenus(flowOtherBatchJob);
		} else {
			setMenus(flowOtherBatchJob);
		}
		this.setMenuParams(FlowType.OTHER_BATCH_SYSTEM_JOB, flowOtherBatchJob.getId());

		this.onHold = isOnHold;

		// A held node gets a null state rather than the job's own state.
		if (!isOnHold) {
			this.state = flowOtherBatchJob.getState();
		} else {
			this.state = null;
		}
	}

	/**
	 * Definition node with explicit context menus and a default tooltip. This constructor does not
	 * set isInstance.
	 */
	public FlowOtherBatchDiagram(FlowOtherBatchJob flowOtherBatchJob, String xPos, String yPos,
			FlowContextMenu... flowContextMenus) {
		super(xPos, yPos);
		this.flowOtherBatchJob = flowOtherBatchJob;
		this.id = flowOtherBatchJob.getName();
		this.name = flowOtherBatchJob.getName();
		this.tip = FlowFusionChartUtil.getDefTipString(flowOtherBatchJob.getBatchSystemName() + " Other Batch Job", this.name);
		this.type = FlowType.OTHER_BATCH_SYSTEM_JOB;
		setMenus(flowContextMenus);
		this.setMenuParams(FlowType.OTHER_BATCH_SYSTEM_JOB, flowOtherBatchJob.getId());
	}

	/**
	 * Copies settings only when this node is defined and the target is the same diagram type.
	 * Values are written into the target's existing job object, and its id and name stay
	 * unchanged.
	 */
	@Override
	public void copyTo(AbstractFlowDiagram destDiagram) {
		if (isDefined() && destDiagram instanceof FlowOtherBatchDiagram) {
			FlowOtherBatchJob otherBatchJob = ((FlowOtherBatchDiagram) destDiagram).getFlowOtherBatchJob();
			otherBatchJob.setBatchSystemName(flowOtherBatchJob.getBatchSystemName());
			otherBatchJob.setCommand(flowOtherBatchJob.getCommand());
			otherBatchJob.setCommandOnBatchSystem(flowOtherBatchJob.getCommandOnBatchSystem());
			otherBatchJob.setEnvVariables(flowOtherBatchJob.getEnvVariables());
			otherBatchJob.setRunAsLocalUser(flowOtherBatchJob.getRunAsLocalUser());
			otherBatchJob.setRunAsUser(flowOtherBatchJob.getRunAsUser());
			// Options are merged key by key. Target options whose keys are absent from this job
			// are kept.
			for (Map.Entry<String, String> opt : flowOtherBatchJob.getOpts().entrySet()) {
				otherBatchJob.setOpts(opt.getKey(), opt.getValue());
			}

			otherBatchJob.setSuccessExitCode(flowOtherBatchJob.getSuccessExitCode());
			otherBatchJob.setDesc(flowOtherBatchJob.getDesc());
			destDiagram.setDefined(true);
		}
	}

	/**
	 * The new job object takes the current job's id before replacing it, so the node's identity is
	 * preserved. Any other object type is ignored and null is returned.
	 */
	@Override
	public FlowObject update(FlowObject newOtherBatchJob) {
		if (newOtherBatchJob instanceof FlowOtherBatchJob) {
			newOtherBatchJob.setId(this.flowOtherBatchJob.getId());
			this.flowOtherBatchJob = (FlowOtherBatchJob) newOtherBatchJob;
			this.name = newOtherBatchJob.getName();
			setDefined(true);
			return this.flowOtherBatchJob;
		}
		return null;
	}

}
