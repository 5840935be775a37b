/*
 * Returns every host group to a user who holds VIEW on ALL_HOSTS. The handler resolves the user
 * from the session, which sets currentUserName in WebServiceBase, before checking permission
 * through the user's roles. It fetches the groups from the host group service, wraps them with
 * their count, and maps an empty result to 404, a denied check to 403, and timeouts or LSF
 * failures to a localized 500.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.hostgroup.HostGroups;
import com.platform.pws.model.hostgroup.LSFHostGroup;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.HostGroupWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;

/**
 * Implement web service of host group
 * 
 */
public class HostGroupWebServiceImpl extends WebServiceBase implements HostGroupWebService {
    @Context
    private MessageContext msgContext;
    /**
     * Injected through the setter below and used only by hasPermission.
     */
    private RolePermissionService rolePermissionService;
    
    public void setRolePermissionService(RolePermissionService rolePermissionService) {
        this.rolePermissionService = rolePermissionService;
    }


    @Override
    public Response getHostGroups() {
        try {
            // get user name from http session
            Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }

            Resource resource = Resource.ALL_HOSTS;
            if (hasPermission(resource, Permission.VIEW, currentUserName)) {
                // The service is called with null, and a null or empty result is treated the same
                // way, as "no host groups" with 404.
                List<LSFHostGroup> hostgroups = ServiceFactory.getHostGroupService().getHostGroups(null);
                if (hostgroups == null || 0 == hostgroups.size()) {
                    ErrorMessage error =
                            new ErrorMessage(PWSUtil.getMessage("error.hostgroups.inexistence",
                                    msgContext.getHttpServletRequest().getLocale()));
                    return Response.status(Response.Status.NOT_FOUND).entity(error).build();
                }
                HostGroups hostGroupsData = new HostGroups();
                // The total is taken from the list itself, so it always equals the number of
                // elements returned.
                hostGroupsData.setTotal(hostgroups.size());
                hostGroupsData.setElements(hostgroups);

                return Response.ok(hostGroupsData).build();
            } else {
                ErrorMessage error =
                        new ErrorMessage(PWSUtil.getMessage("error.permission.denied.hostgroups",
                                msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Response.Status.FORBIDDEN).entity(error).build();
            }
        } catch (TimeoutException e) {
            ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                            msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (LSFException e) {
            ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("exception.getting.hostgroups",
                            msgContext.getHttpServletRequest().getLocale(), e.getMessage()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("exception.getting.hostgroups",
                            msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.serverError().entity(error).build();
        }
    }

    private boolean hasPermission(Resource resource, Permission permission, String userName) {
        // Works in the same steps as the check in HAWebServiceImpl: it looks up the user, collects
        // every role linked to that user, and asks the role permission service whether those roles
        // grant the numeric permission on the named resource.
        boolean hasPermission = false;

        User user = userService.findByName(userName);
        List<UserRole> userRoles = userRoleService.listByUsers(user);

        List<Role> roles = new ArrayList<Role>();
        for (UserRole userRole : userRoles) {
            roles.add(userRole.getRole());
        }
        hasPermission = rolePermissionService.checkRolePermissionByHibernate(resource.getResourceName(),
                permission.intValue(),
                roles.toArray(new Role[roles.size()]));

        return hasPermission;
    }

}
