/*
 * Submission settings: queue, profile and agreement identifiers as strings, plus an onHold flag
 * starting false.
 */
package com.platform.gui.ppm.common.model;

public class FlowSubmit {
	private String queues; //LSF资源队列ID
	private String profile; //LSF资源queue profile ID
	private String agreement; //LSF license plan ID
	private Boolean onHold = false;
	
	public String getQueues() {
		return queues;
	}
	public void setQueues(String queues) {
		this.queues = queues;
	}
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public String getAgreement() {
		return agreement;
	}
	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}
	public Boolean getOnHold() {
		return onHold;
	}
	/**
	 * A boxed Boolean, so setOnHold(null) makes getOnHold return null rather than false.
	 */
	public void setOnHold(Boolean hold) {
		this.onHold = hold;
	}
}
