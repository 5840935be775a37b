/*
 * Two browsing modes, queue and group, each returning a capitalized label from getValue.
 */
package com.platform.gui.pac.workload.model;

/**
 * 
 * enum of workload Browser type
 */
public enum WorkloadBrowserType {
	QUEUE("Queue"), GROUP("Group");

	private final String value;

	public String getValue() {
		return value;
	}

	WorkloadBrowserType(String value) {
		this.value = value;
	}

};
