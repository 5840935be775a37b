package com.platform.gui.pac.cluster.dao;

import com.platform.gui.pac.cluster.model.FileEditing;

/**
 * Add/update/delete the file edit record in server side.
 */
public interface HeartBeatDao {
	/**
	 * Update the edit record (heart beat) of a file, or create it if there is none.
	 * @param sessionId current session id.
	 * @param FileName input file name
	 * @param userName current user name.
	 */
	public void doHeartBeat(String sessionId, String FileName, String userName);
	
	/**
	 * Check if there is an edit record for the input file.
	 * @param fileName input file name
	 * @param CurrentSessionId current session id.
	 * @return
	 */
	public FileEditing isEditing(String fileName, String CurrentSessionId);
	
	/**
	 * Remove a record for file lock table in DB.
	 * @param fileName input file name
	 * @param CurrentSessionId current session id.
	 */
	public void removeRecord(String fileName, String CurrentSessionId);
}
