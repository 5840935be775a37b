package com.platform.gui.pac.job.model;

/**
 * A user a job is shared with, and whether that user exists.
 */
public class ShareUserBean {
	private String name;
	private boolean valid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
