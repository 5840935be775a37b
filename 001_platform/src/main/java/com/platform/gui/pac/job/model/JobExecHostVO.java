package com.platform.gui.pac.job.model;

/**
 * An execution host of a job: its name, the name shown, where its job directory lies and whether it is remote.
 */
public class JobExecHostVO {
	private String name;
	private String displayName;
	private String location;
	private boolean isRemote;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isIsRemote() {
		return isRemote;
	}

	public void setIsRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}
}
