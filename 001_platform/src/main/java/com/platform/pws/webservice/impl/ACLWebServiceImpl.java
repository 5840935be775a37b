/*
 * Exposes logon, logout and a cluster-administrator check as web service operations, each
 * returning an ACLResult that carries a result code and, where it applies, a token, message or
 * admin flag. Logon passes credentials to the shared security service and, on first success,
 * stores a local user record with a single role. The admin check reads roles back from that store
 * by the token's user name. The user, role and user-role services arrive through setters, and the
 * request context supplies the locale for messages, so all of these must be in place before any
 * operation runs.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.AuthenticationException;
import com.platform.gui.framework.security.UserNotFoundException;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.model.ResultCode;
import com.platform.pws.model.security.ACLResult;
import com.platform.pws.service.SecurityService;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.ACLWebService;

import java.util.List;
import java.util.Locale;

import jakarta.ws.rs.core.Context;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class ACLWebServiceImpl implements ACLWebService {
	
	private static Logger logger = Logger.getLogger(ACLWebServiceImpl.class);
	
	@Context
	MessageContext msgContext;
	
	private static final String NORMAL_USER = "Normal User";
	private static final String CLUSTER_ADMIN = "Cluster Administrator";
    /**
     * Read once when the class loads and lowercased, so the "win" test below also matches values
     * such as "Windows Server".
     */
    private static final String ostype = System.getProperty("os.name").toLowerCase();
	
	private UserService userService;
	private RoleService roleService;
	private UserRoleService userRoleService;
	
	public void setUserRoleService(UserRoleService userRoleService) {
        this.userRoleService = userRoleService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public void setRoleService(RoleService roleService) {
        this.roleService = roleService;
    }

    @Override
	public ACLResult logon(String userName, String password) {
		ACLResult result = new ACLResult();
		String domain = "";
		String domainUpper = "";
		int domainLoc = -1;		
		try {
	          // On Windows the account name is normalised before logon: "corp\alice" becomes
	          // "CORP\alice" by replacing the first match of the domain, and a name with no
	          // backslash such as "alice" becomes ".\alice".
	          if (ostype.indexOf("win") >= 0) {
	              domainLoc = userName.indexOf('\\');
	              if (domainLoc >= 0) {
	                  domain = userName.substring(0, domainLoc);
	                  domainUpper = domain.toUpperCase();
	                  userName = userName.replaceFirst(domain, domainUpper);
	              } else {
	                  userName = ".\\" + userName;
	              }
	          }			
			if(logger.isDebugEnabled()) {
                logger.debug("logon() The resulting logon user is [" + userName + "]");
            }
			// The request locale is used both for the security service logon and for looking up
			// the localised role name.
			Locale locale = msgContext.getHttpServletRequest().getLocale();
			String token = ServiceFactory.getSecurityService().logon(userName, password, locale);
			// A null token means logon failed without an exception, which is reported as
			// OPERATION_ERROR with a localised message.
			if(token != null) {
				User user = userService.findByName(userName);
				// Only a first logon creates a record. The new user gets Cluster Administrator if
				// the security service reports an LSF admin, otherwise Normal User. Existing users
				// keep the roles they already have.
				if(user == null) {
					user = new User();
					user.setName(userName);
					
					Role role = null;
					if(ServiceFactory.getSecurityService().isLSFAdminUser(userName)) { 
						role = roleService.findByName(CLUSTER_ADMIN, locale);
					}else {
						role = roleService.findByName(NORMAL_USER, locale);
					}
					userService.addAndAssignToRoles(user, role);
				}
				
				result.setToken(token);
				result.setResultCode(ResultCode.SUCCESSS);
			}else {
				result.setResultCode(ResultCode.OPERATION_ERROR);
				result.setMessage(PWSUtil.getMessage("error.logon.failed",
					    msgContext.getHttpServletRequest().getLocale()));
			}
		}catch(AuthenticationException e) {
			result.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			result.setMessage(e.getMessage());
		}catch(UserNotFoundException e) {
			result.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			result.setMessage(e.getMessage());
		}catch(LSFException e) {
			result.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			result.setMessage(e.getMessage());
		} 
		catch(IllegalArgumentException e) {
			result.setResultCode(ResultCode.BAD_REQUEST);
			result.setMessage(e.getMessage());
		} 
		catch(Exception e) {
			result.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			result.setMessage(e.getClass().getName());
		}
		return result;
	}

	@Override
	public ACLResult logout(String token) {
		ACLResult result = new ACLResult();
		// The security service's boolean alone decides success. A failure gets a localised
		// message.
		if(ServiceFactory.getSecurityService().logout(token)){
			result.setResultCode(ResultCode.SUCCESSS);
		}else{
			result.setResultCode(ResultCode.OPERATION_ERROR);
			result.setMessage(PWSUtil.getMessage("error.logout.failed",
				    msgContext.getHttpServletRequest().getLocale()));
		}
		return result;
	}
	
	@Override
	public ACLResult isClusterAdmin(String token) {
		ACLResult result = new ACLResult();
		SecurityService securityService = ServiceFactory.getSecurityService();
		// The token is validated before any lookup. An invalid token yields PERMISSION_DENIED and
		// no admin flag.
		if(securityService.validToken(token)){
			String currentUserName = securityService.getCurrentUserName(token);
			User user = userService.findByName(currentUserName);
			List<UserRole> useRoles = userRoleService.listByUsers(user);
			Boolean isClusterAdmin = Boolean.FALSE;
			// The user is an admin if any assigned role is named exactly "Cluster Administrator".
			// The loop stops at the first match, and a user with no roles gets false.
			for(UserRole userRole : useRoles){
				if(CLUSTER_ADMIN.equals(userRole.getRole().getName())){
					isClusterAdmin = Boolean.TRUE;
					break;
				}
			}
			result.setResultCode(ResultCode.SUCCESSS);
			result.setIsAdmin(isClusterAdmin);
		}else{
			result.setResultCode(ResultCode.PERMISSION_DENIED);
			result.setMessage(PWSUtil.getMessage("error.token.invalid",
				    msgContext.getHttpServletRequest().getLocale()));
		}
		return result;
	}	

}
