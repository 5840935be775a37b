/*
 * Shows a local job (FlowLocalJob) as a chart node, with the same construction paths as the other
 * job diagrams: identity only, instance via updateFlowLocalJob, or a definition with
 * caller-supplied menus. update and copyTo both end in updateLocalJobInfo, which copies the
 * execution settings from one job object onto another. update also renames the job and the node.
 */
package com.platform.gui.ppm.view.model.job;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.job.FlowLocalJob;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;
import java.util.Map;

public class FlowLocalJobDiagram extends AbstractFlowDiagram {
	private FlowLocalJob flowLocalJob;

	public FlowLocalJob getFlowLocalJob() {
		return flowLocalJob;
	}

	public void setFlowLocalJob(FlowLocalJob flowLocalJob) {
		this.flowLocalJob = flowLocalJob;
	}

	public Map<String, String> getFusionChartElementAttr() {
		return FlowFusionChartUtil.getSetElementAttr(this);
	}

	/**
	 * "JOB_RERUN" whenever a rerun handler exists; otherwise "STARTPOINT" for the rerun start
	 * point and "LOCAL_JOB" for the rest. A null argument throws on unboxing.
	 */
	private String getInsDiagramPath(Boolean isStartingPointToRerunFlow) {
		if (isStartingPointToRerunFlow) {
			List actions = (List) this.flowLocalJob
					.getAttribute("handlerActions");
			if (FlowViewUtil.hasRerunHandler(actions)) {
				return "JOB_RERUN";
			} else {
				return "STARTPOINT";
			}
		}
		List actions = (List) this.flowLocalJob
				.getAttribute("handlerActions");
		if (FlowViewUtil.hasRerunHandler(actions))
			return "JOB_RERUN";
		else
			return "LOCAL_JOB";
	}

	public FlowLocalJobDiagram(FlowLocalJob flowLocalJob, int x, int y) {
		super(x, y);
		this.flowLocalJob = flowLocalJob;
		this.id = flowLocalJob.getId();
		this.name = flowLocalJob.getName();
		this.type = FlowType.LOCAL_JOB;
	}

	public FlowLocalJobDiagram(FlowLocalJob flowLocalJob, String xPos,
			String yPos) {
		super(xPos, yPos);
		this.id = flowLocalJob.getName();
		this.type = FlowType.LOCAL_JOB;
		this.updateFlowLocalJob(flowLocalJob, flowLocalJob.isForDebugFlow());
	}

	public void updateFlowLocalJob(FlowLocalJob flowLocalJob, boolean isDebug) {
		this.flowLocalJob = flowLocalJob;
		this.isInstance = Boolean.TRUE;
		this.name = flowLocalJob.getName();
		Boolean isStartingPointToRerunFlow = (Boolean) flowLocalJob
				.getAttribute("isStartingPointToRerunFlow");
		Boolean onHold = (Boolean) flowLocalJob
				.getAttribute("isOnHold");
		this.switchPathType = this.getInsDiagramPath(isStartingPointToRerunFlow);
		String stateStr = FlowFusionChartUtil.getCurStateStr(flowLocalJob.getState(), (Boolean) flowLocalJob.getAttribute("isOnHold"));
		this.tip = FlowFusionChartUtil.getInstanceTipString("Local Job", name, stateStr);
		if (isDebug) {
			setStartpointForTest(isStartingPointToRerunFlow);
			setOnHoldForTest(onHold);
			setDebugMenus(flowLocalJob);
		} else {
			setMenus(flowLocalJob);
		}
		this.setMenuParams(FlowType.LOCAL_JOB, flowLocalJob.getId());
		this.onHold = onHold;
		if (!onHold)
			this.state = flowLocalJob.getState();
		else
			this.state = null;
	}

	/**
	 * Unlike the job-script definition constructor, this one does not inspect exception handlers
	 * or set rerun.
	 */
	public FlowLocalJobDiagram(FlowLocalJob flowLocalJob, String xPos,
			String yPos, FlowContextMenu... flowContextMenus) {
		super(xPos, yPos);
		this.flowLocalJob = flowLocalJob;
		this.id = flowLocalJob.getName();
		this.name = flowLocalJob.getName();
		this.tip = FlowFusionChartUtil.getDefTipString("Local Job", name);
		this.type = FlowType.LOCAL_JOB;
		this.setMenus(flowContextMenus);
		this.setMenuParams(FlowType.LOCAL_JOB, flowLocalJob.getId());
	}

	// abstractFlowDiagram method
	public void copyTo(AbstractFlowDiagram destDiagram) {
		if(!(this.isDefined() && (destDiagram instanceof FlowLocalJobDiagram)))
			return;
		FlowLocalJob src = this.flowLocalJob;
		FlowLocalJob dest = ((FlowLocalJobDiagram)destDiagram).getFlowLocalJob();
		copyLocalJobto(src, dest);
		destDiagram.setDefined(true);
		return;
	}
	
	/**
	 * Any non-null argument is cast to FlowLocalJob, so another type throws ClassCastException;
	 * null returns null without marking the node defined.
	 */
	public FlowObject update(FlowObject newDef){
		if(newDef!=null){
			updateLocalJob(this.flowLocalJob,(FlowLocalJob)newDef);
			return this.flowLocalJob;
		}
		
		return null;
		
	}
	/**
	 * Renames both the model job and the node, then marks the node defined.
	 */
	protected void updateLocalJob(FlowLocalJob oldFlowLocalJob,FlowLocalJob newFlowLocalJob){
		String newJobName = newFlowLocalJob.getName();
		//set name
		oldFlowLocalJob.setName(newJobName);
		//set other info.
		updateLocalJobInfo(oldFlowLocalJob, newFlowLocalJob);
		this.setName(newJobName);
		this.setDefined(true);
		return ;
	}
	/**
	 * The arguments are swapped on purpose: updateLocalJobInfo writes into its first argument, so
	 * dest receives src's settings.
	 */
	protected void copyLocalJobto(FlowLocalJob src,FlowLocalJob dest){
		updateLocalJobInfo(dest, src);
	}
	/**
	 * Overwrites command, working dir, env variables, exit code, suspension, output and error
	 * files, and run-as user even when the new value is null; the description is copied only when
	 * it is non-null, so a null never clears an existing one.
	 */
	private void updateLocalJobInfo(FlowLocalJob oldFlowLocalJob,FlowLocalJob newFlowLocalJob){
		// set command
		oldFlowLocalJob.setCommand(newFlowLocalJob.getCommand());
		oldFlowLocalJob.setWorkingDir(newFlowLocalJob.getWorkingDir());
		oldFlowLocalJob.setEnvVariables(newFlowLocalJob.getEnvVariables());
		oldFlowLocalJob.setExitCode(newFlowLocalJob.getExitCode());
		oldFlowLocalJob.setSuspension(newFlowLocalJob.getSuspension());
		oldFlowLocalJob.setOutputFiles(newFlowLocalJob.getOutputFiles());
		oldFlowLocalJob.setErrorFiles(newFlowLocalJob.getErrorFiles());
		oldFlowLocalJob.setRunAsUser(newFlowLocalJob.getRunAsUser());
		if(newFlowLocalJob.getDesc()!=null){
			oldFlowLocalJob.setDesc(newFlowLocalJob.getDesc());
		}
		
		return ;
	}	

}
