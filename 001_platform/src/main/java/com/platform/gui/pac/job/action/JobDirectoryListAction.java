/*
 * Prepares the job directory list page. Column choices and page size come from the session
 * Preference under "jobdirectory_pref" when present; otherwise they are read from the user's
 * "listpreference" configuration and cached in the session, so later visits skip the file. It then
 * serializes the application forms available to the user into appform_json and sets clusterAdmin
 * when any role is one of two administrator roles. Failures while reading forms are logged and
 * exposed through errorMsg, and execute always returns "success".
 */
package com.platform.gui.pac.job.action;

import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.util.preference.BatchConfManager;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.preference.UserConfManager;
import com.platform.gui.pac.workload.util.WorkloadUtil;

import java.util.Properties;

import org.apache.log4j.Logger;

public class JobDirectoryListAction extends PACBaseAction {
	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(getClass());
	/**
	 * The derived session key "jobdirectory_pref" is the same one JobDirectoryPreferenceAction
	 * reads and replaces, so a saved preference shows up here on the next visit.
	 */
	private String pageType = "jobdirectory";
	private String userName, selectedColumns, unSelectedColumns, pageSize, jobId;
	/**
	 * Role names are matched by exact, case-sensitive string equality.
	 */
	private static String LSF_ADMIN_ROLE_NAME = "Cluster Administrator";
	private static final String PAC_ADMIN_ROLE = "Application Center Administrator";
	private boolean clusterAdmin;
	private AppManage appMgr;
	private PermissionService permissionService;
	private String appform_json;
	private String errorMsg;

	public String execute() {
		userName = this.getUserInfo().getUsername();
		
		if (logger.isDebugEnabled()) {
			logger.debug("Go to job directory list page with user: " + userName);
		}

		String preference = pageType + "_pref";
			
		// A cached Preference takes priority; the configuration is read again only when the
		// session holds none.
		if ((null != this.getSession())
				&& (null != this.getSession().get(preference))) {
			selectedColumns = ((Preference) this.getSession().get(preference))
					.getSelectedColumns();
			unSelectedColumns = ((Preference) this.getSession().get(preference))
				.getUnSelectedColumns();
			pageSize = ((Preference) this.getSession().get(preference))
					.getMaxPageSize();
		} else {
			BatchConfManager batchConf = new UserConfManager();
			Properties props = null;
			try {
				props = batchConf.readConf("listpreference", userName);
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
			// Keys use the "jobdirectory.list." prefix; a key missing from the configuration
			// yields null for that value.
			selectedColumns = props.getProperty("jobdirectory.list.selectedColumns");
			unSelectedColumns = props.getProperty("jobdirectory.list.unSelectedColumns");
			pageSize = props.getProperty("jobdirectory.list.pageSize");
			Preference pref = new Preference();
			pref.setSelectedColumns(selectedColumns);
			pref.setUnSelectedColumns(unSelectedColumns);
			pref.setMaxPageSize(pageSize);
			// Caches the loaded values so later requests in this session take the first branch.
			this.getSession().put(preference, pref);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Job directory list page preferences: " 
					+ "\nselectedColumns:" + selectedColumns
					+ "\nunSelectedColumns:" + unSelectedColumns 
					+ "\npageSize:" + pageSize);
		}
		
		try {
			// Needs appMgr and permissionService injected; on failure appform_json stays null and
			// the message goes to errorMsg.
			appform_json = JSONUtil.fromObjectToJSONArray(
					WorkloadUtil.getAllAppFormJSONObj(userName, appMgr, getRequest(), 
					permissionService)).toString();
			if (logger.isDebugEnabled()) {
				logger.debug("Get Workload list appform_json data: \n" + appform_json);
			}			
		} catch (Exception e) {
			logger.error("Job directory list: " + e.getMessage());
			errorMsg=e.getMessage();
		}

		Role[] userRoles = this.getUserInfo().getRoles();
		// Stops at the first matching role; clusterAdmin otherwise keeps its default of false.
		for (Role r : userRoles) {
			if (r.getName().equals(LSF_ADMIN_ROLE_NAME) || r.getName().equals(PAC_ADMIN_ROLE)) {
				clusterAdmin = true;
				break;
			}
		}

		return "success";
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSelectedColumns() {
		return selectedColumns;
	}

	public void setSelectedColumns(String selectedColumns) {
		this.selectedColumns = selectedColumns;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getUnSelectedColumns() {
		return unSelectedColumns;
	}

	public void setUnSelectedColumns(String unSelectedColumns) {
		this.unSelectedColumns = unSelectedColumns;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public boolean isClusterAdmin() {
		return clusterAdmin;
	}

	public void setClusterAdmin(boolean clusterAdmin) {
		this.clusterAdmin = clusterAdmin;
	}

	public String getAppform_json() {
		return appform_json;
	}

	public void setAppform_json(String appform_json) {
		this.appform_json = appform_json;
	}

	public AppManage getAppMgr() {
		return appMgr;
	}

	public void setAppMgr(AppManage appMgr) {
		this.appMgr = appMgr;
	}

	public PermissionService getPermissionService() {
		return permissionService;
	}

	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}
}
