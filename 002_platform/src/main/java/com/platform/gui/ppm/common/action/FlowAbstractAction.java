/*
 * Holds the flow identifiers and view flags that each request sets through the setters, and finds
 * flow diagrams kept in the HTTP session under the flowId key. A lookup can go down into a subflow
 * of that root diagram. updateShowDependency keeps the "show dependency conditions" choice in the
 * session, one entry per action name. The session field comes from withServletRequest in the
 * parent class, so every lookup here depends on that callback having run first.
 */
package com.platform.gui.ppm.common.action;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.util.FlowFormTable;
import com.platform.gui.ppm.editor.model.FlowDiagram;

import org.apache.log4j.Logger;

public class FlowAbstractAction extends PPMActionSupport {
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(FlowAbstractAction.class);
	
	/** remember if users show dependency condition in forms */
	protected static final String attrShowDependencyConditions = "SHOW_DEPENDENCY_CONDITIONS";
	protected FlowType flowType;	
	protected Boolean isFlowInstance;
	protected String flowId;
	protected Boolean isFlowManager = false;
	protected Boolean isFlowGlobalView = false;
	protected Boolean isDebugFlow = false;
	protected String setType;
	protected String nodeId;
	protected String flowName;
	protected String subflowId;	
	protected FlowObject flowObj;
	protected FlowFormTable jsonForm;
	/**
	 * A null value means the request did not supply it. getShowDependency unboxes this field to a
	 * primitive, so it needs a value, and updateShowDependency fills it from the session in that
	 * case.
	 */
	protected Boolean showDependency;
	
	/**
	 * Resolves the diagram from this action's own flowId and subflowId fields, so both must be set
	 * before the call.
	 */
	protected FlowDiagram findCurrentFlowDiagram() {
		return findFlowDiagram(flowId, subflowId);
	}
	
	/**
	 * Returns false when subflowId is null or empty, or when no root diagram is stored under
	 * flowId. In every other case the root diagram decides.
	 */
	protected Boolean hasDynamicFlowDiagram() {
		if(logger.isDebugEnabled()) {
			logger.debug(String.format("Is in dynamic flow diagram, flowId: %s, subflowId: %s", flowId, subflowId));
		}
		
		// get current root flow diagram from session
		FlowDiagram rootDiagram = (FlowDiagram) session.getAttribute(flowId);
		
		// check the subflow in the root diagram
		if (subflowId != null && subflowId.length() > 0 && rootDiagram != null) {
			return rootDiagram.hasDynamicSubFlow(subflowId);
		}
		return false;
	}
	
	/**
	 * A null or empty subflowId returns the root diagram itself, which may be null. Otherwise the
	 * result is the subflow found in the root, or null when there is no root. For example, ("f1",
	 * "") returns the session attribute "f1", while ("f1", "s2") returns that root's subflow "s2".
	 */
	protected FlowDiagram findFlowDiagram(String flowId, String subflowId) {
		FlowDiagram diagram = null;	
		
		if(logger.isDebugEnabled()) {
			logger.debug(String.format("Get flow diagram, flowId: %s, subflowId: %s", flowId, subflowId));
		}
		
		// get current root flow diagram from session
		FlowDiagram rootDiagram = (FlowDiagram) session.getAttribute(flowId);
		
		// look up the subflow in the root diagram
		if (subflowId != null && subflowId.length() > 0) {
			if(rootDiagram != null) {
				diagram = rootDiagram.findSubflowDiagram(subflowId);
		    }
		} else {
			return rootDiagram;
		}
		return diagram;
	}
	
	// Getters/Setters
	public FlowType getFlowType() {
		return flowType;
	}
	public void setFlowType(FlowType flowType) {
		this.flowType = flowType;
	}
	public String getFlowId() {
		return flowId;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
	public String getSubflowId() {
		return subflowId;
	}
	public void setSubflowId(String subflowId) {
		this.subflowId = subflowId;
	}
	public Boolean getIsFlowInstance() {
		return isFlowInstance;
	}
	public void setIsFlowInstance(Boolean isFlowInstance) {
		this.isFlowInstance = isFlowInstance;
	}
	public FlowObject getFlowObj() {
		return flowObj;
	}
	public void setFlowObj(FlowObject flowObj) {
		this.flowObj = flowObj;
	}
	public FlowFormTable getJsonForm() {
		return jsonForm;
	}
	public void setJsonForm(FlowFormTable jsonForm) {
		this.jsonForm = jsonForm;
	}
	public boolean getShowDependency() {		
		return showDependency;
	}
	public void setShowDependency(boolean showDependency) {
		this.showDependency = showDependency;
	}
	/**
	 * Keeps the choice per action in the session attribute actionName +
	 * "SHOW_DEPENDENCY_CONDITIONS". Example: for an action "view" with no value in the request and
	 * none in the session, TRUE is stored and used. A later request with false then overwrites the
	 * stored value, so requests after that without a value get false.
	 */
	public void updateShowDependency(String actionName) {
		String attributeKey = actionName+attrShowDependencyConditions;
		Boolean prefShowDependency = (Boolean)SafeCodeHelper.getSafeSessionAttribute(
				getSession(), attributeKey);
		if(null==showDependency) { //use initial value
			if(null==prefShowDependency) { //default: show
				prefShowDependency = Boolean.TRUE;
				session.setAttribute(attributeKey, prefShowDependency);
			}
			showDependency = prefShowDependency;
		} else { //use user's value
			// The session is written only when the request value differs from the stored one,
			// which also covers a missing stored value.
			if(!showDependency.equals(prefShowDependency)) {
				session.setAttribute(attributeKey, showDependency);
			}
		}
	}
	public Boolean getIsFlowManager() {
		return isFlowManager;
	}
	public void setIsFlowManager(Boolean isFlowManager) {
		this.isFlowManager = isFlowManager;
	}
	public Boolean getIsFlowGlobalView() {
		return isFlowGlobalView;
	}
	public void setIsFlowGlobalView(Boolean isFlowGlobalView) {
		this.isFlowGlobalView = isFlowGlobalView;
	}
	public Boolean getIsDebugFlow() {
		return isDebugFlow;
	}
	public void setIsDebugFlow(Boolean isDebugFlow) {
		this.isDebugFlow = isDebugFlow;
	}
	public String getSetType() {
		return setType;
	}
	public void setSetType(String setType) {
		this.setType = setType;
	}
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getFlowName() {
		return flowName;
	}
	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}	
}
