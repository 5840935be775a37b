/*
 * Notification settings: an enable flag starting false, plus the state condition that triggers
 * mail and an address, both null until set.
 */
package com.platform.gui.ppm.common.model;

public class FlowNotification {
	private boolean checked = false;
	/**
	 * Stays null until set, even when checked is true, since nothing here links the two.
	 */
	private FlowStateMailCondition stateMailCondition;
	private String emailAddress;
	
	public boolean getChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public FlowStateMailCondition getStateMailCondition() {
		return stateMailCondition;
	}
	public void setStateMailCondition(FlowStateMailCondition stateMailCondition) {
		this.stateMailCondition = stateMailCondition;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
