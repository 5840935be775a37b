/*
 * Base for the data-explore actions: Struts hands in the request, response and servlet context
 * through the with* methods, and the services arrive through setters. The request method also
 * captures the session, which, together with the user info and services, is copied into one
 * SubmissionsContext each time it is fetched. Form permission checks go through that refreshed
 * context, so the request must be injected before any permission or context-path call.
 */
package com.platform.gui.pac.dataexplore.action;

import com.platform.gui.framework.action.BaseAction;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;
import com.platform.gui.pac.dataexplore.util.SubmissionsContext;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.struts2.action.ServletContextAware;
import org.apache.struts2.action.ServletRequestAware;
import org.apache.struts2.action.ServletResponseAware;

public class AbstractActionSupport extends BaseAction implements
	ServletRequestAware, ServletResponseAware, ServletContextAware {
	private static final long serialVersionUID = 1L;
	/**
	 * The logger is named after the runtime subclass, so messages from subclasses appear under
	 * their own class names.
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
	 * One context per action instance; its fields are overwritten on every call to
	 * getSubmissionsContext rather than set once.
	 */
	protected SubmissionsContext submissionsContext = new SubmissionsContext();
	
	public String getContextPath() {
		return servletRequest.getContextPath();
	}
	
	@Override
	public String getUserName() {
		// Starts as an empty string so that callers get "" instead of null when there is no user
		// info.
		String userName = "";
		UserInfo userInfo = super.getUserInfo();
		if( userInfo != null ) {
			userName = userInfo.getUsername();
		}
		logger.debug("User name:" + userName);
		return userName;
	}
	
	/**
	 * Returns the name of the machine running this code, not the client's.
	 */
	public String getHostName() throws Exception {
		return InetAddress.getLocalHost().getHostName();
	}
	
	/**
	 * Keeps the forms that pass the permission check, in input order; an empty input list gives an
	 * empty result.
	 */
	public List<SubmissionForm> getPermissionList( List<SubmissionForm> formList ) throws Exception {
		List<SubmissionForm> r = new ArrayList<SubmissionForm>();
		for( SubmissionForm form : formList ) {			
			Boolean hasPermission = isFormHasPermission(form);
			if(hasPermission) {
				r.add(form);
			}
		}
		return r;
	}
	
	public Boolean isFormHasPermission( SubmissionForm form ) throws Exception {
		return getSubmissionsContext().isFormHasPermission(form);
	}
	
	/**
	 * Copies the current user and services into the shared context on every call, so values set
	 * after construction and the user of the current request are the ones used.
	 */
	protected SubmissionsContext getSubmissionsContext() {
		submissionsContext.setUserInfo(getUserInfo());
		submissionsContext.setPermissionService(permissionService);
		submissionsContext.setGroupUserService(groupUserService);
		submissionsContext.setUserService(userService);
		submissionsContext.setSession(session);
		return submissionsContext;
	}
	
	public void withServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public void withServletResponse(HttpServletResponse servletResponse) {
		this.servletResponse = servletResponse;
	}
	
	/**
	 * getSession() with no argument creates a session when none exists, so the session field is
	 * set once the request is injected.
	 */
	public void withServletRequest(HttpServletRequest servletRequest) {
		this.servletRequest = servletRequest;
		session = this.servletRequest.getSession();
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

	/**
	 * Replaces the session captured from the request.
	 */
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
