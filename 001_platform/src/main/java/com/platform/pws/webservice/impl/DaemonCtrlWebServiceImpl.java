/*
 * Lets REST clients run daemon actions such as startup, shutdown, restart and reconfig on the LIM,
 * RES and MBD daemons. Each endpoint passes its daemon name to doDaemonControl. That method
 * resolves the current user, validates the action against DaemonAction, rejects reconfig for RES,
 * checks that the user's roles grant VIEW_CONTROL on all daemons, and then hands the action to the
 * daemon-control service. The service's result pair decides between 200 with its text and 500 with
 * a localized error. getMBDErrorMsg picks an MBD-specific message key, and getLIMRESFailsErrMsg
 * turns the action into readable words for the generic key. Exceptions are caught in each endpoint
 * and turned into 500 responses.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.daemonctrl.DaemonAction;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.PWSConfigDBService;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.DaemonCtrlWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class DaemonCtrlWebServiceImpl extends WebServiceBase implements DaemonCtrlWebService {
    static Logger logger = Logger.getLogger(DaemonCtrlWebServiceImpl.class);

    /**
     * Per-request context injected by JAX-RS; it gives the servlet request for user resolution and
     * the locale for every message.
     */
    @Context
    private MessageContext msgContext;

    /**
     * Role permissions decide access to daemon control; both services must be set before a request
     * is handled.
     */
    private RolePermissionService rolePermissionService;
    /**
     * Supplies the configured wait time passed to the daemon-control service.
     */
    private PWSConfigDBService pwsConfigDBService;
    
    public void setRolePermissionService(RolePermissionService rolePermissionService) {
        this.rolePermissionService = rolePermissionService;
    }
    
    public void setPwsConfigDBService(PWSConfigDBService pwsConfigDBService) {
        this.pwsConfigDBService = pwsConfigDBService;
    }
    
    
    @POST
    @Path("/lim/{action}")
    @Override
    public Response doLimAction(@PathParam("action") String action) {
        if (logger.isDebugEnabled()) {
            logger.debug(action + "LIM daemon");
        }
        try {
            return doDaemonControl(action, "lim");
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            // An LSFException contributes its own message; any other exception contributes only
            // its class name.
            String excepMsg = e.getMessage();
            if (!(e instanceof LSFException)) {
                excepMsg = e.getClass().getName();
            }
            String msgAction = getLIMRESFailsErrMsg(action.toString());
            ErrorMessage error =
                new ErrorMessage(PWSUtil.getMessage("exception.daemons.action",
                    msgContext.getHttpServletRequest().getLocale(), msgAction, "LIM", excepMsg));
            return Response.serverError().entity(error).build();
        }
    }
    
    /**
     * Maps startup, shutdown and reconfig, in any case, to "start up", "shut down" and
     * "reconfigure" for messages. Any other action, such as restart, is returned unchanged, and
     * null stays null.
     */
    private String getLIMRESFailsErrMsg(String action) {
        String msgAction = action;
        if (null != action) {
            if (msgAction.equalsIgnoreCase(DaemonAction.startup.toString())) {
                msgAction = "start up";
            }
            
            if (msgAction.equalsIgnoreCase(DaemonAction.shutdown.toString())) {
                msgAction = "shut down";
            }
            
            if (msgAction.equalsIgnoreCase(DaemonAction.reconfig.toString())) {
                msgAction = "reconfigure";
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("msgAction = " + msgAction);
        }
        return msgAction;
    }

    /**
     * 
     * Do the daemon actions (shutdown, startup, re-configure daemons or other customized actions)
     * 
     * @param action
     * @return Response
     * @throws Exception
     *
     */
    private Response doDaemonControl(String action, String daemonName) throws Exception {
        //given the current user has no permission by default 
        boolean hasPermission = false;

        //Find the current user
        Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
        // A non-null response from the base class ends the request before any check; otherwise
        // currentUserName holds the resolved user.
        if (response != null) {
            return response;
        }

        //Check if it is a known action
        if(action != null){
            try {
                // Lower-casing first lets "Startup" or "STARTUP" match the constant startup. An
                // unknown name makes valueOf throw, which returns 400. A null action skips this
                // check.
                DaemonAction.valueOf(action.toLowerCase());
            } catch (Exception e) {
                String msg = "exception.unknown.daemonAction";
                // Chooses the message key by daemon: LIM and MBD share one key, RES has its own,
                // and any other name uses the general key; each is formatted with the rejected
                // action.
                if ("lim".equalsIgnoreCase(daemonName)
                    || "mbd".equalsIgnoreCase(daemonName)) {
                    msg = "exception.unknown.daemonAction.lim.mbd";
                } else if ("res".equalsIgnoreCase(daemonName)) {
                    msg = "exception.unknown.daemonAction.res";
                }

                return Response.status(Response.Status.BAD_REQUEST).entity(new ErrorMessage(PWSUtil.getMessage(msg,
                    msgContext.getHttpServletRequest().getLocale(), action))).build();
            }
        }
        //RES reconfig is rejected as unmatched parameters.
        if (daemonName.equalsIgnoreCase("res")
            && (action.toString().equalsIgnoreCase("reconfig"))) {
            ErrorMessage error =
                new ErrorMessage(PWSUtil.getMessage("error.unmatch.parameters.daemonAction",
                    msgContext.getHttpServletRequest().getLocale(), action));
            return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
        }

        //Check if the current user has the permission.
        Resource resource = Resource.ALL_DAEMONS;
        // Access requires VIEW_CONTROL on ALL_DAEMONS through the user's roles; without it the
        // request gets 403.
        hasPermission = hasPermission(resource, Permission.VIEW_CONTROL, currentUserName);
        if (hasPermission) {
            // Falls back to 1 when the configured PWS_WINDOWS_DAEMON_RESTART_TIME is not an
            // integer. For example, "abc" or a null value gives 1, while "5" gives 5.
            int startWaitTime = 1;
            try {
                startWaitTime =
                    Integer.parseInt(pwsConfigDBService.getConfigurationValueByName("PWS_WINDOWS_DAEMON_RESTART_TIME"));
            } catch (NumberFormatException e) {
                startWaitTime = 1;
            }
            // The entry's key reports success, and its value carries the service's output text,
            // which is also searched just below.
            Map.Entry<Boolean, String> retAction =
                ServiceFactory.getDaemonCtrlService().doAction(action, daemonName, currentUserName, startWaitTime,
                    msgContext.getHttpServletRequest().getLocale());
            if (logger.isDebugEnabled()) {
                logger.debug("Do action result: key = " + retAction.getKey() + ";value = " + retAction.getValue());
            }
            //If the result is related to the sudoers file, return ServerError.
            if (retAction.getValue().contains("lsf.sudoers")) {
                // Output that mentions lsf.sudoers is answered with a dedicated 500 message that
                // names the readable action and the daemon, before success is even looked at.
                String msgAction = action.toString();
                msgAction = getLIMRESFailsErrMsg(action);
                ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("error.sudersfile.configure.daemoncontrol",
                        msgContext.getHttpServletRequest().getLocale(), msgAction, daemonName));
                return Response.serverError().entity(error).build();
            }
            // Boolean.TRUE.equals treats a null key as failure rather than throwing.
            if (Boolean.TRUE.equals(retAction.getKey())) {
                
                return Response.ok().entity(new ReturnMessage(retAction.getValue())).build();
            } else {
                final String normalErr = "exception.daemons.action";
                // For MBD, startup, reconfig, restart and shutdown have their own key, which takes
                // only the service text. Every other case uses the generic key, which also takes
                // the readable action and the daemon name.
                String msg = getMBDErrorMsg(action, daemonName);
                ErrorMessage error = null;
                if (msg.equalsIgnoreCase(normalErr)) {
                    String msgAction = action.toString();
                    msgAction = getLIMRESFailsErrMsg(action);
                    error = new ErrorMessage(PWSUtil.getMessage(msg, msgContext.getHttpServletRequest().getLocale(),
                        msgAction, daemonName, retAction.getValue()));
                } else {
                    error =
                        new ErrorMessage(PWSUtil.getMessage(msg, msgContext.getHttpServletRequest().getLocale(),
                            retAction.getValue()));
                }
                
                return Response.serverError().entity(error).build();
            }
        } else {
            // Users without the permission get 403 without the daemon-control service being
            // called.
            ErrorMessage error =
                new ErrorMessage(PWSUtil.getMessage("error.permission.denied.daemoncontrol",
                    msgContext.getHttpServletRequest().getLocale()));
            return Response.status(Response.Status.FORBIDDEN).entity(error).build();
        }
    }

    /**
     * Find out whether current user has the specified permission of the resource. 
     *
     * @param resource {@link Resource}
     * @param permission {@link Permission}
     * @return if current user has been assigned specified permission of the resource. 
     *
     */
    private boolean hasPermission(Resource resource, Permission permission, String userName) {
        // Collects the role of each of the user's UserRole links and passes them, with the
        // resource name and the permission's integer value, to the role-permission service, whose
        // answer is returned directly.
        boolean hasPermission = false;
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

    @POST
    @Path("/res/{action}")
    @Override
    public Response doResAction(@PathParam("action") String action) {
        if (logger.isDebugEnabled()) {
            logger.debug(action + "RES daemon");
        }
        try {
            // Error handling matches doLimAction, with RES named in the message.
            return doDaemonControl(action, "res");
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            String excepMsg = e.getMessage();
            if (!(e instanceof LSFException)) {
                excepMsg = e.getClass().getName();
            }
            String msgAction = getLIMRESFailsErrMsg(action.toString());
            ErrorMessage error =
                new ErrorMessage(PWSUtil.getMessage("exception.daemons.action",
                    msgContext.getHttpServletRequest().getLocale(), msgAction, "RES", excepMsg));
            return Response.serverError().entity(error).build();
        }
    }

    @POST
    @Path("/mbd/{action}")
    @Override
    public Response doMbdAction(@PathParam("action") String action) {
        if (logger.isDebugEnabled()) {
            logger.debug(action + "MBD daemon");
        }
        try {
            return doDaemonControl(action, "mbd");
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            // Unlike LIM and RES, failures here use an MBD-specific key when the action has one.
            // For example, "shutdown" uses exception.daemons.action.mbd.shutdown and is formatted
            // with only the exception text.
            String normalErr = "exception.daemons.action";
            String msg = getMBDErrorMsg(action, "MBD");
            ErrorMessage error = null;
            String excepMsg = e.getMessage();
            if (!(e instanceof LSFException)) {
                excepMsg = e.getClass().getName();
            }
            if (msg.equalsIgnoreCase(normalErr)) {
                String msgAction = action.toString();
                msgAction = getLIMRESFailsErrMsg(action);
                error = new ErrorMessage(PWSUtil.getMessage(msg, msgContext.getHttpServletRequest().getLocale(),
                    msgAction, "MBD", excepMsg));
            } else {
                error = new ErrorMessage(PWSUtil.getMessage(msg, msgContext.getHttpServletRequest().getLocale(),
                    excepMsg));
            }
            return Response.serverError().entity(error).build();
        }   
        
    }
    
    /**
     * Returns the generic key unless the daemon name is MBD, in any case, and the action matches
     * one of four DaemonAction names; a null or unmatched action keeps the generic key.
     */
    private String getMBDErrorMsg(String action, String daemonName) {
        final String normalErr = "exception.daemons.action";
        String msg = normalErr;
        //if it not MBD, return the normal error message.
        if (daemonName.equalsIgnoreCase("MBD") && action != null) {
            String actionName = action.toLowerCase();
            if (actionName.equalsIgnoreCase(DaemonAction.startup.toString())) {
                msg = "exception.daemons.action.mbd.startup";
            } else if (actionName.equalsIgnoreCase(DaemonAction.reconfig.toString())) {
                msg = "exception.daemons.action.mbd.reconfig";
            } else if (actionName.equalsIgnoreCase(DaemonAction.restart.toString())) {
                msg = "exception.daemons.action.mbd.restart";
            } else if (actionName.equalsIgnoreCase(DaemonAction.shutdown.toString())) {
                msg = "exception.daemons.action.mbd.shutdown";
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("msg = " + msg);
        }
        return msg; 
    }
    
}
