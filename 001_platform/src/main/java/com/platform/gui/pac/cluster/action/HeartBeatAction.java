/*
 * Web action that lets a client hold, check or release an edit lock on a named file through an
 * injected HeartBeatDao. The session id comes from the platform_token session attribute and the
 * user name from the logged-in user info. Both are re-read on each call. checkEditing and
 * checkAndDoHeartBeat store the DAO result in fileEditing for the view, and both return "success".
 */
package com.platform.gui.pac.cluster.action;

import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.cluster.dao.HeartBeatDao;
import com.platform.gui.pac.cluster.model.FileEditing;
import com.platform.gui.webservice.util.WebServiceHelper;

import org.apache.commons.json.JSONException;
import org.apache.log4j.Logger;

/**
 * Action to add/update/delete file edit record in server side.
 */
public class HeartBeatAction extends PACBaseAction {
	private static final long serialVersionUID = -8757001055018007135L;
	private Logger logger = Logger.getLogger(this.getClass());
	private String sessionId; 
	private String userName;
	private String fileName;
	private FileEditing fileEditing;
	
	private HeartBeatDao heartBeatDao;
	
	public void doHeartBeat(){		
		heartBeatDao.doHeartBeat(getSessionId(), fileName,getUserName());
	}
	
	public void removeRecord(){
		heartBeatDao.removeRecord(fileName,getSessionId());
	}
	
	public String checkEditing(){
		fileEditing = heartBeatDao.isEditing(fileName,getSessionId());	
		return "success";
	}
	
	public String checkAndDoHeartBeat(){
		fileEditing = heartBeatDao.isEditing(fileName,getSessionId());	
		// isEditing returns false when there is no row, when the row is stale, or when it belongs
		// to this session, so the heartbeat either creates or refreshes the lock.
		if(!fileEditing.isEditing()){
			heartBeatDao.doHeartBeat(getSessionId(), fileName,getUserName());
		}else{
			try {
				String ss = getText("pac.cluster.file.edit",new String[]{fileEditing.getEditUser()});
				fileEditing.getReturnMsg().put("success", ss);
			} catch (JSONException e) {
				logger.error("JSON exception: "+e.getMessage());
			}
		}
		return "success";
	}

	public String getSessionId(){
		// Expects the session to hold a platform_token attribute, and overwrites the field, so any
		// value set through setSessionId is replaced.
		Object omToken =getRequest().getSession().getAttribute("platform_token");
		sessionId = WebServiceHelper.extractSessionIdFromToken(omToken.toString());
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String getUserName() {
		userName = getUserInfo().getUsername();
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public FileEditing getFileEditing() {
		return fileEditing;
	}

	public void setFileEditing(FileEditing fileEditing) {
		this.fileEditing = fileEditing;
	}

	public HeartBeatDao getHeartBeatDao() {
		return heartBeatDao;
	}

	public void setHeartBeatDao(HeartBeatDao heartBeatDao) {
		this.heartBeatDao = heartBeatDao;
	}
}
