/*
 * Base class that holds the user and role services request handlers use to find out who is
 * calling. resolveCurrentUserName fills currentUserName and returns null when the caller may go
 * on; on failure it returns a ready error Response. A subclass therefore checks for a non-null
 * result and returns that Response at once. userService and roleService must be set through their
 * setters before that call, because both are passed to PWSUtil.
 */
package com.platform.pws.webservice;

import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.util.AuthenticationException;
import com.platform.pws.util.PWSUtil;

import java.util.concurrent.TimeoutException;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

public class WebServiceBase {
	
	protected UserService userService; 
	
	protected RoleService roleService;
	
	protected UserRoleService userRoleService;
	
	/**
	 * Set by resolveCurrentUserName from the name PWSUtil returns; starts as null.
	 */
	protected String currentUserName = null;
	
	public void setUserRoleService(UserRoleService userRoleService) {
		this.userRoleService = userRoleService;
	}

	public void setUserService(UserService userservice) {
		this.userService = userservice;
	}
	
	public void setRoleService(RoleService roleservice) {
		this.roleService = roleservice;
	}
	
	/**
	 * AuthenticationException maps to 403 with the exception's own message, and TimeoutException
	 * maps to 500 with the localized timeout text. Any other exception, or a lookup that returns
	 * normally with a null name, maps to 500 with a localized logon message. The specific catches
	 * come first, since the general Exception catch would otherwise take them.
	 */
	protected Response resolveCurrentUserName(HttpServletRequest req) throws Exception {
		try {
			currentUserName = PWSUtil.getLoginUserName (req, this.userService, this.roleService);
		} catch (AuthenticationException e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", req.getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();			
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.logon.contact.lsf.failed", req.getLocale()));
			return Response.serverError().entity(error).build();						
		}
		
		if (currentUserName == null) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.logon.cas.nousername", req.getLocale()));
			return Response.serverError().entity(error).build();						
		}
		return null;
	}
}
