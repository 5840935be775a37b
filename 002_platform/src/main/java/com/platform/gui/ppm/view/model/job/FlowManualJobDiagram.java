/*
 * Shows a manual job (FlowManualJob) as a chart node. It has no hold or rerun handling: its state
 * always comes straight from the job, and switchPathType is fixed at "MANUAL_JOB". The
 * int-coordinate and menu-taking constructors mark the node defined at once, while the instance
 * constructor goes through updateFlowManualJob. update and copyTo both end in updateManualJobInfo.
 */
package com.platform.gui.ppm.view.model.job;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;

import java.util.Map;

public class FlowManualJobDiagram extends AbstractFlowDiagram {
	private FlowManualJob flowManualJob;

	public FlowManualJob getFlowManualJob() {
		return flowManualJob;
	}

	public void setFlowManualJob(FlowManualJob flowManualJob) {
		this.flowManualJob = flowManualJob;
	}

	public Map<String, String> getFusionChartElementAttr() {
		return FlowFusionChartUtil.getSetElementAttr(this);
	}

	public FlowManualJobDiagram(FlowManualJob flowManualJob, int x, int y) {
		super(x, y);
		this.flowManualJob = flowManualJob;
		this.id = flowManualJob.getId();
		this.name = flowManualJob.getName();
		this.type = FlowType.MANUAL_JOB;
		this.setDefined(true);
	}

	public FlowManualJobDiagram(FlowManualJob flowManualJob, String xPos,
			String yPos) {
		super(xPos, yPos);
		this.id = flowManualJob.getName();
		// Set only in this constructor, so later calls to updateFlowManualJob keep "MANUAL_JOB".
		this.switchPathType = "MANUAL_JOB";
		this.type = FlowType.MANUAL_JOB;
		this.updateFlowManualJob(flowManualJob, flowManualJob.isForDebugFlow());

	}
	
	/**
	 * Passes false as the hold flag, so the tip never shows a hold, and state is always copied
	 * from the job.
	 */
	public void updateFlowManualJob(FlowManualJob flowManualJob, boolean isDebug) {
		this.flowManualJob = flowManualJob;
		this.isInstance = Boolean.TRUE;
		this.name = flowManualJob.getName();
		String stateStr = FlowFusionChartUtil.getCurStateStr(flowManualJob.getState(), false);
		this.tip = FlowFusionChartUtil.getInstanceTipString("Manual Job", name, stateStr);
		if (isDebug) {
			setDebugMenus(flowManualJob);
		} else {
			setMenus(flowManualJob);
		}
		this.setMenuParams(FlowType.MANUAL_JOB, flowManualJob.getId());
		this.state = flowManualJob.getState();
	}
	
	public FlowManualJobDiagram(FlowManualJob flowManualJob, String xPos,
			String yPos, FlowContextMenu... flowContextMenus) {
		super(xPos, yPos);
		this.flowManualJob = flowManualJob;
		this.id = flowManualJob.getName();
		this.name = flowManualJob.getName();
		this.tip = FlowFusionChartUtil.getDefTipString("Manual Job", name);
		this.type = FlowType.MANUAL_JOB;
		this.setDefined(true);
		this.setMenus(flowContextMenus);
		this.setMenuParams(FlowType.MANUAL_JOB, flowManualJob.getId());
	}

	// abstractFlowDiagram method
	public void copyTo(AbstractFlowDiagram destDiagram) {
		if(!(this.isDefined() && (destDiagram instanceof FlowManualJobDiagram)))
			return;
		FlowManualJob src = this.flowManualJob;
		FlowManualJob dest = ((FlowManualJobDiagram)destDiagram).getFlowManualJob();
		this.copyManualJobto(src, dest);
		destDiagram.setDefined(true);
		return;
	}
	
	/**
	 * Any non-null argument is cast to FlowManualJob, so another type throws ClassCastException;
	 * null returns null.
	 */
	public FlowObject update(FlowObject newDef){
		if(newDef!=null){
			updateManualJob(this.flowManualJob,(FlowManualJob)newDef);
			return this.flowManualJob;
		}
		return null;
		
	}

	/**
	 * update the flowManualJob
	 * @param oldFlowManualJob
	 * @param newFlowManualJob
	 */
	protected void updateManualJob(FlowManualJob oldFlowManualJob,FlowManualJob newFlowManualJob){
		String newJobName = newFlowManualJob.getName();
		//set name
		oldFlowManualJob.setName(newJobName);
		//set other info.
		updateManualJobInfo(oldFlowManualJob, newFlowManualJob);
		this.setName(newJobName);
		this.setDefined(true);
		return ;
	}
	
	/**
	 * Swaps the arguments because updateManualJobInfo writes into its first argument, so dest
	 * receives src's values.
	 */
	private void copyManualJobto(FlowManualJob src,FlowManualJob dest){
		updateManualJobInfo(dest, src);
	}
	
	/**
	 * Email, exit code, message and run-as user are overwritten even when null; the description
	 * changes only when the new one is non-null.
	 */
	private void updateManualJobInfo(FlowManualJob oldFlowManualJob,FlowManualJob newFlowManualJob){
		oldFlowManualJob.setEmail(newFlowManualJob.getEmail());
		oldFlowManualJob.setExitCode(newFlowManualJob.getExitCode());
		oldFlowManualJob.setMessage(newFlowManualJob.getMessage());
		oldFlowManualJob.setRunAsUser(newFlowManualJob.getRunAsUser());
		if(newFlowManualJob.getDesc()!=null){
			oldFlowManualJob.setDesc(newFlowManualJob.getDesc());
		}
		
		return ;
	}	
}
