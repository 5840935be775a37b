/*
 * Prepares the job list page, or the array-job list page when pageType is "arrayJobList". execute
 * first takes the column, page-size and sort preferences from the session under pageType +
 * "_pref". If they are absent, it reads them from the user's "listpreference" configuration and
 * stores them in the session, so later requests in that session take the session branch. It then
 * keeps the last-used application form only if a published app still exists for it, and builds a
 * comma-joined queue list. It decides admin status from the user's roles and serializes the job
 * action groups for that role to JSON. Failures are logged, and the result is always "success".
 */
package com.platform.gui.pac.job.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.job.model.JobActionGroup;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.preference.BatchConfManager;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.preference.UserConfManager;

import java.util.List;
import java.util.Properties;

import org.apache.commons.json.JSONException;
import org.apache.log4j.Logger;

public class JobListAction extends PACBaseAction {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(getClass());
	private String jobId;
	private String arrayJobId;
	/**
	 * The default "jobList" gives session key "jobList_pref" and configuration prefix "job.list.";
	 * only the exact value "arrayJobList" switches to the "job.array.list." keys.
	 */
	private String pageType = "jobList";
	private String userName;
	private String selectedColumns;
	private String unSelectedColumns;
	private String lastAppForm;
	private String sortBy;
	private String orderBy;
	private String pageSize;
	private String queueList;
	private String errorMsg;
	private List<JobActionGroup> jobActionGroups;
	private String jobActionGroup_json = "";

	/**
	 * A user holding either this role or PAC_ADMIN_ROLE is treated as an administrator (userRole
	 * "1").
	 */
	private static String LSF_ADMIN_ROLE_NAME = "Cluster Administrator";
	private static final String PAC_ADMIN_ROLE = "Application Center Administrator";
	private boolean clusterAdmin;
	private PermissionService permissionService;
	private AppManage appMgr;

	@Override
	public String execute() {
		userName = this.getUserInfo().getUsername();
		if (logger.isDebugEnabled()) {
			logger.debug("Go to job list page with user: " + userName);
		}
		// For example, pageType "arrayJobList" gives the session key "arrayJobList_pref".
		String preference = pageType + "_pref";
		if (null != getSession()
				&& null != getSession().get(preference)) {
			selectedColumns = ((Preference) getSession().get(preference))
					.getSelectedColumns();
			unSelectedColumns = ((Preference) getSession().get(preference))
					.getUnSelectedColumns();
			pageSize = ((Preference) getSession().get(preference))
					.getMaxPageSize();
			orderBy = ((Preference) getSession().get(preference))
					.getOrderBy();
			sortBy = ((Preference) getSession().get(preference)).getSortBy();

		} else {

			BatchConfManager batchConf = new UserConfManager();
			Properties props = null;

			try {
				props = batchConf.readConf("listpreference", userName);
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
			// Any key absent from the configuration leaves that field null, and the null is cached
			// in the session Preference as well.
			if(pageType.equals("arrayJobList")){
				selectedColumns = props.getProperty("job.array.list.selectedColumns");
				unSelectedColumns = props.getProperty("job.array.list.unSelectedColumns");
				pageSize = props.getProperty("job.array.list.pageSize");
				orderBy = props.getProperty("job.array.list.orderBy");
				sortBy = props.getProperty("job.array.list.sortBy");

			}else{
				selectedColumns = props.getProperty("job.list.selectedColumns");
				unSelectedColumns = props.getProperty("job.list.unSelectedColumns");
				pageSize = props.getProperty("job.list.pageSize");
				orderBy = props.getProperty("job.list.orderBy");
				sortBy = props.getProperty("job.list.sortBy");
				
			}
			Preference pref = new Preference();
			pref.setSelectedColumns(selectedColumns);
			pref.setUnSelectedColumns(unSelectedColumns);
			pref.setMaxPageSize(pageSize);
			pref.setOrderBy(orderBy);
			pref.setSortBy(sortBy);
			pref.setType(pageType);
			getSession().put(preference,
					pref);
		}

		try {
			// Only the text before the first "&" is passed as the app to look up; for example,
			// "appA&x=1" looks up "appA", while lastAppForm keeps the whole string. appMgr must
			// already be set, and its user and session id are set before loadPublishedAppsByUser
			// runs.
			String _lastAppForm = AppHelper.getLastAppForm(userName);
			appMgr.setUser(getUserInfo().getUsername());
			appMgr.setSessionId(getRequest().getSession()
					.getId());
			String contextPath = getRequest().getContextPath();

			List<AppFormTemplate> _apps = appMgr.loadPublishedAppsByUser(
					_lastAppForm.split("&")[0], permissionService,
					contextPath);
			if (_apps.size() > 0) {
				lastAppForm = _lastAppForm;
			}
			LSFService LSF = LSFService.getInstance();
			String[] queueArray = LSF.getQueueListFromCMD();
			// Each queue name is followed by a comma, so {"normal","short"} becomes
			// "normal,short,", and an empty array gives "". If an earlier step in this block
			// throws, queueList stays null and errorMsg holds the message.
			queueList = "";
			for (String s : queueArray) {
				queueList = queueList + s + ",";
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
			errorMsg = e.getMessage();
		}
		// The loop stops at the first matching role; with no match, userRole stays "0" and
		// clusterAdmin stays false.
		String userRole = "0";
		Role[] userRoles = getUserInfo().getRoles();
		for (Role r : userRoles) {
			if (r.getName().equals(LSF_ADMIN_ROLE_NAME)
					|| r.getName().equals(PAC_ADMIN_ROLE)) {
				userRole = "1";
				clusterAdmin = true;
				break;
			}
		}
		// The role string picks which action groups the page offers, so admins and other users can
		// see different job actions.
		jobActionGroups = AppHelper.parseJobActionConf(userRole);
		// parse JobActionGroups to json array
		try {
			// Each single quote is escaped with a backslash; for example, it's becomes it\'s. If
			// serialization throws, jobActionGroup_json keeps its initial empty string.
			jobActionGroup_json = JSONUtil.fromObjectToJSONArray(jobActionGroups).toString().replace("'", "\\'");
		} catch (JSONException e) {
			logger.error(e.getMessage());
		} catch (SerializeException e) {
			logger.error(e.getMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Job list page preferences: " + "\nselectedColumns:"
					+ selectedColumns + "\nunSelectedColumns:"
					+ unSelectedColumns + "\npageSize:" + pageSize
					+ "\nlastAppForm" + lastAppForm + "\nqueueList:"
					+ queueList + "\njobActionGroup_json:" + jobActionGroup_json);
		}
		return "success";
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/**
	 * Returns the name captured in execute, which is null until execute has run or setUserName is
	 * called.
	 */
	@Override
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

	public String getArrayJobId() {
		return arrayJobId;
	}

	public void setArrayJobId(String arrayJobId) {
		this.arrayJobId = arrayJobId;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getLastAppForm() {
		return lastAppForm;
	}

	public void setLastAppForm(String lastAppForm) {
		this.lastAppForm = lastAppForm;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getQueueList() {
		return queueList;
	}

	public void setQueueList(String queueList) {
		this.queueList = queueList;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getJobActionGroup_json() {
		return jobActionGroup_json;
	}

	public void setJobActionGroup_json(String jobActionGroupJson) {
		jobActionGroup_json = jobActionGroupJson;
	}

	public List<JobActionGroup> getJobActionGroups() {
		return jobActionGroups;
	}

	public void setJobActionGroups(List<JobActionGroup> jobActionGroups) {
		this.jobActionGroups = jobActionGroups;
	}

	public String getUnSelectedColumns() {
		return unSelectedColumns;
	}

	public void setUnSelectedColumns(String unSelectedColumns) {
		this.unSelectedColumns = unSelectedColumns;
	}

	public boolean isClusterAdmin() {
		return clusterAdmin;
	}

	public void setClusterAdmin(boolean clusterAdmin) {
		this.clusterAdmin = clusterAdmin;
	}

	public PermissionService getPermissionService() {
		return permissionService;
	}

	/**
	 * execute passes permissionService to loadPublishedAppsByUser without a null check, so it must
	 * be set before execute.
	 */
	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}

	public AppManage getAppMgr() {
		return appMgr;
	}

	/**
	 * execute calls appMgr directly, so it must be set before execute; if it is null, the
	 * surrounding catch records the failure in errorMsg.
	 */
	public void setAppMgr(AppManage appMgr) {
		this.appMgr = appMgr;
	}

}
