package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.common.util.AppHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedCredentialsNotFoundException;
import org.springframework.security.web.authentication.preauth.RequestHeaderAuthenticationFilter;

public class RequestHeaderPreAuthenticatedProcessingFilter extends RequestHeaderAuthenticationFilter {

    private String principalRequestHeader = System.getProperty("PrincipalRequestHeader");
    private final String Oauth2RequestHeader = "Auth-User";
    private AuthenticationSuccessHandler successHandler = new SavedRequestAwareAuthenticationSuccessHandler();
    private boolean exceptionIfHeaderMissing;

    protected Object getPreAuthenticatedPrincipal(HttpServletRequest request) {
        // principal request header cannot be null to determine an user's automatic
        // identity, filter cannot continue without it
        String principal = AppHelper.populatePreAuthHeader(request);

        if (principal == null) {
            // fall back to the user that the oauth2 rest filter puts into the request as an
            // attribute (a client's header of that name names no one);
            // make sure it isnt something like null, and continue pre auth
            Object obj = request.getAttribute(Oauth2RequestHeader);
            if (obj != null) {
                principal = (String) obj;
                // for an anonymous/unloggedin user
                if ("".equals(principal.trim()) || "null".equalsIgnoreCase(principal.trim())) {
                    principal = null;
                }
            }
        }

        // if exception is needed and there is no principal, exception
        if (principal == null && exceptionIfHeaderMissing) {
            throw new PreAuthenticatedCredentialsNotFoundException(principalRequestHeader
                    + " header not found in request.");
        }

        return principal;
    }

    /**
     * Sets the current <tt>Authentication</tt> model in the security context.
     */
    protected void successfulAuthentication(HttpServletRequest request,
            HttpServletResponse response, Authentication authResult) {
        SecurityContextHolder.getContext().setAuthentication(authResult);

        //need to redirect to original oauth2 url if one exists
        if (null != request.getAttribute(Oauth2RequestHeader)) {
            try {
                successHandler.onAuthenticationSuccess(request, response, authResult);
            } catch (Exception e) {
                logger.error("Failed during redirect for oauth2, going through rest filters.");
            }
        }
    }
}
