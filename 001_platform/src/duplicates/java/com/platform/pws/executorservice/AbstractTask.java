/*
 * Runs one asynchronous action on its own thread. run() picks a handler from the action type, then
 * writes the handler's result code and message to the stored action record and, when audit logging
 * is on, to the matching audit log. Subclasses supply the six handlers. actionId links the action
 * record to its audit log, and actionService performs every read and write. If a handler or either
 * write throws, run() builds a result with code 500 and the exception message and tries both
 * writes once more. A second failure is only logged, so the thread ends without throwing.
 */
package com.platform.pws.executorservice;

import com.platform.pws.interceptor.AuditLogInterceptor;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.action.ActionConfig;
import com.platform.pws.model.action.ActionType;
import com.platform.pws.model.audit.AuditLog;
import com.platform.pws.service.ActionService;

import java.util.Date;
import java.util.Locale;

import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;

public abstract class AbstractTask extends Thread {
	private static Logger logger = Logger.getLogger(AbstractTask.class);
	/**
	 * Set once at construction and read only by the switch in run().
	 */
	private ActionType type;
	protected int actionId;
	protected String requestURI;
	protected Locale locale;
	protected ActionService actionService;

	public AbstractTask(ActionType type, int actionId, String requestURI, Locale locale,ActionService actionService) {
		super();
		this.type = type;
		this.actionId = actionId;
		this.requestURI = requestURI;
		this.locale = locale;
		this.actionService = actionService;
	}

	/**
	 * Each handler returns a result whose code and message are stored on the action record and the
	 * audit log.
	 */
	abstract ReturnData<Object> loadLSFConfig();

	abstract ReturnData<Object> applyLSFConfig();

	abstract ReturnData<Object> controlApplication();

	abstract ReturnData<Object> loadHAConfig();

	abstract ReturnData<Object> applyHAConfig();

	abstract ReturnData<Object> updateLicense();

	@Override
	public void run() {
		if (logger.isDebugEnabled()) {
			logger.debug("begin to run the thread : " + this.getName() + " " + toString());
		}
		ReturnData<Object> response = null;
		try {
			// Start, stop, restart and migrate all share one handler. Any type not listed leaves
			// response null.
			switch (type) {
			case load_lsfconfig:
				response = loadLSFConfig();
				break;
			case apply_lsfconfig:
				response = applyLSFConfig();
				break;
			case start_application:
			case stop_application:
			case restart_application:
			case migrate_application:
				response = controlApplication();
				break;
			case load_haconfig:
				response = loadHAConfig();
				break;
			case apply_haconfig:
				response = applyHAConfig();
				break;
			case update_license:
				response = updateLicense();
				break;
			default:
				break;
			}
			
			//update async action record
			updateActionRecord(response);
			//update audit record
			if (AuditLogInterceptor.isEnable) {
				logger.debug("Skip to update audit log table, the AuditLogInterceptor has been disabled. ");
				updateAuditLog(response);
			}
			
		} catch (Exception e) {
			logger.error(this.getName() + " occur exception: " + e.getMessage());
			// The fallback uses code 500, so updateAuditLog treats it as a failure and prefixes
			// the description.
			response = new ReturnData<Object>();
			response.setResultCode(500);
			response.setMessage(e.getMessage());
			// The retry can fail for the same reason as the first attempt, for example when the
			// record lookup itself threw. That exception is logged and dropped.
			try {
				updateActionRecord(response);
				if (AuditLogInterceptor.isEnable) {
					updateAuditLog(response);
				}
				
			} catch (Exception e1) {
				logger.error("Exception happens when try to update DB again, maybe cannot connect to DB. " + e1.getMessage());
			}
			
		}
	}
	
	@Override
	public String toString() {
		return "AbstractTask [type=" + type + ", actionId=" + actionId + ", requestURI=" + requestURI + ", locale="
				+ locale + "]";
	}

	/**
	 * Throws when no action record exists for actionId, which sends run() into its catch path. The
	 * finish time is stamped with the current clock.
	 */
	private void updateActionRecord(ReturnData<Object> response) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug(this.getName() + " get action record: " + actionId);
		}
		ActionConfig actionConfig = actionService.getActionResult(actionId);
		if(actionConfig == null){
			throw new Exception("Can not found the action record based on action_id:"+actionId);
		}
		actionConfig.setResponseCode(response.getResultCode());
		actionConfig.setResponseMessage(response.getMessage());
		actionConfig.setActionFinishTime(new Date());
		if (logger.isDebugEnabled()) {
			logger.debug(this.getName() + " save action record : " + actionConfig.toString());
		}
		actionService.updateRecord(actionConfig);
	}
	
	/**
	 * Looks up the audit log by the same actionId and throws if it is absent, just as
	 * updateActionRecord does.
	 */
	private void updateAuditLog(ReturnData<Object> response) throws Exception {
		AuditLog aLog = actionService.getAuditLog(actionId);
		if(aLog == null){
			throw new Exception("Can not found the audit log based on async_action_id:"+actionId);
		}
		aLog.setResponseCode(response.getResultCode());
		String description = aLog.getDescription();
		// Any code other than 200, 201, 202 or 303 counts as a failure. Example: code 500 with
		// description "Apply configuration" becomes "Failed to apply configuration", and the
		// message is stored as the failed reason. The description must be non-empty, because
		// substring(0, 1) throws on an empty string.
		if (response.getResultCode() != Response.Status.OK.getStatusCode()
				&& response.getResultCode() != Response.Status.SEE_OTHER.getStatusCode()
				&& response.getResultCode() != Response.Status.CREATED.getStatusCode()
				&& response.getResultCode() != Response.Status.ACCEPTED.getStatusCode()) {
			description = "Failed to " + description.substring(0, 1).toLowerCase() + description.substring(1);
			aLog.setDescription(description);
			aLog.setFailedReason(response.getMessage());
		}
		aLog.setAuditLogTime(new Date());
		if (logger.isDebugEnabled()) {
			logger.debug(this.getName() + " save audit log : " + aLog.toString());
		}
		actionService.saveAuditLog(aLog);
	}
}
