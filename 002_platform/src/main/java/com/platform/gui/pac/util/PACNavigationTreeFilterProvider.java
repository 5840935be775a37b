/*
 * Decides which navigation tabs and tree nodes the current user sees, for a navigation framework
 * that calls the two check methods with an id and hides the item when false comes back. Each check
 * reads the signed-in UserInfo from the Spring Security context and combines several sources: the
 * "Settings" VIEW_CONFIGURE permission from the injected PermissionService, the
 * ENABLE_JOB_NOTIFICATION config value, a host query run as the user, the license edition tied to
 * the HTTP session, and a ServiceAddress property read from a config file. Ids that no rule
 * matches stay visible.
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

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;

public class PACNavigationTreeFilterProvider implements
        NavigationTreeComponentFilter {
    /**
     * Not autowired, so it must be supplied through setPermissionService before any settings check
     * runs, or hasPermission is called on null.
     */
    private PermissionService permissionService;
    /**
     * Used only to get the session id that the license edition check needs.
     */
    @Autowired
    private HttpServletRequest request;
    public PACNavigationTreeFilterProvider() {
    }

    @Override
    public boolean checkNavigationTab(String navTabId) {
        // "settings" and "normalUserSettings" are complements: a user with VIEW_CONFIGURE sees the
        // first and not the second, and a user without it sees only the second.
        if (navTabId.equals("settings")) {
            return getSettingPermission();
        } else if (navTabId.equals("normalUserSettings")) {
            return !getSettingPermission();
        } else {
            return true;
        }
    }

    @Override
    public boolean checkTree(String treeNodeId) {
        // An installed flow component does not return here but falls through to the final branch,
        // where this id ends up visible.
        if (treeNodeId.equals("SubmissionTemplates")) {
            boolean isInstalled = FlowUtil.isJFDInstalled();
            UserInfo userinfo = (UserInfo)SecurityContextHolder
                    .getContext().getAuthentication()
                    .getPrincipal();
            if (!isInstalled) {
                return false;
            }
        }

        if (treeNodeId.equals("systemSetting")) {
            UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext()
                    .getAuthentication().getPrincipal();
            Role[] roles = userinfo.getRoles();
            boolean aclPermission = permissionService.hasPermission("Settings",
                    Permission.VIEW_CONFIGURE, roles);
            // Without the permission, the node is still shown if either of its sub-nodes
            // (notifications or the Windows password page) would be shown, so the parent is never
            // hidden above a visible child.
            return aclPermission ? aclPermission : isSubNodesDiaplyed();
        } else if (treeNodeId.equals("alerts")
                || treeNodeId.equals("jobNotifications")) {
            String JOB_NOTIFICATION = GuiHelper.getInstance().getConfigValue(
                    "ENABLE_JOB_NOTIFICATION");
            // Only "Y" in any case enables these nodes; a missing value (null) fails
            // equalsIgnoreCase and hides them.
            return "Y".equalsIgnoreCase(JOB_NOTIFICATION) ? true : false;
        } else if (treeNodeId.equals("winpasswd")) {
            UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext()
                    .getAuthentication().getPrincipal();
            return isWinHostExist(userinfo.getUsername());
        } else {
            String sessionId = request.getSession().getId();
            // Standard edition hides JobData, and every other edition hides DataExplorer. Other
            // ids pass this step unchanged.
            if (LicenseManager.isStandardEdition(sessionId)) {
                if (treeNodeId.equals("JobData")) {
                    return false;
                }
            } else if (treeNodeId.equals("DataExplorer")) {
                return false;
            }
            
            if(treeNodeId.equals("jobSubmissionIcon")) {
            	InputStream input = null;
            	Properties props = null;
                // The file sits at <gui conf dir>/application/citrix/citrix.conf.
                File lastAppPro = new File(GuiHelper.getInstance().getGuiConfDir() + File.separator + "application" 
                		+ File.separator + "citrix" + File.separator + "citrix.conf");
                try {
                	// The Properties object is created before the stream opens, so a missing or
                	// unreadable file leaves it empty and the node resolves to hidden instead of
                	// throwing.
                	props = new Properties();
                	input = new FileInputStream(lastAppPro);
                	props.load(input);
                } catch (Exception e) {
                	// a missing or unreadable citrix.conf leaves the properties empty
                } finally {
                	if (input != null) {
                		try {
                			input.close();
                		} catch (Exception e) {
                		}
                	}
                }
                
                if(null != props) {
                	String ServiceAddress = props.getProperty("ServiceAddress");
                	// The node is shown only for a non-blank ServiceAddress; a value of "   "
                	// trims to "" and hides it.
                	if(null != ServiceAddress && !"".equals((ServiceAddress.trim()))) {
                		return true;
                	} else {
                		return false;
                	}
                } else {
                	return false;
                }
            }
            
            return true;
        }
    }

    /**
     * Repeats the alerts and winpasswd rules so the systemSetting fallback agrees with what those
     * child nodes return; the cheap config check runs first and short-circuits the shell call.
     */
    private boolean isSubNodesDiaplyed() {
        UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext()
                .getAuthentication().getPrincipal();
        String JOB_NOTIFICATION = GuiHelper.getInstance().getConfigValue(
                "ENABLE_JOB_NOTIFICATION");
        if ("Y".equalsIgnoreCase(JOB_NOTIFICATION)) {
            return true;
        }
        if (isWinHostExist(userinfo.getUsername())) {
            return true;
        }
        return false;
    }

    /**
     * Shared by both settings tab ids; the result depends only on the roles of the current
     * principal.
     */
    private boolean getSettingPermission() {
        UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext()
                .getAuthentication().getPrincipal();
        Role[] roles = userinfo.getRoles();
        return permissionService.hasPermission("Settings",
                Permission.VIEW_CONFIGURE, roles);
    }

    /**
     * Runs a host query with a resource requirement (type NTX64, more than zero CPUs) as the given
     * user. A new ShellHelper and a new command run happen on every call, so each winpasswd or
     * systemSetting check pays for a process.
     */
    private boolean isWinHostExist(String userName) {
        ShellHelper shellHelper = new ShellHelper();
        String winHostCheckCmd = "lshosts -R 'type=NTX64&&ncpus>0'";
        int retVal = shellHelper.executeLSFCommandAsUser(winHostCheckCmd,
                userName);
        // An exit status of 0 counts as at least one matching host; any nonzero status, including
        // a failed command, gives false.
        return retVal == 0;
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

    /**
     * @return the request
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * @param request
     *            the request to set
     */
    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

}
