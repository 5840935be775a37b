/*
 * Host requirement for a flow: a host type defaulting to SPECIAL_HOST, an optional host name, and
 * a list of FlowHostCondition values.
 */
package com.platform.gui.ppm.common.model;

import java.util.LinkedList;
import java.util.List;

public class FlowHostRequirement {
	private FlowHostType hostType = FlowHostType.SPECIAL_HOST;
	private String hostName;
	private List<FlowHostCondition> hostCondition = new LinkedList<FlowHostCondition>();
	
	public FlowHostType getHostType() {
		return hostType;
	}
	public void setHostType(FlowHostType hostType) {
		this.hostType = hostType;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	/**
	 * Returns the stored LinkedList itself, so adding conditions to it updates this requirement.
	 */
	public List<FlowHostCondition> getHostCondition() {
		return hostCondition;
	}
	public void setHostCondition(List<FlowHostCondition> hostCondition) {
		this.hostCondition = hostCondition;
	}
	
}
