/*
 * Serves the job page settings as JSON: each action method builds a JSONObject, converts its text
 * to bytes and stores it in jsonApps, which getJsonApps exposes, and then returns "success".
 * Reading and resetting both call the service's getSettingJson, with false and true respectively,
 * while applying parses the posted JSON into a SettingConfigureVO and hands it to
 * saveSettingProperties. Failures are not rethrown; they are logged and reported inside the JSON
 * under "returnMsgs" as a "failure" list. The edition and notification flags are filled from the
 * session and application config by initRelatedACL or execute.
 */
package com.platform.gui.pac.configurations.action;

import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.configurations.model.SettingConfigureVO;
import com.platform.gui.pac.configurations.service.JobPageSettingService;
import com.platform.gui.pac.util.AppHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;

/**
 * 
 * This is jobPageSetting's Action, it get data from JSON and initiate Service,
 * Service's resultSet are returned and generated JSON, and send JSON.
 * 
 */

public class JobPageSettingAction extends PACBaseAction {
	private static final long serialVersionUID = 1L;

	private Logger logger = Logger.getLogger(getClass());

	private JobPageSettingService jobPageSettingService;

	/**
	 * Holds the response body of the most recent action call; it stays null until one of the three
	 * action methods runs.
	 */
	InputStream jsonApps;

	/**
	 * Raw JSON text posted by the client; applySettingsAction parses it, and the other actions
	 * only write it to the debug log.
	 */
	public String postData;

	private boolean enterpriseLicense;

	private boolean basicEdition;

	private boolean jobNotificationEnable;

	/**
	 * If the service throws, jsonObj is still the empty object created here, so the response holds
	 * only returnMsgs. If a later step throws, the settings already fetched are kept and
	 * returnMsgs is added beside them.
	 */
	public String getSettingsAction() {
		JSONObject jsonObj = new JSONObject();
		try {
			// get setting JSON from service
			jsonObj = jobPageSettingService.getSettingJson(false);

			// Must run before the puts below, since the three flags are still at their false
			// defaults until it sets them.
			initRelatedACL();

			jsonObj.put("enterpriseLicense", enterpriseLicense);
			jsonObj.put("jobNotificationEnable", jobNotificationEnable);
			jsonObj.put("basicEdition", basicEdition);

		} catch (Exception e) {
			logger.error("Failed to get the job page setting information. Return " + e.getMessage());
			String returnMsgs = "{\"failure\":[\"" + e.getMessage() + "\"]}";
			try {
				jsonObj.put("returnMsgs", JSONUtil.fromObjectToJSONObject(returnMsgs));
			} catch (Exception e2) {
				logger.error(e2.getMessage());
			}
		}
		jsonApps = new ByteArrayInputStream(jsonObj.toString().getBytes());
		return "success";
	}

	public String applySettingsAction() {
		if (logger.isDebugEnabled()) {
			logger.debug("Apply the page setting. Parameter postData = \n" + postData);
		}
		JSONObject jsonPostData = null;
		JSONObject returnJson = new JSONObject();
		String errorMsg = null;
		String returnMsgs = "";
		try {
			jsonPostData = JSONUtil.fromObjectToJSONObject(postData);

			SettingConfigureVO settingConfigureVO = (SettingConfigureVO) JSONUtil.JSONObjectToBean(jsonPostData,
					SettingConfigureVO.class.getName());
			jobPageSettingService.saveSettingProperties(settingConfigureVO);
		} catch (Exception e) {
			logger.error("Failed to apply page setting. Return " + e.getMessage());
			// Falls back to toString() because some exceptions carry a null message, which would
			// otherwise put the text "null" in the failure list.
			errorMsg = (null != e.getMessage()) ? e.getMessage() : e.toString();
		}

		// Exactly one of "failure" or "success" is sent, never both. The success text comes from
		// the localized key configure.settings.message.success.
		if (null != errorMsg) {
			returnMsgs = "{\"failure\":[\"" + errorMsg + "\"]}";
		} else {
			String successMsg = getText("configure.settings.message.success");
			returnMsgs = "{\"success\":[\"" + successMsg + "\"]}";
		}
		try {
			returnJson.put("returnMsgs", JSONUtil.fromObjectToJSONObject(returnMsgs));
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		jsonApps = new ByteArrayInputStream(returnJson.toString().getBytes());
		return "success";
	}

	public String resetSettingsAction() {
		if (logger.isDebugEnabled()) {
			logger.debug("Reset the page setting. Parameter postData = \n" + postData);
		}
		
		JSONObject jsonObj = new JSONObject();
		try {
			// Passing true asks the service for the reset form of the settings; postData is not
			// used here.
			jsonObj = jobPageSettingService.getSettingJson(true);
		} catch (Exception e) {
			logger.error("Failed to reset page setting. Return " + e.getMessage());
			String returnMsgs = "{\"failure\":[\"" + e.getMessage() + "\"]}";
			try {
				jsonObj.put("returnMsgs", JSONUtil.fromObjectToJSONObject(returnMsgs));
			} catch (Exception e2) {
				logger.error(e2.getMessage());
			}
		}
		jsonApps = new ByteArrayInputStream(jsonObj.toString().getBytes());
		return "success";
	}

	public InputStream getJsonApps() {
		return jsonApps;
	}

	public void setJsonApps(InputStream jsonApps) {
		this.jsonApps = jsonApps;
	}

	/**
	 * Only ever sets flags to true and never clears them. A flag that is already true stays true
	 * even if its condition later fails.
	 */
	private void initRelatedACL() {
		String sessionId = getRequest().getSession().getId();
		if (LicenseManager.isStandardEdition(sessionId)) {
			this.setEnterpriseLicense(true);
		}
		if (LicenseManager.isBasicEdition(sessionId)) {
			this.setBasicEdition(true);
		}
		String enableJobNotifiaction = AppHelper.getJobNotificationEnableConfig();
		// The comparison ignores case, so a config value of "YES" or "Yes" enables notifications,
		// while any other value leaves the flag unchanged.
		if (enableJobNotifiaction.equalsIgnoreCase("yes")) {
			this.jobNotificationEnable = true;
		}
	}

	/**
	 * Repeats the initRelatedACL logic, setting the same three flags without building JSON, and
	 * always returns "success".
	 */
	public String execute() {
		String sessionId = getRequest().getSession().getId();
		if (LicenseManager.isStandardEdition(sessionId)) {
			this.setEnterpriseLicense(true);
		}
		if (LicenseManager.isBasicEdition(sessionId)) {
			this.setBasicEdition(true);
		}
		String enableJobNotifiaction = AppHelper.getJobNotificationEnableConfig();
		if (enableJobNotifiaction.equalsIgnoreCase("yes")) {
			this.jobNotificationEnable = true;
		}
		return "success";
	}
	
	public String getPostData() {
		return postData;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public JobPageSettingService getJobPageSettingService() {
		return jobPageSettingService;
	}

	public void setJobPageSettingService(JobPageSettingService jobPageSettingService) {
		this.jobPageSettingService = jobPageSettingService;
	}

	public boolean isEnterpriseLicense() {
		return enterpriseLicense;
	}

	public void setEnterpriseLicense(boolean enterpriseLicense) {
		this.enterpriseLicense = enterpriseLicense;
	}

	public boolean isBasicEdition() {
		return basicEdition;
	}

	public void setBasicEdition(boolean basicEdition) {
		this.basicEdition = basicEdition;
	}

	public boolean isJobNotificationEnable() {
		return jobNotificationEnable;
	}

	public void setJobNotificationEnable(boolean jobNotificationEnable) {
		this.jobNotificationEnable = jobNotificationEnable;
	}

}
