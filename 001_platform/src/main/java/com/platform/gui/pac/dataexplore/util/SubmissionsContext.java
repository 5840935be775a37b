/*
 * Decides whether the current user may use a submission form, using the user, the permission,
 * group and user services, and the HTTP session given to the constructor or the setters.
 * isFormHasPermission sends custom forms to a check of named custom-form permissions. It sends
 * every other form to an application and edition check by AppManage, which is built from the
 * username and the session id. All collaborators must be set before a check runs, because the
 * no-argument constructor leaves them null.
 */
package com.platform.gui.pac.dataexplore.util;

import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.dataexplore.model.CustomSubmissionForm;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;

import java.util.List;

import jakarta.servlet.http.HttpSession;

public class SubmissionsContext {
    
    private UserInfo userInfo;
    private PermissionService permissionService;
    private GroupUserService groupUserService;
    private UserService userService;
    private HttpSession session;
    
	public SubmissionsContext(){}
	
    public SubmissionsContext(UserInfo userInfo,
            PermissionService permissionService,
            GroupUserService groupUserService,
            UserService userService,
            HttpSession session){
        this.userInfo = userInfo;
        this.permissionService = permissionService;
        this.groupUserService = groupUserService;
        this.userService = userService;
        this.session = session;
    }
	
	/**
	 * The choice rests on the runtime type alone, so any subclass of CustomSubmissionForm also
	 * takes the custom path.
	 */
	public Boolean isFormHasPermission(SubmissionForm form) throws Exception {
	    Boolean r = true;
        if (form instanceof CustomSubmissionForm) {
            r = isCustomerFormHasPermission(form);
        }else{
            r = isDefaultFormHasPermission(form);//default submission form;
        }
		return r;
	}
	
	public Boolean isDefaultFormHasPermission(SubmissionForm form) {
	    // A new AppManage is built on each call, so nothing carries over between checks; userInfo
	    // and session must be non-null here.
	    AppManage appManage = new AppManage(userInfo.getUsername(),session.getId());
	    return appManage.checkAppAndEdition(form.getAppName(),permissionService);//default submission form;
	}
    /**
     * Grants access in three steps and stops at the first that passes: the permission for all
     * custom forms, then ownership together with the own-forms permission, then a per-group
     * permission for any user group the form's owner belongs to.
     */
    public Boolean isCustomerFormHasPermission(SubmissionForm form) throws Exception {
        Boolean r = false;

        boolean hasAllPermission = permissionService.hasPermission("CUSTOM_SUBMISSION_FORM_All Custom Submission Forms", 1);
        boolean hasOwnPermission = permissionService.hasPermission("CUSTOM_SUBMISSION_FORM_Own Submission Forms", 1);
        // hasAllPermission is tested first, so when it holds the owner is never read; otherwise
        // getOwner must return non-null.
        if (hasAllPermission || (form.getOwner().equals(userInfo.getUsername()) && hasOwnPermission)) {
            r = true; // user own this custom group
        } else { // check whether any user group of the owner is permitted
            // Example: an owner in groups g1 and g2 leads to a check of the name ending in g1 and
            // then the one ending in g2, returning true at the first one granted; an owner in no
            // group gives false.
            List<GroupUser> groupUsers = getGroupUsers(form.getOwner());
            for (GroupUser gu : groupUsers) {
                String groupName = gu.getGroup().getName();
                String formPermission = "CUSTOM_SUBMISSION_FORM_Forms of users in User Group: " + groupName;
                if (permissionService.hasPermission(formPermission, 1)) {
                    r = true;
                    break;
                }
            }

        }
        return r;
    }
    /**
     * Looks up the owner's User by name, then lists that user's group memberships.
     */
    private List<GroupUser> getGroupUsers(String userName) {
        User user = userService.findByName(userName);
        return groupUserService.listByUsers(user);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public PermissionService getPermissionService() {
        return permissionService;
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    public GroupUserService getGroupUserService() {
        return groupUserService;
    }

    public void setGroupUserService(GroupUserService groupUserService) {
        this.groupUserService = groupUserService;
    }

    public UserService getUserService() {
        return userService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public HttpSession getSession() {
        return session;
    }

    public void setSession(HttpSession session) {
        this.session = session;
    }

}
