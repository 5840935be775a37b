/*
 * Runs one asynchronous action on its own thread and records how it ended. run picks one of six
 * abstract operations by action type; subclasses implement them. The returned result's code and
 * message are written to the stored action record through the action service. When the audit
 * interceptor's static flag is set, they are also written to the matching audit log entry. If the
 * operation or either update throws, a 500 result carrying the exception message is built and both
 * updates are tried once more. Both the action record and the audit log are looked up by actionId.
 */
package com.platform.pws.executorservice;

import com.platform.pws.interceptor.AuditLogInterceptor;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.action.ActionConfig;
import com.platform.pws.model.action.ActionType;
import com.platform.pws.model.audit.AuditLog;
import com.platform.pws.service.ActionService;

import jakarta.ws.rs.core.Response;

import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Extends Thread, so run executes on a new thread when start is called rather than on the caller's
 * thread.
 */
public abstract class AbstractTask extends Thread {

	private static Logger logger = Logger.getLogger(AbstractTask.class);

	/**
	 * Chooses which operation run calls; it is private and set only in the constructor, so a task
	 * always performs the same operation.
	 */
	private ActionType type;
	protected int actionId;
	protected String requestURI;
	protected Locale locale;
	protected ActionService actionService;

	public AbstractTask(ActionType type, int actionId, String requestURI,
			Locale locale, ActionService actionService) {
		this.type = type;
		this.actionId = actionId;
		this.requestURI = requestURI;
		this.locale = locale;
		this.actionService = actionService;
	}

	/**
	 * Each operation returns a result whose code is compared against HTTP status codes and whose
	 * message becomes the stored response or failure text.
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
			logger.debug("begin to run the thread : " + this.getName() + " " + this.toString());
		}
		ReturnData<Object> response = null;

		try {
			switch (type) {
                        	case load_lsfconfig: 
					response = loadLSFConfig();
					break;
	
				case apply_lsfconfig:
					response = applyLSFConfig();
					break;

				// The four application control types all go to controlApplication, which must tell
				// them apart itself, since the type field is private to this class.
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

			updateActionRecord(response);
                        if (AuditLogInterceptor.isEnable) {
				logger.debug("Skip to update audit log table, the AuditLogInterceptor has been disabled. ");
				updateAuditLog(response);
			}
		} catch (Exception e) {
			logger.error(this.getName() + " occur exception: " + e.getMessage());
			// Builds a fresh 500 result so the stored action record and audit log carry the
			// exception message as their outcome.
			response = new ReturnData<Object>();
			response.setResultCode(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
			response.setMessage(e.getMessage());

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
		return "AbstractTask [type=" + type + ", actionId=" + actionId
				+ ", requestURI=" + requestURI + ", locale=" + locale + "]";
	}

	/**
	 * Loads the action row by actionId, copies the result code and message onto it, stamps the
	 * finish time and saves it; a missing row throws, which run handles as a failure.
	 */
	private void updateActionRecord(ReturnData<Object> response) throws Exception {

                if (logger.isDebugEnabled()) {
                        logger.debug(this.getName() + " get action record: " + actionId);
                }
                ActionConfig actionConfig = actionService.getActionResult(actionId);
                if (actionConfig == null) {
			throw new Exception("Can not found the action record based on action_id:" + actionId);
		}
		actionConfig.setResponseCode(response.getResultCode());
		actionConfig.setResponseMessage(response.getMessage());
		actionConfig.setActionFinishTime(new Date());

                if (logger.isDebugEnabled()) {
                        logger.debug(this.getName() + " save action record : " + actionConfig.toString());
                }
		actionService.updateRecord(actionConfig);
	}

	private void updateAuditLog(ReturnData<Object> response) throws Exception {
		AuditLog aLog = actionService.getAuditLog(actionId);
		if (aLog == null) {
			throw new Exception("Can not found the audit log based on async_action_id:" + actionId);
		}
		aLog.setResponseCode(response.getResultCode());
		String description = aLog.getDescription();
		// Only 200, 201, 204 and 303 count as success. For example, a 500 result swaps the
		// processing prefix in the description for the failed prefix and stores the message as the
		// failure reason.
		if (response.getResultCode() != Response.Status.OK.getStatusCode() &&
			response.getResultCode() != Response.Status.SEE_OTHER.getStatusCode() &&
			response.getResultCode() != Response.Status.CREATED.getStatusCode() &&
			response.getResultCode() != Response.Status.NO_CONTENT.getStatusCode()) {
			aLog.setDescription(description.replace(AuditLogInterceptor.getProcessingPrefix(), AuditLogInterceptor.getFailedPrefix()));
			aLog.setFailedReason(response.getMessage());
		} else {
			aLog.setDescription(description.replace(AuditLogInterceptor.getProcessingPrefix(), AuditLogInterceptor.getSucceededPrefix()));
		}
		// The audit entry's time is reset to completion time, replacing whatever time the row held
		// before.
		aLog.setAuditLogTime(new Date());

                if (logger.isDebugEnabled()) {
                        logger.debug(this.getName() + " save audit log : " + aLog.toString());
                }
		actionService.saveAuditLog(aLog);		
	}
}
