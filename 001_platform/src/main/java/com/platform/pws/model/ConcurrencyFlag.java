package com.platform.pws.model;

/**
 * One in-progress flag row; the key names the kind of configuration update it guards.
 */
public class ConcurrencyFlag {

	public enum AvailableKeys {
		LSF_CONFIG_INPROGRESS, HA_CONFIG_INPROGRESS
	}

	private String id;
	private AvailableKeys flagKey;
	private boolean inProgress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AvailableKeys getFlagKey() {
		return flagKey;
	}

	public void setFlagKey(AvailableKeys flagKey) {
		this.flagKey = flagKey;
	}

	public boolean isInProgress() {
		return inProgress;
	}

	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}
}
