/*
 * Plain holder of four strings describing a dependency: flow id, work item, owner and condition,
 * all null until set.
 */
package com.platform.gui.ppm.common.model;

public class FlowProxyDependency {
	private String flowId;
	private String workItem;
	private String owner;
	private String Condition;
	
	public String getFlowId() {
		return flowId;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
	public String getWorkItem() {
		return workItem;
	}
	public void setWorkItem(String workItem) {
		this.workItem = workItem;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getCondition() {
		return Condition;
	}
	public void setCondition(String condition) {
		// The backing field is spelled Condition, but the bean property is condition.
		Condition = condition;
	}

}
