package com.platform.gui.pac.job.model;

import java.util.List;

/**
 * A group of custom job actions of the job list; a group kept for administrators is shown to them only.
 */
public class JobActionGroup {
	private String name;
	private boolean adminOnly;
	private List<JobDataActionItem> actions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAdminOnly() {
		return adminOnly;
	}

	public void setAdminOnly(boolean adminOnly) {
		this.adminOnly = adminOnly;
	}

	public List<JobDataActionItem> getActions() {
		return actions;
	}

	public void setActions(List<JobDataActionItem> actions) {
		this.actions = actions;
	}
}
