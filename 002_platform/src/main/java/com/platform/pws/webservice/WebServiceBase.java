package com.platform.pws.webservice;

import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.util.AuthenticationException;
import com.platform.pws.util.PWSUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Response;

import java.util.concurrent.TimeoutException;

/**
 * Services are injected through setters, so each is null until wiring completes. currentUserName
 * is per-instance state written by resolveCurrentUserName; if one instance served concurrent
 * requests, callers could read a name set by another request, so cxf/cxf-ws.xml makes each service
 * that extends this class a prototype bean, one instance per request.
 */
public class WebServiceBase {

    protected UserService userService;
    protected RoleService roleService;
    protected UserRoleService userRoleService;
    protected String currentUserName = null;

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
     * Resolves the logged-in user into currentUserName; returns an error response, or null on success.
     */
    protected Response resolveCurrentUserName(HttpServletRequest request) throws Exception {
        // Outcomes map as follows: an authentication failure gives 403, a timeout gives 500 with
        // the localized timeout text, any other exception gives 500 with a generic logon failure,
        // and a null name also gives 500. The catch order matters; the generic Exception catch
        // must stay last or the specific cases become unreachable and fail to compile.
        try {
            currentUserName = PWSUtil.getLoginUserName(request, userService, roleService);
        } catch (AuthenticationException e) {
            ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.status(Response.Status.FORBIDDEN).entity(error).build();
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", request.getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.logon.contact.lsf.failed", request.getLocale()));
            return Response.serverError().entity(error).build();
        }

        // A lookup that succeeds but yields no name is still treated as a failure, so callers
        // never go on with a null user.
        if (currentUserName == null) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.logon.cas.nousername", request.getLocale()));
            return Response.serverError().entity(error).build();
        }
        // A null return means success, so callers must check for null before using
        // currentUserName.
        return null;
    }
}
