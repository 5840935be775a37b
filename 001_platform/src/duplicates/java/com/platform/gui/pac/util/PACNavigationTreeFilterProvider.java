/*
 * Decides which navigation tabs and tree nodes the GUI shows for the user of the current request.
 * Ids are matched as exact strings. The user comes from the Spring Security context principal,
 * cast to UserInfo, and permission checks go through the injected PermissionService, which must be
 * set before any call. Some nodes also depend on a config flag, a command run as the user, the
 * license edition of the session, or a properties file on disk; an id that matches no rule is
 * shown.
 */
package com.platform.gui.pac.util;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.navigation.service.NavigationTreeComponentFilter;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.ppm.common.util.FlowUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Class check the navigation trees components display under the specified node
 */
public class PACNavigationTreeFilterProvider implements NavigationTreeComponentFilter {
	private PermissionService permissionService;

	@Autowired
	private HttpServletRequest request;

	@Override
	public boolean checkNavigationTab(String navTabId) {
		// The two ids are mutually exclusive: a user with VIEW_CONFIGURE on Settings sees
		// "settings", every other user sees "normalUserSettings". A null navTabId throws
		// NullPointerException, because equals is called on it.
		if (navTabId.equals("settings"))
			return getSettingPermission();
		else if (navTabId.equals("normalUserSettings"))
			return !getSettingPermission();
		return true;
	}

	@Override
	public boolean checkTree(String treeNodeId) {
		// The node is hidden only when FlowUtil reports the component not installed. Otherwise
		// control falls through to the edition checks below, which return true for this id.
		if (treeNodeId.equals("SubmissionTemplates")) {
			boolean isInstalled = FlowUtil.isJFDInstalled();
			UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();
			if (!isInstalled) {
				return false;
			}
		}

		if (treeNodeId.equals("systemSetting")) {
			UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();
			Role[] roles = userinfo.getRoles();
            boolean aclPermission = permissionService.hasPermission(
					"Settings", Permission.VIEW_CONFIGURE, roles);
			// A user without the permission still sees the node when a sub-node would be visible.
			// For example, ENABLE_JOB_NOTIFICATION set to "y" makes this return true.
			return aclPermission || isSubNodesDiaplyed();

		} else if (treeNodeId.equals("alerts")
				|| treeNodeId.equals("jobNotifications")) {
			String JOB_NOTIFICATION = GuiHelper.getInstance().getConfigValue("ENABLE_JOB_NOTIFICATION");
	        // The match ignores case, and a missing value gives false, because
	        // "Y".equalsIgnoreCase(null) is false.
	        return "Y".equalsIgnoreCase(JOB_NOTIFICATION);
		} else if (treeNodeId.equals("winpasswd")) {
			 UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext()
						.getAuthentication().getPrincipal();
			 return isWinHostExist(userinfo.getUsername());
		} else {
			// The standard edition hides JobData and any other edition hides DataExplorer. Every
			// id that reaches this branch passes through both edition checks.
			String sessionId = request.getSession().getId();
			if(LicenseManager.isStandardEdition(sessionId)){
				if(treeNodeId.equals("JobData")){
					return false;
				}
			}else{
				if(treeNodeId.equals("DataExplorer")){
				 	return false;
				 }
			}
			// The node is shown only when the conf file loads and holds a non-blank
			// ServiceAddress. A missing or unreadable file leaves props empty, so getProperty
			// returns null and the node is hidden. A value of "  " trims to "" and also hides it.
			if (treeNodeId.equals("jobSubmissionIcon")) {
				InputStream input = null;
				Properties props = null;
				File lastAppPro = new File(GuiHelper.getInstance()
						.getGuiConfDir()
						+ File.separator
						+ "application"
						+ File.separator
						+ "citrix"
						+ File.separator
						+ "citrix.conf");
				try {
					props = new Properties();
					input = new FileInputStream(lastAppPro);
					props.load(input);
				} catch (Exception e) {
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (Exception e) {
						}
					}
				}
				if (null == props || null == props.getProperty("ServiceAddress")
						|| "".equals(props.getProperty("ServiceAddress").trim())) {
					return false;
				}
			}
		}
		return true;

	}

	/**
	 * Acts as the fallback for systemSetting. The config flag is checked first, so the shell
	 * command runs only when notifications are off.
	 */
	private boolean isSubNodesDiaplyed() {
		UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		String JOB_NOTIFICATION = GuiHelper.getInstance().getConfigValue("ENABLE_JOB_NOTIFICATION");
		if ("Y".equalsIgnoreCase(JOB_NOTIFICATION))
			return true;
		else if (isWinHostExist(userinfo.getUsername()))
			return true;
		else
			return false;
	}

	/**
	 * Assumes an authentication with a UserInfo principal is present; a missing one fails with an
	 * exception rather than returning false.
	 */
	private boolean getSettingPermission() {
		UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		Role[] roles = userinfo.getRoles();
        return permissionService.hasPermission("Settings",
				Permission.VIEW_CONFIGURE, roles);
	}

	/**
	 * Exit status 0 gives true and any other status gives false. The command runs again, with a
	 * new ShellHelper, on every check that reaches it.
	 */
	private boolean isWinHostExist(String userName) {
		ShellHelper shellHelper=new ShellHelper();
        String winHostCheckCmd="lshosts -R 'type=NTX64&&ncpus>0'";
        int retVal=shellHelper.executeLSFCommandAsUser(winHostCheckCmd, userName);
        return retVal==0;
	}

	/**
	 * @return the permissionService
	 */
	public PermissionService getPermissionService() {
		return permissionService;
	}

	/**
	 * @param permissionService
	 *            the permissionService to set
	 */
	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
}
