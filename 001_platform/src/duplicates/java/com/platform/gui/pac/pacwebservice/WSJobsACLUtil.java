/*
 * Answers view, detail-view and control questions about individual jobs for one user, using
 * permissions gathered once at construction. The constructor asks WebServiceUtil for the all-jobs
 * and own-jobs flags. It then asks WSPermissionUtil for the users whose jobs this user may see or
 * control through group resources, and for the application-template resources granted for view or
 * control. The check methods only read these fields, so later permission changes are seen only by
 * a new instance or after a setter overwrites a field.
 */
package com.platform.gui.pac.pacwebservice;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;

import java.util.List;

import org.apache.log4j.Logger;

public class WSJobsACLUtil {
	private Logger logger = Logger.getLogger(this.getClass());

	private boolean allJobsView;

	private boolean ownJobsView;

	private boolean allJobDetailsView;

	private boolean ownJobDetailsView;

	private boolean allJobsControl;

	private boolean ownJobsControl;

	/**
	 * Names of users in groups whose "Jobs of Users in" resource grants VIEW to this user's roles;
	 * the Control list is the same for CONTROL.
	 */
	private List<String> userListForUGView;

	private List<String> userListForUGControl;

	/**
	 * Holds full resource names such as "JOBS_Jobs of Application Template: sim", not bare
	 * template names; the checks build that same form before looking one up.
	 */
	private List<String> appListForView;

	private List<String> appListForControl;

	private String userName;

	public WSJobsACLUtil(String userName, WSPermissionUtil wsPermissionUtil) {
		this.userName = userName;
		this.allJobsView = WebServiceUtil.checkViewOnAllJobs(userName, wsPermissionUtil);
		this.ownJobsView = WebServiceUtil.checkViewOnOwnJobs(userName, wsPermissionUtil);
		this.allJobDetailsView = WebServiceUtil.checkViewOnAllJobDetails(userName, wsPermissionUtil);
		this.ownJobDetailsView = WebServiceUtil.checkViewOnOwnJobDetails(userName, wsPermissionUtil);
		this.allJobsControl = WebServiceUtil.checkControlOnAllJobs(userName, wsPermissionUtil);
		this.ownJobsControl = WebServiceUtil.checkControlOnOwnJobs(userName, wsPermissionUtil);

		// Each of these four calls makes WSPermissionUtil look up the user and resolve the roles
		// again, so one construction queries the user, role and group services several times.
		this.userListForUGView = wsPermissionUtil.getUsersByPermission(userName, Permission.VIEW);
		this.userListForUGControl = wsPermissionUtil.getUsersByPermission(userName, Permission.CONTROL);

		this.appListForView = wsPermissionUtil.getApplicationsByPermission(userName, Permission.VIEW);
		this.appListForControl = wsPermissionUtil.getApplicationsByPermission(userName, Permission.CONTROL);

		if (logger.isDebugEnabled()) {
			logger.debug("Get Web serivce ACL control." + "with use: " + userName + " \n" + "allJobsView:" + allJobsView
					+ "\n" + "ownJobsView:" + ownJobsView + "\n" + "allJobsControl:" + allJobsControl + "\n"
					+ "ownJobsControl:" + ownJobsControl + "\n" + "userListForUGView:" + userListForUGView + "\n"
					+ "userListForUGControl:" + userListForUGControl + "\n" + "appListForView:" + appListForView + "\n"
					+ "appListForControl:" + appListForControl);
		}
	}

	/**
	 * Indicate whether the user has the view operation permission.
	 */
	public boolean getJobsViewPermission(String jobUser, String application) {
		// A job with no owner is never viewable, even with all-jobs view.
		if (null == jobUser) {
			return false;
		}

		boolean jobsViewPermission = false;
		// Own jobs pass with either flag; other users' jobs need allJobsView.
		if (jobUser.equals(userName)) {
			jobsViewPermission = allJobsView || ownJobsView;
		} else {
			jobsViewPermission = allJobsView;
		}

		if (jobsViewPermission) {
			return true;
		}

		// Next, the job passes if its owner belongs to a group this user may view.
		if (userListForUGView != null && userListForUGView.contains(jobUser)) {

			return true;
		}

		if (null == application) {
			return false;
		}

		// Only the text before the first colon names the template: for application "sim:42" the
		// key is "JOBS_Jobs of Application Template: sim". A null application has already been
		// denied above.
		String appType = "JOBS_" + "Jobs of Application Template: " + application.split(":")[0];
		if (appListForView != null && appListForView.contains(appType)) {
			return true;
		}

		return false;
	}

	/**
	 * Only the two detail flags count here. Own jobs need ownJobDetailsView alone, and other
	 * users' jobs need allJobDetailsView. Group-user and application grants are not consulted.
	 */
	public boolean getJobDetailsViewPermission(String jobUser, String application) {
		if (null == jobUser) {
			return false;
		}

		boolean jobDetailsViewPermission = false;
		if (jobUser.equals(userName)) {
			jobDetailsViewPermission = ownJobDetailsView;
		} else {
			jobDetailsViewPermission = allJobDetailsView;
		}

		if (jobDetailsViewPermission) {
			return true;
		}

		return false;
	}
	/**
	 * Indicate whether is admin user.
	 */
	public static boolean isAdminRole(Role[] roles){
		// A null or empty array gives false; otherwise the first role whose isAdminRole is true
		// makes the result true.
		if (roles != null && roles.length > 0) {
			for (int i = 0; i < roles.length; i++) {
				if(roles[i].isAdminRole()){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Indicate whether the user has the Control operation permission.
	 */
	public boolean getJobsControlPermission(String jobUser, String application) {
		// Follows the same order as the view check, but uses the control flags,
		// userListForUGControl and appListForControl: null owner, then flags, then group owners,
		// then the application template.
		if (null == jobUser) {
			return false;
		}

		boolean jobsControlPermission = false;
		if (jobUser.equals(userName)) {
			jobsControlPermission = allJobsControl || ownJobsControl;
		} else {
			jobsControlPermission = allJobsControl;
		}

		if (jobsControlPermission) {
			return true;
		}

		if (userListForUGControl != null && userListForUGControl.contains(jobUser)) {
			return true;
		}

		if (null == application) {
			return false;
		}

		// Builds the same key as the view check, from the text before the first colon.
		String appType = "JOBS_" + "Jobs of Application Template: " + application.split(":")[0];
		if (appListForControl != null && appListForControl.contains(appType)) {
			return true;
		}

		return false;
	}

	/* Getters && Setters */
	public boolean isAllJobsView() {
		return allJobsView;
	}

	/**
	 * Setters replace values the constructor computed, which directly changes what the check
	 * methods return.
	 */
	public void setAllJobsView(boolean allJobsView) {
		this.allJobsView = allJobsView;
	}

	public boolean isOwnJobsView() {
		return ownJobsView;
	}

	public void setOwnJobsView(boolean ownJobsView) {
		this.ownJobsView = ownJobsView;
	}

	public boolean isAllJobsControl() {
		return allJobsControl;
	}

	public void setAllJobsControl(boolean allJobsControl) {
		this.allJobsControl = allJobsControl;
	}

	public boolean isOwnJobsControl() {
		return ownJobsControl;
	}

	public void setOwnJobsControl(boolean ownJobsControl) {
		this.ownJobsControl = ownJobsControl;
	}

	public List<String> getUserListForUGView() {
		return userListForUGView;
	}

	public void setUserListForUGView(List<String> userListForUGView) {
		this.userListForUGView = userListForUGView;
	}

	public List<String> getUserListForUGControl() {
		return userListForUGControl;
	}

	public void setUserListForUGControl(List<String> userListForUGControl) {
		this.userListForUGControl = userListForUGControl;
	}

	public List<String> getAppListForView() {
		return appListForView;
	}

	public void setAppListForView(List<String> appListForView) {
		this.appListForView = appListForView;
	}

	public List<String> getAppListForControl() {
		return appListForControl;
	}

	public void setAppListForControl(List<String> appListForControl) {
		this.appListForControl = appListForControl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
