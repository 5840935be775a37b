/*
 * REST endpoints for high-availability applications: filtered and paged listing, single lookup,
 * starting actions asynchronously, and polling action status. Each public endpoint first resolves
 * the session user through the base class. It then checks a role permission on ALL_HA_APPS through
 * hasPermission before any work. doHAAction stores an ActionConfig whose response code 200 means
 * in progress and submits an ActionTask that holds this instance. It then returns 202 with a
 * Location ending in the record id, which getHAActionStatus reads to map the stored code to 200,
 * 201, 303 or an error. doHAActionTask reads the inherited currentUserName field rather than
 * taking the user as an argument.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.executorservice.ActionTask;
import com.platform.pws.executorservice.ExecutorServiceManager;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.action.ActionConfig;
import com.platform.pws.model.action.ActionType;
import com.platform.pws.model.ha.HAAction;
import com.platform.pws.model.ha.HAApplicationList;
import com.platform.pws.model.ha.HAApplicationStatus;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.ActionService;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.action.ActionUtil;
import com.platform.pws.webservice.HAWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class HAWebServiceImpl extends WebServiceBase implements HAWebService {
    private static final Logger logger = Logger.getLogger(HAWebServiceImpl.class);
    @Context
    private MessageContext msgContext;
    /**
     * Set by setter injection and needed by hasPermission; it has no getter.
     */
    private RolePermissionService rolePermissionService;
    /**
     * Stores and reads the ActionConfig records that link an action id to its progress and result.
     */
    private ActionService actionService;

    public void setRolePermissionService(RolePermissionService rolePermissionService) {
        this.rolePermissionService = rolePermissionService;
    }

    public ActionService getActionService() {
        return actionService;
    }

    public void setActionService(ActionService actionService) {
        this.actionService = actionService;
    }

    // Query comma separated ha applications in particular status
    // status: optional, querying by status
    // host: optional, querying by host
    // names: optional, querying by name
    // start: optional, only positive integer is valid number, default is 1
    // size: optional, only positive integer is valid number, default is MAX_INTEGER
    @Override
    public Response getHAApplications(String names, String status, String host, int start, int size) {
        try {
            // get user name from http session
            Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }

            if (!hasPermission(Resource.ALL_HA_APPS, Permission.VIEW, currentUserName)) {
                ErrorMessage error =
                        new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.status",
                                msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Response.Status.FORBIDDEN).entity(error).build();
            }

            // if size is not positive, use Integer.MAX_VALUE as size
            if (size <= 0) {
                size = Integer.MAX_VALUE;
            }

            // if start is not positive, use 1 as start
            if (start <= 0) {
                start = 1;
            }

            // validate the status parameter
            if (status != null) {
                try {
                    // The upper-cased name must match an HAApplicationStatus constant or the
                    // request gets 400; the service still receives the string as sent.
                    HAApplicationStatus.valueOf(status.toUpperCase());
                } catch (Exception e) {
                    return Response
                            .status(Response.Status.BAD_REQUEST)
                            .entity(
                                    new ErrorMessage(PWSUtil.getMessage("error.ha.bad.status",
                                            msgContext.getHttpServletRequest().getLocale()))).build();
                }
            }

            HAApplicationList haAppList =
                    ServiceFactory.getHAAppService().getHAAppList(names, status, host, start, size, currentUserName);
            // A null list means the service could not be reached (500); a list with total 0 falls
            // through to one of the two 404 answers.
            if (haAppList != null) {
                if (haAppList.getTotal() > 0) {
                    return Response.ok().entity(haAppList).build();
                }
                // The "does not exist" 404 names the requested applications only when at least one
                // name was given and neither host nor status filtered the query. For example,
                // names "a,b" alone gives that message, while "a,b" with a host gives the generic
                // "none found" message.
                if (PWSUtil.toList(names).size() >= 1
                        && (host == null || "".equals(host)) && (status == null || "".equals(status))) {
                    ErrorMessage error =
                            new ErrorMessage(PWSUtil.getMessage("error.ha.application.nonexist",
                                    msgContext.getHttpServletRequest().getLocale(), names));
                    return Response.status(Response.Status.NOT_FOUND).entity(error).build();
                } else {
                    // If none ha application found
                    ErrorMessage error =
                            new ErrorMessage(PWSUtil.getMessage("error.ha.application.none",
                                    msgContext.getHttpServletRequest().getLocale()));
                    return Response.status(Response.Status.NOT_FOUND).entity(error).build();

                }
            } else {
                // Failed to connect to the service
                ErrorMessage error =
                        new ErrorMessage(PWSUtil.getMessage("error.ha.down",
                                msgContext.getHttpServletRequest().getLocale()));
                return Response.serverError().entity(error).build();

            }
        } catch (TimeoutException e) {
            ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                            msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (LSFException e) {
            ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("exception.ha.application.status.failed",
                            msgContext.getHttpServletRequest().getLocale(), e.getMessage()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("exception.ha.application.status.failed",
                            msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.serverError().entity(error).build();
        }
    }


    @Override
    public Response getHAApplication(String application) {

        // A single application is a list query for that name with start 0, which becomes 1, and
        // size 1.
        return getHAApplications(application, null, null, 0, 1);
    }


    /**
     * Do Actions in HA application
     */

    @Override
    public Response doHAAction(HAAction action, String names) {
        try {
            // get user name from http session
            Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }

            // Check permission
            if (!hasPermission(Resource.ALL_HA_APPS, Permission.VIEW_CONTROL, currentUserName)) {
                ErrorMessage error =
                        new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.action",
                                msgContext.getHttpServletRequest().getLocale(), names));
                return Response.status(Response.Status.FORBIDDEN).entity(error).build();
            }

            if (names == null || "".equals(names)) {
                ErrorMessage error =
                        new ErrorMessage(PWSUtil.getMessage("error.ha.action.bad.request",
                                msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
            }

            // An action with no matching ActionType gets 400 before any record is stored.
            ActionType actionType = ActionUtil.convertHAAction2ActionType(action);
            if (actionType == null) {
                ErrorMessage error =
                        new ErrorMessage(PWSUtil.getMessage("error.ha.action.bad.request",
                                msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
            }

            String requestURI = PWSUtil.getActionURL(msgContext.getHttpServletRequest());

            // Convert Action into ActionConfig
            ActionConfig actionConfig = new ActionConfig();
            // The record starts with code 200, which getHAActionStatus reports as "in progress"
            // until the stored code changes.
            actionConfig.setActionType(actionType.toString());
            actionConfig.setRequestURI(requestURI);
            actionConfig.setResponseCode(Response.Status.OK.getStatusCode());

            // Save into db
            int actionId = actionService.addRecord(actionConfig);

            // Create URI
            String uri = requestURI + "/" + actionId;

            // The locale is read from the request now and passed in with this instance, the action
            // and the names, so the task does not need the request itself.
            ActionTask task =
                    new ActionTask(actionType, actionId, requestURI, msgContext.getHttpServletRequest().getLocale(),
                            this, action, names);

            // Submission returns at once; the caller gets 202 with a Location to poll instead of
            // waiting for the action.
            ExecutorServiceManager.getInstance().getTaskExecutor().submit(task);

            // Create location for polling

            return Response.accepted().location(new URI(uri)).build();
        } catch (TimeoutException e) {
            ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                            msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (IllegalArgumentException e1) {
            ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("exception.unknown.ha.action",
                            msgContext.getHttpServletRequest().getLocale(), action.toString()));
            return Response.status(Response.Status.BAD_REQUEST).entity(error).build();

        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.error(e.toString());
            }

            ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("exception.ha.action.failed",
                            msgContext.getHttpServletRequest().getLocale(), action.toString()));
            return Response.serverError().entity(error).build();
        }

    }

    /**
     * Run the HA action on the given applications. When the service returns no
     * result, a 303 pointing to the application list is returned.
     */
    public ReturnData<Object> doHAActionTask(HAAction action, String names, String requestURI, Locale locale) {
        try {
            ReturnData<Object> returnData =
                    ServiceFactory.getHAAppService().doAction(action, PWSUtil.toList(names), currentUserName, locale);

            if (returnData != null) {
                return returnData;
            }
            // The last path segment is dropped: "/ws/ha/act" becomes "/ws/ha".
            requestURI = requestURI.substring(0, requestURI.lastIndexOf("/"));

            // Except for "all", the names are added as a URL-encoded filter: "app1,app2" gives
            // "/ws/ha?names=app1%2Capp2".
            if (!"all".equals(names)) {
                requestURI += "?names=" + URLEncoder.encode(names, "UTF-8");
            }

            returnData = new ReturnData<Object>();
            // SEE_OTHER is the code that getHAActionStatus turns into a redirect to the stored
            // message.
            returnData.setResultCode(HttpServletResponse.SC_SEE_OTHER);
            returnData.setMessage(requestURI);

            return returnData;
        } catch (TimeoutException e) {

            // Failures are returned as ReturnData with a status code and a localized message
            // rather than thrown, using the locale passed in instead of a request.
            ReturnData<Object> returnData = new ReturnData<Object>();
            returnData.setResultCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", locale, PWSUtil.getTimeoutToString()));
            return returnData;

        } catch (IllegalArgumentException e) {

            ReturnData<Object> returnData = new ReturnData<Object>();
            returnData.setResultCode(HttpServletResponse.SC_BAD_REQUEST);
            returnData.setMessage(PWSUtil.getMessage("exception.unknown.ha.action", locale, action.toString()));
            return returnData;

        } catch (Exception e) {

            if (logger.isDebugEnabled()) {
                logger.error(e.toString());
            }

            ReturnData<Object> returnData = new ReturnData<Object>();
            returnData.setResultCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            returnData.setMessage(PWSUtil.getMessage("exception.ha.action.failed", locale, action.toString()));
            return returnData;
        }
    }

    /**
     * Check if the user has the given permission on the resource.
     */
    private boolean hasPermission(Resource resource, Permission permission, String userName) {
        // Builds the user's role list and asks the role-permission service whether any of those
        // roles has the permission on the resource.
        boolean hasPermission = false;

        // userService and userRoleService come from WebServiceBase; a user with no roles produces
        // an empty role array.
        User user = userService.findByName(userName);
        List<UserRole> userRoles = userRoleService.listByUsers(user);

        List<Role> roles = new ArrayList<Role>();
        for (UserRole userRole : userRoles) {
            roles.add(userRole.getRole());
        }
        hasPermission =
                rolePermissionService.checkRolePermissionByHibernate(resource.getResourceName(), permission.intValue(),
                        roles.toArray(new Role[roles.size()]));

        return hasPermission;
    }


    @Override
    public Response getHAActionStatus(String action, int actionId) {
        try {
            // Check actionId first
            if (actionId <= 0) {
                ErrorMessage error =
                        new ErrorMessage(PWSUtil.getMessage("error.action.bad.actionid",
                                msgContext.getHttpServletRequest().getLocale(), String.valueOf(actionId)));
                return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
            }

            // Get user name from http session
            Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }

            // Check current user permission
            if (!hasPermission(Resource.ALL_HA_APPS, Permission.VIEW, currentUserName)) {
                ErrorMessage error =
                        new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.action",
                                msgContext.getHttpServletRequest().getLocale(), String.valueOf(actionId)));
                return Response.status(Response.Status.FORBIDDEN).entity(error).build();
            }

            // Get the action
            ActionConfig result = actionService.getActionResult(actionId);

            // A missing record gives 400 with a not-found message rather than 404.
            if (result == null) {
                ErrorMessage error =
                        new ErrorMessage(PWSUtil.getMessage("error.action.status.not.found",
                                msgContext.getHttpServletRequest().getLocale(), String.valueOf(actionId)));
                return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
            }

            // The stored action type must match the action in the request path, so polling a
            // "start" record through another action's path gives the same 400 as a missing record.
            if (!result.getActionType().equals(ActionUtil.convertHAAction2ActionType(action).toString())) {
                ErrorMessage error =
                        new ErrorMessage(PWSUtil.getMessage("error.action.status.not.found",
                                msgContext.getHttpServletRequest().getLocale(), String.valueOf(actionId)));
                return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
            }

            // Stored 200 is reported as in progress, 201 becomes Created and 303 becomes See
            // Other, with the stored message as the Location. Any other code is returned as the
            // status with the stored message as error text.
            if (result.getResponseCode() == Response.Status.OK.getStatusCode()) {
                ReturnMessage message =
                        new ReturnMessage(PWSUtil.getMessage("message.acion.in.progress",
                                msgContext.getHttpServletRequest().getLocale(), String.valueOf(actionId)));
                return Response.ok().entity(message).build();
            } else if (result.getResponseCode() == Response.Status.CREATED.getStatusCode()) {
                // A stored message that is not a valid URI throws here and ends in the general 500
                // handler.
                return Response.created(new URI(result.getResponseMessage())).build();
            } else if (result.getResponseCode() == Response.Status.SEE_OTHER.getStatusCode()) {
                return Response.seeOther(new URI(result.getResponseMessage())).build();
            } else {
                // Error with certain error code
                ErrorMessage error = new ErrorMessage(result.getResponseMessage());
                return Response.status(result.getResponseCode()).entity(error).build();
            }
        } catch (TimeoutException e) {
            ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                            msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            // Unlike doHAAction, this handler logs the exception whether or not debug logging is
            // on.
            logger.error("Exception occured with details:" + e.toString());
            ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("exception.getting.action",
                            msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }
    }
}
