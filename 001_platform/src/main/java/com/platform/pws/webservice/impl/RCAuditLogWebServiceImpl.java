/*
 * Serves audit log entries for a time range to callers who have VIEW permission on the RC usage
 * resource. The handler resolves the caller through the inherited resolveCurrentUserName and
 * checks the role permission with hasPermission. It requires a Linux host and a supported version,
 * reads the output line cap from the configuration table, and then asks the RC logs service from
 * ServiceFactory for the entries. The ReturnData result code is mapped to an HTTP status, and
 * exceptions become localized error messages.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ResultCode;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.PWSConfigDBService;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.RCAuditLogWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class RCAuditLogWebServiceImpl extends WebServiceBase implements RCAuditLogWebService {
    /**
     * Records the line-cap fallback at debug level and unexpected exceptions at error level.
     */
    private static final Logger logger = Logger.getLogger(RCAuditLogWebServiceImpl.class);

    @Context
    private MessageContext msgContext;
    /**
     * Both services are set through their setters. hasPermission needs the role service, and the
     * line cap lookup needs the configuration service.
     */
    private RolePermissionService rolePermissionService;
    private PWSConfigDBService pwsConfigDBService;

    public void setPwsConfigDBService(PWSConfigDBService pwsConfigDBService) {
        this.pwsConfigDBService = pwsConfigDBService;
    }

    public void setRolePermissionService(RolePermissionService rolePermissionService) {
        this.rolePermissionService = rolePermissionService;
    }

    /**
     * Builds the user's role array from each user-role link and passes it with the resource name
     * and the permission's int value to checkRolePermissionByHibernate. A user with no roles gives
     * an empty array.
     */
    private boolean hasPermission(Resource resource, Permission permission, String userName) {
        boolean hasPermission = false;
        User user = userService.findByName(userName);
        List<UserRole> userRoles = userRoleService.listByUsers(user);
        List<Role> roles = new ArrayList<Role>();

        for (UserRole userRole : userRoles) {
            roles.add(userRole.getRole());
        }

        hasPermission = rolePermissionService.checkRolePermissionByHibernate(resource.getResourceName(),
                permission.intValue(), roles.toArray(new Role[roles.size()]));

        return hasPermission;
    }

    @Override
    public Response getRCAuditLogs(String startTime, String endTime) {
        try {
            // A non-null response ends the request. Otherwise currentUserName holds the caller's
            // name.
            Response response = super.resolveCurrentUserName(msgContext.getHttpServletRequest());

            if (response != null)
                return response;

            // check permission
            if (!hasPermission(Resource.RC_USAGE, Permission.VIEW, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.rc.logs.permission.denied", msgContext
                        .getHttpServletRequest().getLocale()));
                return Response.status(Response.Status.FORBIDDEN).entity(error).build();
            }

            // Only supported on Linux
            String osType = System.getProperty("os.name").toLowerCase();
            if (osType.toLowerCase().indexOf("linux") < 0) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.rc.logs.unsupported.platform", msgContext
                        .getHttpServletRequest().getLocale(), "LINUX"));
                return Response.status(Response.Status.NOT_IMPLEMENTED).entity(error).build();
            }

            String version = "10.1.0.6";
            // PWSUtil.isSupportedVersion is given the version string and the user name. A false
            // result gives a 501 that names the version.
            if (!PWSUtil.isSupportedVersion(version, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.rc.logs.unsupported.lsfversion", msgContext
                        .getHttpServletRequest().getLocale(), version));
                return Response.status(Response.Status.NOT_IMPLEMENTED).entity(error).build();
            }

            int maxReturnSize = 0;
            // A missing entry and a non-numeric value both end up in the catch, e.g. "abc" makes
            // parseInt throw. The default line count from PWSUtil is then used.
            try {
                String value = pwsConfigDBService.getConfigurationValueByName("PWS_MAX_LINES_OUTPUT");
                maxReturnSize = Integer.parseInt(value);
            } catch (Exception e) {
                logger.debug("The configurable item PWS_MAX_LINES_OUTPUT in table pws_configuration_table is null or invalid, use default value: "
                        + PWSUtil.getDefaultMaxReturnLines());
                maxReturnSize = PWSUtil.getDefaultMaxReturnLines();
            }

            // startTime and endTime are passed on as given, together with the line cap and the
            // locale for messages.
            ReturnData<Object> returnData = ServiceFactory.getRCLogsService().getLogs(currentUserName, startTime, endTime,
                    maxReturnSize, msgContext.getHttpServletRequest().getLocale());
            // SUCCESSS and CONFLICT send the service message as the bare entity, while the other
            // listed codes wrap it in an ErrorMessage.
            switch (returnData.getResultCode()) {
            case ResultCode.SUCCESSS:
                response = Response.ok().entity(returnData.getMessage()).build();
                break;
            case ResultCode.EXCEPTION_OCCURRED:
                response = Response.serverError().entity(new ErrorMessage(returnData.getMessage())).build();
                break;
            case ResultCode.NOT_FOUND:
                response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(returnData.getMessage())).build();
                break;
            case ResultCode.CONFLICT:
                response = Response.status(Response.Status.CONFLICT).entity(returnData.getMessage()).build();
                break;
            case ResultCode.REQUEST_ENTITY_TOO_LARGE:
                response = Response.status(Response.Status.REQUEST_ENTITY_TOO_LARGE).entity(new ErrorMessage(returnData.getMessage()))
                        .build();
                break;
            default:
                break;
            }
            return response;

        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest()
                    .getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (IllegalArgumentException e) {
            // Any IllegalArgumentException raised during the request is answered with 400 and its
            // own message.
            ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
        } catch (Exception e) {
            // The exception's full text goes to the log, but the client sees only its class name.
            logger.error(e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.rc.audit.logs", msgContext.getHttpServletRequest()
                    .getLocale(), e.getClass().getName()));
            return Response.serverError().entity(error).build();
        }
    }
}
