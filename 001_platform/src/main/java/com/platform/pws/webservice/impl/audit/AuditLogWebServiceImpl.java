/*
 * Serves the REST query for audit logs. It checks the requested action types and yyyy-MM-dd dates,
 * finds the logged-in user and checks that user's VIEW permission on the global audit resource. It
 * then reads a page of logs and a total count through the audit log service. Each rejection or
 * failure returns a response carrying a localized ErrorMessage rather than throwing. The services
 * are set through setters and the message context through @Context, so all must be in place before
 * a request arrives; getQueryAuditLogs normalizes paging and types, and hasPermission turns the
 * user into roles for the check.
 */
package com.platform.pws.webservice.impl.audit;

import com.ibm.icu.text.SimpleDateFormat;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.audit.AuditLog;
import com.platform.pws.model.audit.AuditLogs;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.AuditLogService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.AuditLogWebService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;

public class AuditLogWebServiceImpl implements AuditLogWebService{
	
	
	/**
	 * Injected by the JAX-RS runtime; supplies the HTTP request, whose locale is used in every
	 * error message and which is used to find the logged-in user.
	 */
	@Context
    private MessageContext msgContext;
	private UserService userService;
	private UserRoleService userRoleService;
	private RolePermissionService rolePermissionService;
	private RoleService roleService;
	private AuditLogService auditLogService;
	
	
	public void setAuditLogService(AuditLogService auditLogService) {
		this.auditLogService = auditLogService;
	}
	
	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}
	
	public void setUserRoleService(UserRoleService userRoleService) {
        this.userRoleService = userRoleService;
    }
	
	 public void setUserService(UserService userService) {
		this.userService = userService;
	}
	
	 public void setRoleService(RoleService roleService) {
	        this.roleService = roleService;
	    }
        /**
         * Get audit logs information
         */
		@Override
		public Response getAuditLogs(String startDate, String endDate, String actionTypes,
				Integer start, Integer size) {
			
			//check if user can operate audits
			String currentUserName = null;
			
			// Each listed type must name an ActionType constant ignoring case, so "all" passes
			// too; the first unknown one makes valueOf throw and the request fails with a server
			// error. A null value skips the check and later means every type except ALL.
			if(actionTypes != null){
	        	List<String> actionTypeList = PWSUtil.toList(actionTypes);
	
		    	try {
					for(String actionType : actionTypeList){
						ActionType.valueOf(actionType.toUpperCase());
					}
				} catch (Exception e) {
                    return Response
                           .serverError()
                           .entity(
                                   new ErrorMessage(PWSUtil.getMessage("exception.unknown.actionTypes", msgContext.getHttpServletRequest().getLocale()))).build();
				}
	        }
		    
		    // Dates are parsed with no time part, so each bound falls at midnight; a null bound
		    // reaches the service as null.
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    Date queryStartDate = null;
		    if(null != startDate){
		    	try {
					queryStartDate = sdf.parse(startDate);
				} catch (ParseException e1) {
					return Response
	                        .serverError()
	                        .entity(
	                                 new ErrorMessage(PWSUtil.getMessage("exception.unknown.startDates", msgContext.getHttpServletRequest().getLocale()))).build();
				}
		    }
		    
		    Date queryEndDate = null;
		    if(null != endDate){
		    	try {
		    		queryEndDate = sdf.parse(endDate);
				} catch (ParseException e1) {
					return Response
	                        .serverError()
	                        .entity(
	                                 new ErrorMessage(PWSUtil.getMessage("exception.unknown.endDates", msgContext.getHttpServletRequest().getLocale()))).build();
				}
		    }
			// Dates and types are checked before the user lookup; any exception from the lookup
			// becomes a server error, and a null name is rejected separately.
			try
	        {
	            currentUserName = PWSUtil.getLoginUserName(msgContext.getHttpServletRequest(), userService, roleService);
	        }
			catch (Exception ex)
	        {
	            // something wrong with LSF
	            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.logon.contact.lsf.failed", msgContext.getHttpServletRequest().getLocale()));
	            return Response.serverError().entity(error).build();
	        }
			if (currentUserName == null){
	        	ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.logon.cas.nousername", msgContext.getHttpServletRequest().getLocale()).toString());
	            return Response.serverError().entity(error).build();
	        }
			
			Resource resource = Resource.ALL_AUDITS;
			// check if user can view global audits
            if (hasPermission(resource, Permission.VIEW, currentUserName))
            {
                try
                {
                	// The first query returns the requested page; the second passes null start and
                	// size so its length is the total for the same filters. If the unpaged query
                	// comes back empty, the total falls back to the page length.
                	List<AuditLog> auditLogs = getQueryAuditLogs(queryStartDate, queryEndDate, actionTypes, start, size);
	                	if (null != auditLogs && 0!= auditLogs.size())
	                	{
		                	AuditLogs auditLogsData =  new AuditLogs();
		                	auditLogsData.setElements(auditLogs);
		                	int toalAuditLogsSize = auditLogs.size();
		                	List<AuditLog> allAuditLogs = getQueryAuditLogs(queryStartDate, queryEndDate, actionTypes, null, null);
		                	if(null != allAuditLogs && 0!= allAuditLogs.size())
			        	    {
		                		toalAuditLogsSize = allAuditLogs.size();
			        	    }
	                		auditLogsData.setTotal(toalAuditLogsSize);
			                return Response.ok().entity(auditLogsData).build();
	                	}
                    	// A null or empty page, such as a start beyond the last log, gives 404
                    	// rather than an empty list.
                    	ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.audits.inexistence", msgContext.getHttpServletRequest().getLocale()));
	                    return Response.status(Response.Status.NOT_FOUND).entity(error).build();
                }
                catch(Exception e)
                {
                	// The message carries only the exception's class name, not its text.
                	ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.audits", msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
                    return Response.serverError().entity(error).build();
                }

            }
            else
            {	
            	// The user name is made possessive for the message, except for the literal name
            	// "all".
            	if(!"all".equals(currentUserName)){
            		currentUserName = currentUserName + "'s";
            	}
            	ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.audits", msgContext.getHttpServletRequest().getLocale(), currentUserName));
                return Response.status(Response.Status.FORBIDDEN).entity(error).build();
            }
		}

		/**
		 * Get audit logs with actionType validation.
		 * @return List<AuditLog>
		 */
		private List<AuditLog> getQueryAuditLogs(Date startDate, Date endDate, String actionTypes,
				Integer start, Integer size) {
			// A null, zero or negative start becomes 1, and a zero or negative size becomes null,
			// the same value the unpaged count query passes. Example: start -3 and size 0 reach
			// the service as 1 and null.
			int defaultStart = 1;
			Integer realStartPage = start;
	    	Integer realSizePage = size;
			String realActionTypes[] = null;
	    	if(null == start || null != start && start <= 0){
	    		realStartPage = defaultStart;
	    	}
	    	if(null != size && size <= 0)
	    	{
	    		realSizePage = null;
	    	}
			// Only a whole value of "all", in any case, expands; within a list such as host,all
			// the ALL entry is passed upper-cased to the service like any other type.
			if(null == actionTypes || actionTypes.equalsIgnoreCase("all"))
	    	{
				//if actionTypes is null or "all",query all action type logs except ALL type
	    		ActionType[] validActionTypes = ActionType.values();
	    		// One slot fewer than there are constants because ALL is skipped; with 14
	    		// constants the array holds the other 13 names, and the fill loop relies on ALL
	    		// appearing exactly once.
	    		realActionTypes = new String[validActionTypes.length-1];
	    		int i = 0;
	    		for(ActionType validAction : validActionTypes){
	    			if(!validAction.toString().equals(ActionType.ALL.toString())){
	    				realActionTypes[i++] = validAction.toString();
	    			}
	    		}
	    	}else{
	    		List<String> actionTypeList = PWSUtil.toList(actionTypes);
			    // If the list is empty, realActionTypes stays null and the service receives null.
			    if(!actionTypeList.isEmpty())
				{
					realActionTypes = actionTypeList.toArray(new String[actionTypeList.size()]);
				}
			    if(realActionTypes != null)
				{
					for(int k=0;k<realActionTypes.length;k++)
					{
						// Upper-casing matches the names to ActionType constant names, e.g. host
						// becomes HOST.
						realActionTypes[k] = realActionTypes[k].toUpperCase();
					}
				}
	    	}
			return auditLogService.listByQueryParameters(startDate, endDate, realActionTypes, realStartPage, realSizePage);
		}

		/**
		 * Check permission
		 * @return boolean
		 */
		private boolean hasPermission(Resource resource, Permission permission, String userName)
	    {
			boolean hasPermission = false;
	    	// Collects the role of each of the user's UserRole links and asks the role permission
	    	// service whether those roles grant the permission's int value on the resource name.
	    	User user = userService.findByName(userName);
	    	List<UserRole> userRoles = userRoleService.listByUsers(user);
	    	List<Role> roles = new ArrayList<Role>();
	    	for (UserRole userRole : userRoles)
	    	{
	    		roles.add(userRole.getRole());
	    	}
	        hasPermission = rolePermissionService.checkRolePermissionByHibernate(
	        				resource.getResourceName(), 
	        				permission.intValue(),
	        				roles.toArray(new Role[roles.size()]));
	        return hasPermission;
	    }
}
