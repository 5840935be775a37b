/*
 * Wraps a submission form as a node of the flow chart and fills in the inherited id, name,
 * tooltip, type, menus and state. The numeric-coordinate constructor takes the id from the form
 * id. The string-coordinate constructor builds a definition node with an open-definition menu. The
 * constructor that takes a job delegates to updateFlowJobForm to build a running instance. The
 * second updateFlowJobForm retypes the node as a dynamic subflow instance. copyTo builds a fresh
 * form for another node of this class, keeping that node's identity fields and taking everything
 * else from this one.
 */
package com.platform.gui.ppm.view.model.job;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.form.FlowDefinitionForm;
import com.platform.gui.ppm.common.model.form.FlowJobForm;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FlowJobFormDiagram extends AbstractFlowDiagram {
	private FlowJobForm jobForm;
	private FlowDynamicSubFlow flowDynamicSubFlow;
	
	/**
	 * The flag is unboxed, so it must be non-null; true selects the STARTPOINT path and false
	 * selects JOB_FORM.
	 */
	private String getInsDiagramPath(Boolean isStartingPointToRerunFlow) {
		if (isStartingPointToRerunFlow){
			return "STARTPOINT";
		}
		return "JOB_FORM";
	}

	public FlowJobFormDiagram(FlowJobForm jobForm, int x, int y) {
		super(x, y);
		this.jobForm = jobForm;
		this.id = jobForm.getId();
		this.name = jobForm.getName();
		this.type = FlowType.JOB_FORM;
	}
	
	public FlowJobFormDiagram(FlowJobForm jobForm, String xPos, String yPos) {
		super(xPos, yPos);
		this.jobForm = jobForm;
		// Here the id comes from the form name, and the form id is passed to the menu parameters
		// instead.
		this.id = jobForm.getName();
		this.name = jobForm.getName();
		this.tip = FlowFusionChartUtil.getDefTipString("Submission Form", name);
		this.type = FlowType.JOB_FORM;
		this.setMenus(FlowContextMenu.OPEN_DEFINITION);
		this.setMenuParams(this.type, jobForm.getId());
	}
	
	public FlowJobFormDiagram(FlowJobForm jobForm, FlowJob flowJob, String xPos, String yPos) {
		super(xPos, yPos);
		this.id = jobForm.getName();
		this.type = FlowType.JOB_FORM;
		// Debug mode is decided by the job itself, not by the caller.
		this.updateFlowJobForm(jobForm, flowJob, flowJob.isForDebugFlow());
	}

	public void updateFlowJobForm(FlowJobForm jobForm, FlowJob flowJob, boolean isDebug) {
		this.jobForm = jobForm;
		this.isInstance = Boolean.TRUE;
		this.name = jobForm.getName();
		// The rerun flag is read from the job, while the hold flag is read from the form.
		Boolean isStartingPointToRerunFlow = (Boolean) flowJob.getAttribute("isStartingPointToRerunFlow");	
		Boolean onHold = (Boolean) jobForm.getAttribute("isOnHold");
		this.switchPathType = this.getInsDiagramPath(isStartingPointToRerunFlow);
		String stateStr = FlowFusionChartUtil.getCurStateStr(flowJob.getState(), (Boolean) jobForm.getAttribute("isOnHold"));
		this.tip = FlowFusionChartUtil.getInstanceTipString("Submission Form", name, stateStr);
		// Debug instances get the test start-point and hold setters plus debug menus, and normal
		// instances get menus built from the job.
		if (isDebug){
			setStartpointForTest(isStartingPointToRerunFlow);
			setOnHoldForTest(onHold);
			this.setDebugMenus(flowJob);
		}else {
			this.setMenus(flowJob);
		}
		this.setMenuParams(FlowType.JOB_FORM, jobForm.getId());
		this.onHold = onHold;
		// The hold flag must be non-null because it is unboxed here; a held form shows no state at
		// all, so the hold wins over the job state.
		if (!onHold)
			this.state = flowJob.getState();
		else 
			this.state = null;
	}
	
	public void updateFlowJobForm(FlowJobForm jobForm, FlowDynamicSubFlow flowDynamicSubFlow) {
		this.jobForm = jobForm;
		this.flowDynamicSubFlow = flowDynamicSubFlow;
		this.name = jobForm.getName();
		this.tip = FlowFusionChartUtil.getDefTipString("Submission Form", name);
		this.type = FlowType.DYNAMIC_SUBFLOW;
		this.switchPathType = "JOB_FORM";
		isForm = Boolean.TRUE;
		
		isInstance = Boolean.TRUE;
		// Hold is passed as false, so this tooltip never shows a held state, and it replaces the
		// definition tooltip set above.
		String stateStr = FlowFusionChartUtil.getCurStateStr(flowDynamicSubFlow.getState(), false);
		this.tip = FlowFusionChartUtil.getInstanceTipString("Submission Form", name, stateStr);
		setDebugMenus(flowDynamicSubFlow);
		this.setMenuParams(this.type, jobForm.getId());
		this.state = flowDynamicSubFlow.getState();
	}

	public FlowJobForm getJobForm() {
		return jobForm;
	}

	public void setJobForm(FlowJobForm jobForm) {
		this.jobForm = jobForm;
	}

	public FlowDynamicSubFlow getFlowDynamicSubFlow() {
		return flowDynamicSubFlow;
	}

	public void setFlowDynamicSubFlow(FlowDynamicSubFlow flowDynamicSubFlow) {
		this.flowDynamicSubFlow = flowDynamicSubFlow;
	}
	
	// abstractFlowDiagram method
	public FlowObject update(FlowObject newDef){
		// Only forms are accepted; any other object leaves the node unchanged and returns null.
		if(newDef instanceof FlowJobForm){
			this.name = newDef.getName();
			this.jobForm = (FlowJobForm)newDef;
			this.setDefined(true);
			return jobForm;
		}
		return null;
	}

	public void copyTo(AbstractFlowDiagram destDiagram) {
		// Nothing is copied unless this node is defined and the destination is also a form node.
		if(!(this.isDefined() && destDiagram instanceof FlowJobFormDiagram))
			return;
		
		FlowJobForm src = this.getJobForm();
		FlowJobForm newDest = null;
		// Definition forms also carry a target flow name and version, so the copy must be of the
		// same subclass.
		if(src instanceof FlowDefinitionForm)
		{
			newDest = new FlowDefinitionForm();
			((FlowDefinitionForm)newDest).setTargetFlowName(((FlowDefinitionForm) src).getTargetFlowName());
			((FlowDefinitionForm)newDest).setTargetFlowVersion(((FlowDefinitionForm) src).getTargetFlowVersion());
		}else
			newDest = new FlowJobForm();
		
		//set the new parameter for the destination
		newDest.setId(((FlowJobFormDiagram)destDiagram).getJobForm().getId());
		newDest.setFormFileId(((FlowJobFormDiagram)destDiagram).getJobForm().getFormFileId());
		newDest.setName(((FlowJobFormDiagram)destDiagram).getJobForm().getName());
		
		//copy the values for the destination from source
		newDest.setBasedTemplateName(src.getBasedTemplateName());
		newDest.setFormOwner(src.getFormOwner());
		newDest.setUserName(src.getUserName());
		
		//copy the params list
    	List<AppParam> destParams = Arrays.asList(new AppParam[src.getParams().size()]);
    	// Collections.copy needs a destination at least as long as the source, which the pre-sized
    	// fixed-size list provides; the copy is shallow.
    	Collections.copy(destParams, src.getParams());
		
		//set the Job_Name properties on a new parameter, as the list holds the source's objects
		for(AppParam param: destParams)
			if("JOB_NAME".equals(param.getId())){
				// Only the first JOB_NAME entry is swapped; for example [A, JOB_NAME "j1"] with
				// destination name "j2" becomes [A, JOB_NAME "j2"], while the source keeps "j1".
				destParams.set(destParams.indexOf(param), new AppParam(param.getId(), newDest.getName(), param.getType()));
				break;
			}
		
		newDest.setParams(destParams);
		
		((FlowJobFormDiagram)destDiagram).setJobForm(newDest);
		// Marking the destination defined lets it act as a source for a later copyTo.
		destDiagram.setDefined(true);
	}
	
	public Map<String,String> getFusionChartElementAttr(){
		// Chart attributes are derived by the utility from this node's current fields, so call
		// this after the update methods.
		return FlowFusionChartUtil.getSetElementAttr(this);
	}
}
