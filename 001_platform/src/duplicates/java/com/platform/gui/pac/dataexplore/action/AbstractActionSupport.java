/*
 * Base class for Struts 2 actions in the data explorer. It receives the servlet request, response
 * and context through the Struts aware setters, and the permission, group-user and user services
 * through plain setters; setting the request also captures its session. getPermissionList filters
 * submission forms through a shared SubmissionsContext. getSubmissionsContext refills that context
 * with the current user and these services before each check, so the services and the request
 * should be in place before any permission call.
 */
package com.platform.gui.pac.dataexplore.action;

import com.platform.gui.framework.action.BaseAction;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;
import com.platform.gui.pac.dataexplore.util.SubmissionsContext;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.util.ServletContextAware;

public class AbstractActionSupport extends BaseAction implements ServletRequestAware, ServletResponseAware,
        ServletContextAware {
    
    private static final long serialVersionUID = 1L;
    /**
     * Created per instance with getClass(), so log lines carry the concrete subclass name rather
     * than this base class.
     */
    private Logger logger = Logger.getLogger(getClass());
    protected HttpServletRequest servletRequest;
    protected HttpServletResponse servletResponse;
    protected ServletContext servletContext;
    
    protected PermissionService permissionService;
    protected GroupUserService groupUserService;
    protected UserService userService;
    protected HttpSession session;

    /**
     * One context per action instance, reused across calls; getSubmissionsContext overwrites its
     * user, services and session each time it is fetched.
     */
    protected SubmissionsContext submissionsContext = new SubmissionsContext();
    
    public String getContextPath() {
        return servletRequest.getContextPath();
    }

    @Override
    public String getUserName() {
        // Starts as the empty string, which is what is returned when the base class has no user
        // info.
        String userName = "";
        UserInfo userInfo = super.getUserInfo();
        if (userInfo != null) {
            userName = userInfo.getUsername();
        }
        logger.debug("User name:" + userName);
        return userName;
    }

    /**
     * Resolves the name of the machine running the server, not the client; a failed lookup
     * surfaces as the declared exception.
     */
    public String getHostName() throws Exception  {
        return InetAddress.getLocalHost().getHostName();
    }

    /**
     * Returns a new list in input order and leaves formList untouched. For example, three forms
     * where the second is denied give a two-element list, and an empty input gives an empty list.
     */
    public List<SubmissionForm> getPermissionList(List<SubmissionForm> formList) throws Exception {
        List<SubmissionForm> r = new ArrayList<SubmissionForm>();
        for (SubmissionForm form : formList) {
            Boolean hasPermission = isFormHasPermission(form);
            if (hasPermission) {
                r.add(form);
            }
        }
        return r;
    }

    public Boolean isFormHasPermission(SubmissionForm form) throws Exception {
        return getSubmissionsContext().isFormHasPermission(form);
    }

    /**
     * Pushes the current user info, the three services and the session into the shared context
     * before returning it, so a service or session replaced through a setter is seen by the next
     * permission check.
     */
    protected SubmissionsContext getSubmissionsContext() {
        submissionsContext.setUserInfo(getUserInfo());
        submissionsContext.setPermissionService(permissionService);
        submissionsContext.setGroupUserService(groupUserService);
        submissionsContext.setUserService(userService);
        submissionsContext.setSession(session);
        return submissionsContext;
    }


    @Override
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    @Override
    public void setServletResponse(HttpServletResponse servletResponse) {
        this.servletResponse = servletResponse;
    }

    @Override
    public void setServletRequest(HttpServletRequest servletRequest) {
        this.servletRequest = servletRequest;
        // getSession() with no argument returns the request's session, creating one if none
        // exists, so session is set from here on unless setSession replaces it.
        this.session = this.servletRequest.getSession();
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

    public HttpServletRequest getServletRequest() {
        return servletRequest;
    }
    
    public HttpServletResponse getServletResponse() {
        return servletResponse;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }
}
