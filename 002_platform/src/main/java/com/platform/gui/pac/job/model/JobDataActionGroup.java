package com.platform.gui.pac.job.model;

import java.util.List;

/**
 * A group of custom actions on job data files, open to the roles named (to every role when none is).
 */
public class JobDataActionGroup {
	private String name;
	private List<String> roles;
	private List<JobDataActionItem> actions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	public List<JobDataActionItem> getActions() {
		return actions;
	}

	public void setActions(List<JobDataActionItem> actions) {
		this.actions = actions;
	}
}
