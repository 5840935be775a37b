/*
 * Shows a job script (FlowJobScript) as a chart node. The int-coordinate constructor sets only
 * identity. The String-coordinate constructor goes through updateFlowJobScript to derive instance
 * state, tip, menus and switchPathType. The menu-taking constructor builds a definition node and
 * sets rerun when any exception handler reruns. update and copyTo pass the wrapped scripts to the
 * inherited updateJobScript and copyJobScriptTo.
 */
package com.platform.gui.ppm.view.model.job;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;
import java.util.Map;

public class FlowJobScriptDiagram extends AbstractFlowDiagram {
	private FlowJobScript flowJobScript;

	public FlowJobScript getFlowJobScript() {
		return flowJobScript;
	}

	public void setFlowJobScript(FlowJobScript flowJobScript) {
		this.flowJobScript = flowJobScript;
	}

	public Map<String, String> getFusionChartElementAttr() {
		return FlowFusionChartUtil.getSetElementAttr(this);
	}

	/**
	 * A rerun handler in "handlerActions" takes priority: with one the result is
	 * "JOB_SCRIPT_RERUN"; without one it is "STARTPOINT" when the job is the rerun start point and
	 * "JOB_SCRIPT" otherwise. A null argument throws on unboxing.
	 */
	private String getInsDiagramPath(Boolean isStartingPointToRerunFlow) {
		if (isStartingPointToRerunFlow) {
			List actions = (List) this.flowJobScript
					.getAttribute("handlerActions");
			if (FlowViewUtil.hasRerunHandler(actions)) {
				return "JOB_SCRIPT_RERUN";
			} else {
				return "STARTPOINT";
			}
		}
		List actions = (List) this.flowJobScript
				.getAttribute("handlerActions");
		if (FlowViewUtil.hasRerunHandler(actions))
			return "JOB_SCRIPT_RERUN";
		else
			return "JOB_SCRIPT";
	}

	public FlowJobScriptDiagram(FlowJobScript flowJobScript, int x, int y) {
		super(x, y);
		this.flowJobScript = flowJobScript;
		this.id = flowJobScript.getId();
		this.name = flowJobScript.getName();
		this.type = FlowType.JOB_SCRIPT;
	}

	public FlowJobScriptDiagram(FlowJobScript flowJobScript, String xPos,
			String yPos) {
		super(xPos, yPos);
		this.id = flowJobScript.getName();
		this.type = FlowType.JOB_SCRIPT;
		this.updateFlowJobScript(flowJobScript, flowJobScript.isForDebugFlow());
	}

	public void updateFlowJobScript(FlowJobScript flowJobScript, boolean isDebug) {
		this.flowJobScript = flowJobScript;
		this.isInstance = Boolean.TRUE;
		this.name = flowJobScript.getName();
		Boolean isStartingPointToRerunFlow = (Boolean) flowJobScript
				.getAttribute("isStartingPointToRerunFlow");
		Boolean onHold = (Boolean) flowJobScript
				.getAttribute("isOnHold");
		// Must run after this.flowJobScript is assigned, because getInsDiagramPath reads the
		// handler actions from that field.
		this.switchPathType = this.getInsDiagramPath(isStartingPointToRerunFlow);
		String stateStr = FlowFusionChartUtil.getCurStateStr(flowJobScript.getState(), (Boolean) flowJobScript.getAttribute("isOnHold"));
		this.tip = FlowFusionChartUtil.getInstanceTipString("Job Script", name, stateStr);
		if (isDebug) {
			setStartpointForTest(isStartingPointToRerunFlow);
			setOnHoldForTest(onHold);
			setDebugMenus(flowJobScript);
		} else {
			setMenus(flowJobScript);
		}
		this.setMenuParams(FlowType.JOB_SCRIPT, flowJobScript.getId());
		this.onHold = onHold;
		// A held script gets a null state; the "isOnHold" attribute must be present, or unboxing
		// throws.
		if (!onHold)
			this.state = flowJobScript.getState();
		else
			this.state = null;
	}

	/**
	 * Builds a definition node whose menus are supplied by the caller, with a definition tip
	 * rather than a state.
	 */
	public FlowJobScriptDiagram(FlowJobScript flowJobScript, String xPos,
			String yPos, FlowContextMenu... flowContextMenus) {
		super(xPos, yPos);
		this.flowJobScript = flowJobScript;
		this.id = flowJobScript.getName();
		this.name = flowJobScript.getName();
		this.tip = FlowFusionChartUtil.getDefTipString("Job Script", name);
		this.type = FlowType.JOB_SCRIPT;
		this.setMenus(flowContextMenus);
		this.setMenuParams(FlowType.JOB_SCRIPT, flowJobScript.getId());
		// Stops at the first RERUN handler; getExceptions must not return null.
		for (FlowExceptionHandling handler : flowJobScript.getExceptions()) {
			if (handler.getActionType() == FlowExceptionActionType.RERUN) {
				this.rerun = true;
				break;
			}
		}
	}

	// abstractFlowDiagram method
	public FlowObject update(FlowObject newFlowJobScript) {
		// Returns the wrapped script rather than the argument; other types return null.
		if (newFlowJobScript instanceof FlowJobScript) {
			updateJobScript(this.flowJobScript,(FlowJobScript) newFlowJobScript);
			return this.flowJobScript;
		}
		return null;
	}
	
	public void copyTo(AbstractFlowDiagram destDiagram) {
		// Passes the target's existing script object to copyJobScriptTo and does not set a new
		// script on the target.
		if(!(this.isDefined() && (destDiagram instanceof FlowJobScriptDiagram)))
			return;
		FlowJobScript src = this.flowJobScript;
		FlowJobScript dest = ((FlowJobScriptDiagram)destDiagram).getFlowJobScript();
		copyJobScriptTo(src, dest);
		destDiagram.setDefined(true);
		return;
	}

}
