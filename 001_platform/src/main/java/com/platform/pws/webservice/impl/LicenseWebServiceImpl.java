/*
 * Serves the /license REST resource. It reports the current license and installs a new license
 * file in the background, then reports that job's status. Each public endpoint first resolves the
 * caller from the servlet request and checks role permissions on the LSF license resource. A
 * license update stores an action record marked 200 (in progress) and submits an ActionTask that
 * holds this instance, the restart flag and the file content. It then replies 202 with a Location
 * ending in the record id, and getUpdateLicenseStatus turns the record's stored code and message
 * into the HTTP reply.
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
import com.platform.pws.model.license.LSFLicense;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.ActionService;
import com.platform.pws.service.PWSConfigDBService;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.LicenseWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.apache.log4j.Logger;

@Path("/license")
public class LicenseWebServiceImpl extends WebServiceBase implements LicenseWebService {
    private static Logger logger = Logger
            .getLogger(LicenseWebServiceImpl.class);
    /**
     * Injected by JAX-RS. It supplies the servlet request, which gives the locale, the caller's
     * identity and the base action URL.
     */
    @Context
    private MessageContext msgContext;
    /**
     * Dependencies are filled through setters. Being fields, they stay null until injection runs.
     */
    private RolePermissionService rolePermissionService;
    private PWSConfigDBService pwsConfigDBService;
    private ActionService actionService;
    
    public void setRolePermissionService(
            RolePermissionService rolePermissionService) {
        this.rolePermissionService = rolePermissionService;
    }


    public void setPwsConfigDBService(PWSConfigDBService pwsConfigDBService) {
        this.pwsConfigDBService = pwsConfigDBService;
    }    
    
    public ActionService getActionService() {
        return actionService;
    }
    
    public void setActionService(ActionService actionService) {
        this.actionService = actionService;
    }

    @Override
    public Response getLsfLicenseInfo() {
        // The locale is read before the try block so the catch block can still localize its error
        // text.
        Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
        
        try {
            // A non-null Response means the caller could not be resolved, and it is returned
            // unchanged. Otherwise currentUserName is used below.
            Response response = resolveCurrentUserName(msgContext
                    .getHttpServletRequest());
            if (response != null)
                return response;
            
            // Reading license info needs only VIEW permission. A null result means access is
            // allowed.
            Response rbacResult  = checkConfigRBACError(Permission.VIEW);
            if (rbacResult != null)
                return rbacResult;
            
            // The entry's key is the success flag and its value is the command output text, which
            // is parsed below.
            Map.Entry<Boolean, String> retAction = ServiceFactory
                    .getLicenseService().doAction("getlicenseinfo", "",
                            currentUserName, requestLocale);
            
            if (logger.isDebugEnabled()) {
                logger.debug("Do action result: key= " + retAction.getKey()
                        + ",value = " + retAction.getValue());
            };
            LSFLicense lsflicense = new LSFLicense();
            
            // Parsing example: output "return_code:102,a,b;more" splits on ";" to
            // "return_code:102,a,b", then on ":" to "102,a,b", then on "," to ["102","a","b"].
            // That gives code 102, which maps to "get.license.valid", formatted with "102" and
            // "b". Output with fewer than three comma fields throws an index exception, which the
            // generic catch below reports by class name.
            if (retAction.getValue().contains("return_code")) {
                String[] returnCode = retAction.getValue().split(";")[0]
                        .split(":")[1].split(",");
                int codeNum = Integer.parseInt(returnCode[0]);
                String returnString = returnCodeMessage(codeNum);
                
                // The same localized text goes back either as a 200 LSFLicense body on success or
                // as a 500 error body on failure.
                if (Boolean.TRUE.equals(retAction.getKey())) {
                    String outMsg = PWSUtil.getMessage(returnString,
                            requestLocale, returnCode[0], returnCode[2]);
                    lsflicense.setMessage(outMsg);
     
                    return Response.ok().entity(lsflicense).build();
                } else {
                    ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(returnString,
                            requestLocale, returnCode[0], returnCode[2]));
                    return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
                }
            } else {
                // Output without a return_code marker is embedded raw in a generic license-info
                // error.
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.getting.licenseInfo",
                        requestLocale, retAction.getValue()));
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
            }
        
        } catch (Exception e) {
            // Only LSFException messages reach the client. Any other exception is reported by its
            // class name alone.
            String excepMsg = e.getMessage();
            if (!(e instanceof LSFException))
                excepMsg = e.getClass().getName();
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.getting.licenseInfo",
                    requestLocale, excepMsg));
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }
    }

    
    /**
     * Performs the license update and returns a ReturnData whose result code is 400, 500 or 303.
     * The message is error text, or for 303 the URI to redirect to. It runs under the
     * currentUserName held by this instance, not a value passed in.
     */
    public ReturnData<Object> updateLicenseTask(String restartlim,
            String fileString, String requestURI, Locale locale) {

        ReturnData<Object> returnData = new ReturnData<Object>();;
        try {
            
            // The uploaded text is written out by the license service, and the returned path is
            // passed to the updatelicense action as its argument.
            String uploadFile = ServiceFactory.getLicenseService()
                    .uploadAction(fileString, currentUserName, locale);

            String action = "updatelicense";
            String cmdArg = uploadFile;

            Map.Entry<Boolean, String> retAction = ServiceFactory
                    .getLicenseService().doAction(action, cmdArg, 
                            currentUserName, locale);
            if (logger.isDebugEnabled()) {
                logger.debug("Upload action result: uploadFile = " + uploadFile);
                logger.debug("Do action result: key = " + retAction.getKey()
                        + ";value = " + retAction.getValue());
            }

            // The uploaded file is removed once the action has run, whatever its outcome. The
            // boolean result of delete is ignored.
            File destFile = new File(uploadFile);
            destFile.delete();

            // A successful call whose output still carries a return_code is treated as a rejected
            // license and reported as 400. Here the message uses fields 1 and 2, not 0 and 2 as in
            // getLsfLicenseInfo.
            if (Boolean.TRUE.equals(retAction.getKey())
                    && retAction.getValue().contains("return_code")) {
                String[] returnCode = retAction.getValue().split(";")[0]
                        .split(":")[1].split(",");

                int codeNum = Integer.parseInt(returnCode[0]);

                String returnString = returnCodeMessage(codeNum);
                returnData.setMessage(PWSUtil.getMessage(returnString, locale,
                        returnCode[1], returnCode[2]));
                returnData.setResultCode(400);
                return returnData;
             
            } else if (Boolean.FALSE.equals(retAction.getKey())) {
                returnData.setMessage(PWSUtil.getMessage("error.update.license", locale,
                        retAction.getValue()));
                
                returnData.setResultCode(500);
                return returnData;
                
            } else {
                // Reached only when the key is true and no return_code appears, which counts as a
                // successful update. The wait time defaults to 1 and is overridden from
                // configuration only when a restart is requested.
                int startWaitTime = 1;
                // The restart happens only for "y" in any letter case. A null or other value skips
                // it and goes straight to the 303 result.
                if (restartlim !=null && restartlim.equalsIgnoreCase("y")) {

                    try {
                        // A missing or non-numeric configuration value throws
                        // NumberFormatException, since Integer.parseInt(null) also throws it, so
                        // the wait falls back to 1.
                        startWaitTime = Integer.parseInt(pwsConfigDBService
                                .getConfigurationValueByName("PWS_WINDOWS_DAEMON_RESTART_TIME"));
                    } catch (NumberFormatException e) {
                        startWaitTime = 1;
                    }

                    Map.Entry<Boolean, String> resLimAction = ServiceFactory
                            .getDaemonCtrlService().doAction("restart", "lim",
                                    currentUserName, startWaitTime, locale);

                    if (logger.isDebugEnabled()) {
                        logger.debug("StartWaitTime is: " + startWaitTime);
                        logger.debug("Restart lim action result: key = "
                                + resLimAction.getKey() + ";value = "
                                + resLimAction.getValue());
                    }

                    // The sudoers check comes before the key check, so output that mentions
                    // lsf.sudoers yields the sudoers message even when the key is true.
                    if (resLimAction.getValue().contains("lsf.sudoers")) {
                        returnData.setMessage(PWSUtil.getMessage("error.sudersfile.configure.daemoncontrol", locale,
                                "restart", "lim"));
                        
                        returnData.setResultCode(500);
                        return returnData;
                        
                    } else if (Boolean.FALSE.equals(resLimAction.getKey())) {
                        returnData.setMessage(PWSUtil.getMessage("exception.daemons.action",
                                locale, "restart", "lim", resLimAction
                                        .getValue()));
                        returnData.setResultCode(500);
                        return returnData;
                        
                    }
                }
                // Code 303 with the request URI as message: getUpdateLicenseStatus turns this into
                // a See Other reply to that URI.
                returnData.setResultCode(303);
                returnData.setMessage(requestURI);
                return returnData;
               
            }
        } catch (TimeoutException e) {
            returnData.setResultCode(500);
            returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", locale,
                    PWSUtil.getTimeoutToString()));
            return returnData;

        } catch (Exception e) {
            String excepMsg = e.getMessage();
            if (!(e instanceof LSFException))
                excepMsg = e.getClass().getName();
            returnData.setMessage(PWSUtil.getMessage("error.update.license",
                    locale, excepMsg));
            returnData.setResultCode(500);
            return returnData;
        }
    }

    @Override
    public Response updateLSFLicense(MultipartBody multipart, 
            String restartlim) {
        Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
        String fileString = null;
        try {

            Response response = resolveCurrentUserName(msgContext
                    .getHttpServletRequest());
            if (response != null)
                return response;
            
            Response rbacResult  = checkConfigRBACError(Permission.VIEW_CONFIGURE);
            if (rbacResult != null)
                return rbacResult;

            // The multipart part must be named "file". Without it the request gets a 400 before
            // any action record is created.
            Attachment file = multipart.getAttachment("file");
            if (file == null)
            {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.getting.license.file",
                        requestLocale));

                return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
            }

            // The whole attachment is read into one String, which is handed to the task.
            fileString = file.getObject(String.class);


            // The record starts with code 200, which the status endpoint reports as in progress
            // until the task records its result. addRecord returns the id used in the polling URI,
            // for example base URL plus "/42".
            String requestURI = PWSUtil.getActionURL(msgContext
                    .getHttpServletRequest());
            ActionConfig actionConfig = new ActionConfig();
            actionConfig.setActionType(ActionType.update_license.toString());
            actionConfig.setRequestURI(requestURI);
            actionConfig.setResponseCode(200);
            int actionId = actionService.addRecord(actionConfig);
            String uri = requestURI+"/"+actionId;

            // The task receives this instance together with restartlim and the file content, so it
            // can run the update away from the request thread.
            ActionTask task = new ActionTask(ActionType.update_license, 
                    actionId, requestURI, msgContext.getHttpServletRequest().getLocale(),this,restartlim,fileString);

            ExecutorServiceManager.getInstance().getTaskExecutor()
                    .submit(task);
            // 202 Accepted, with Location pointing at the status URI the client should poll.
            return Response.accepted().location(new URI(uri)).build();


        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", 
                    msgContext.getHttpServletRequest().getLocale(),
                    PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
          


        } catch (Exception e) {
            String excepMsg = e.getMessage();
            if (!(e instanceof LSFException))
                excepMsg = e.getClass().getName();
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.update.license", requestLocale,
                    excepMsg));
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }
       
    }


    /**
     * Gathers every role linked to the named user and asks the role-permission service whether
     * those roles grant the permission on the resource name. userService and userRoleService come
     * from the base class.
     */
    private boolean hasPermission(Resource resource, Permission permission,
            String userName) {
        boolean hasPermission = false;
        User user = userService.findByName(userName);
        List<UserRole> userRoles = userRoleService.listByUsers(user);
        List<Role> roles = new ArrayList<Role>();
        for (UserRole userRole : userRoles) {
            roles.add(userRole.getRole());
        }
        hasPermission = rolePermissionService.checkRolePermissionByHibernate(
                resource.getResourceName(), permission.intValue(),
                roles.toArray(new Role[roles.size()]));

        return hasPermission;

    }

    /**
     * Returns a 403 response carrying a localized denial message, or null when the caller may
     * proceed. VIEW selects the view-denied message key, and any other permission selects the
     * configuration-denied key.
     */
    private Response checkConfigRBACError(Permission rbacPermission) throws Exception
            {
        String resourceString = rbacPermission.equals(Permission.VIEW)?
                "error.permission.denied.lsf.license.view":
                "error.permission.denied.lsf.license.configuration";
        // The caller is resolved again here, so this method can also be used on its own. A
        // resolution failure is returned as is.
        Response response = resolveCurrentUserName(msgContext
                .getHttpServletRequest());
        if (response != null)
            return response;
        
        Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
        if (!hasPermission(Resource.ALL_LSF_License, rbacPermission,
                currentUserName)) {
            ErrorMessage error = new ErrorMessage(PWSUtil
                    .getMessage(resourceString, requestLocale));

            return Response.status(Response.Status.FORBIDDEN).entity(error).build();
        }
        // Always null at this point, meaning permission was granted.
        return response;
    }


    /**
     * Maps a license command return code to a message key. Codes 101 to 106 each have their own
     * key, for example 104 gives "get.license.expired", and any other value such as 0 or 107 gives
     * "get.license.error.not.defined".
     */
    private String returnCodeMessage(int codeNum) throws Exception
            {
        String codeMessage = null;

        switch (codeNum) {
        case 101:
            codeMessage = "get.license.entitlement";

            break;
        case 102:
            codeMessage = "get.license.valid";

            break;
        case 103:
            codeMessage = "get.license.invalid";

            break;
        case 104:
            codeMessage = "get.license.expired";

            break;
        case 105:
            codeMessage = "get.license.error.not.found";

            break;
        case 106:
            codeMessage = "get.license.error.no.envdir";

            break;
        default:
            codeMessage = "get.license.error.not.defined";

            break;
        }
        return codeMessage;
    }


    @Override
    public Response getUpdateLicenseStatus(
            int actionId) {
        
        
        try {
        Response response = resolveCurrentUserName(msgContext
                .getHttpServletRequest());
        if (response != null)
            return response;
        
        
        Response rbacResult  = checkConfigRBACError(Permission.VIEW);
        if (rbacResult != null)
            return rbacResult;
        
        
        // An unknown id gets 400 with an action-status-not-found message.
        ActionConfig result = actionService.getActionResult(actionId);
        if(result == null)
        {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.action.status.not.found", 
                    msgContext.getHttpServletRequest().getLocale(),
                    String.valueOf(actionId)));
            return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
        }
        
        // A record of another action type gets the same reply as an unknown id, so this endpoint
        // only reports update_license actions.
        if(!result.getActionType().equals(ActionType.update_license.toString()))
        {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.action.status.not.found",
                    msgContext.getHttpServletRequest().getLocale(),
                    String.valueOf(actionId)));

            return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
        }
        
        // Stored code 200 means still running and returns 200 with a progress message. 201 and 303
        // are replayed as Created or See Other, with the stored message used as the URI.
        if(result.getResponseCode() == 200)
        {
            ReturnMessage message = new ReturnMessage(PWSUtil.getMessage("message.acion.in.progress",
                    msgContext.getHttpServletRequest().getLocale(),
                    String.valueOf(actionId)));
            return Response.ok().entity(message).build();
        }
        else if(result.getResponseCode() == 201)
            return Response.created(new URI(result.getResponseMessage())).build();
        else if(result.getResponseCode() == 303)
            
            return Response.seeOther(new URI(result.getResponseMessage())).build();
        else
        {
            // Any other stored code, such as 400 or 500 from updateLicenseTask, is replayed as
            // that HTTP status with the stored message as the error body.
            ErrorMessage error = new ErrorMessage(result.getResponseMessage());

            return Response.status(result.getResponseCode()).entity(error).build();
        }
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", 
                    msgContext.getHttpServletRequest().getLocale(),
                    PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();

        } catch (Exception e) {
            // The full exception is logged, but the client sees only its class name inside the
            // localized message.
            logger.error("Exception occured with details:"+e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.action", 
                    msgContext.getHttpServletRequest().getLocale(),
                    e.getClass().getName()));            
            return Response
                    .status(Response.Status.INTERNAL_SERVER_ERROR).entity(error)
                    .build();
        }
    }
    

}
