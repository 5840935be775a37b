/*
 * Groups processing settings for a flow: a host requirement, a processor count range, user
 * priority, user group and a pre-command. The setters store values as given.
 */
package com.platform.gui.ppm.common.model;

public class FlowProcessing {
	/**
	 * Starts as a new FlowHostRequirement, so getHostRequirement is non-null until a setter stores
	 * null.
	 */
	private FlowHostRequirement hostRequirement = new FlowHostRequirement();
	/**
	 * Processor counts are strings defaulting to "1"; nothing here parses them or checks min
	 * against max.
	 */
	private String minProcessors = "1";
	private String maxProcessors = "1";
	private String userPriority;
	private String userGroup;
	private String preCommand;
	
	public FlowHostRequirement getHostRequirement() {
		return hostRequirement;
	}
	public void setHostRequirement(FlowHostRequirement hostRequirement) {
		this.hostRequirement = hostRequirement;
	}
	
	public String getMinProcessors() {
		return minProcessors;
	}
	public void setMinProcessors(String minProcessors) {
		this.minProcessors = minProcessors;
	}
	public String getMaxProcessors() {
		return maxProcessors;
	}
	public void setMaxProcessors(String maxProcessors) {
		this.maxProcessors = maxProcessors;
	}
	public String getUserPriority() {
		return userPriority;
	}
	public void setUserPriority(String userPriority) {
		this.userPriority = userPriority;
	}
	public String getUserGroup() {
		return userGroup;
	}
	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}
	public String getPreCommand() {
		return preCommand;
	}
	public void setPreCommand(String preCommand) {
		this.preCommand = preCommand;
	}
	
}
