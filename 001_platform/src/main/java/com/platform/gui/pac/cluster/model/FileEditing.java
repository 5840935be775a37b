/*
 * Result of one edit-lock check, filled by HeartBeatImpl.isEditing and read by HeartBeatAction.
 * hasRecord tells whether a FILE_LOCKING row existed, and editUser names the other session's user.
 */
package com.platform.gui.pac.cluster.model;

import org.apache.commons.json.JSONObject;

/**
 * Represents the return result of checking if a file is being edited.
 */
public class FileEditing {
	private boolean isEditing;
	private String editUser;
	private boolean hasRecord;
	/**
	 * Starts as an empty JSON object, into which the action puts a localized message under
	 * "success".
	 */
	private JSONObject returnMsg = new JSONObject();

	
	public boolean isEditing() {
		return isEditing;
	}
	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
	}
	public String getEditUser() {
		return editUser;
	}
	public void setEditUser(String editUser) {
		this.editUser = editUser;
	}
	public boolean isHasRecord() {
		return hasRecord;
	}
	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
	}
	public JSONObject getReturnMsg() {
		return returnMsg;
	}
	public void setReturnMsg(JSONObject returnMsg) {
		this.returnMsg = returnMsg;
	}

}
