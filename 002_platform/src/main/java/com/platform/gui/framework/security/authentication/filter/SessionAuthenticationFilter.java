package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.AuthUtil;
import com.platform.gui.webservice.util.UserAuthentication;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The filter to block the session expired request.
 *
 */
public class SessionAuthenticationFilter implements Filter {

    /**
     * Logger
     */
    Logger logger = Logger.getLogger(SessionAuthenticationFilter.class);

    // Urls that is excluded from session validation.
    // Allow part of string that may indicate all or part of the target request
    // URL
    private String[] excludedUrls = new String[0];

    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {

        HttpServletRequest httpRequest = (HttpServletRequest) request;

        // Concatenate the query string to get the full URL if it is present
        String uri = httpRequest.getRequestURI();
        String fullUri = uri;
        String queryString = httpRequest.getQueryString();
        if (queryString != null && queryString.length() > 0) {
            fullUri = uri + "?" + queryString;
        }

        // Skip session checking for excluded URL
        for (String exclusion : excludedUrls) {
            int q = exclusion.indexOf('?');
            String exclusionPath = q == -1 ? exclusion : exclusion.substring(0, q);
            if (uri.indexOf(exclusionPath) != -1 && (q == -1
                    || (queryString != null && queryString.indexOf(exclusion.substring(q + 1)) != -1))) {
                logger.debug(String.format(
                        "Skip session checking for request <%s>", fullUri));
                chain.doFilter(request, response);
                return;
            }
        }
        boolean timeout = false;
        // For all other requests, if session has expired, need to
        // redirect to timeout page.
        if (uri.indexOf(".action") != -1) {
            if(AuthUtil.isPreAuthenticated(httpRequest)){
                // Skip for logged through SiteMinder
            }else{
                timeout = !isSessionAuthenticated(httpRequest);
            }
        } else if (uri.indexOf("/webservice/") != -1 || uri.indexOf("/ws/") != -1 || uri.indexOf("/explorer/api/") != -1) {
            // Skip the session checking in the following conditions
            // 1. Siteminder user
            // 2. Non-browser request such as Remote Service client
            if (AuthUtil.isPreAuthenticated(httpRequest)) {
                chain.doFilter(request, response);
                return;
            }

            if (!isFromBrowser(httpRequest)) {
                chain.doFilter(request, response);
                return;
            }
            // For Web Service Authentication, we also check if session is valid
            timeout = !isSessionAuthenticated(httpRequest);
            if (timeout) {
                // Expire the token to release the license
                String token = AuthUtil.getToken(httpRequest);
                expireToken(token, httpRequest);
            }
        } else {
            // And skip other request type with non .action
            chain.doFilter(request, response);
            return;
        }

        // Redirect or prompt error according to timeout
        if (timeout) {
            // Session timeout
            logger.error(String.format("Session <%s> timed out for request <%s>", httpRequest.getSession().getId(),
                                       uri));
            if (isAjaxRequest(httpRequest)) {
                // Return error message for ajax request
                HttpServletResponse httpResponse = (HttpServletResponse) response;
                httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Invalid session");
                return;
            } else {
                // For non-ajax request, redirects current page to login page
                HttpServletResponse httpResponse = (HttpServletResponse) response;
                String url = httpRequest.getContextPath() +
                    "/#/login";
                httpResponse.sendRedirect(url);
                logger.debug(String.format("Redirect request <%s> to %s", uri, url));
                return;
            }
        }
        chain.doFilter(request, response);
    }

    private void expireToken(String token, HttpServletRequest httpRequest) throws ServletException {
        if (token == null) {
            return;
        }
        UserAuthentication.removeBrowserUser(token);
    }

    private boolean isAjaxRequest(HttpServletRequest httpRequest) {
        String xRequestedWith = httpRequest.getHeader("X-Requested-With");
        if ("XMLHttpRequest".equalsIgnoreCase(xRequestedWith)) {
            return true;
        }
        return false;
    }

    private boolean isFromBrowser(HttpServletRequest httpRequest) {
        String accessMethod = httpRequest.getHeader("access_method");
        if ("Browser".equals(accessMethod)) {
            return true;
        }
        return false;
    }

    private boolean isSessionAuthenticated(HttpServletRequest httpRequest) {
        // Check session
        HttpSession session = httpRequest.getSession(false);
        if (session == null) {
            logger.debug(String.format("No session exists for request <%s>", httpRequest.getRequestURI()));
            // Return true for the case that no session exists.
            return true;
        }
        // Check authentication in the session
        SecurityContext context = SecurityContextHolder.getContext();
        Authentication authentication = null;
        boolean authenticated = false;
        UserInfo userInfo = null;
        if (context != null) {
            authentication = context.getAuthentication();
        }
        if (authentication != null) {
            authenticated = authentication.isAuthenticated();
            Object object = authentication.getPrincipal();
            if (object instanceof UserInfo) {
                userInfo = (UserInfo) object;
            }
        }
        if (authenticated) {
            if (userInfo != null) {
                logger.debug(String.format("User <%s> authenticated for request <%s>",
                    userInfo.getUsername(), httpRequest.getRequestURI()));
                return true;
            } else {
                logger.debug(String.format("No user authenticated in the session for request <%s>",
                    httpRequest.getRequestURI()));
                return false;
            }
        } else {
            logger.debug(String.format("Session NOT authenticated for request <%s>",
                httpRequest.getRequestURI()));
            return false;
        }
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
        // do nothing
    }

    @Override
    public void destroy() {
        // do nothing
    }

    /**
     * @return the excludedUrls
     */
    public String[] getExcludedUrls() {
        return excludedUrls;
    }

    /**
     * @param excludedUrls the excludedUrls to set
     */
    public void setExcludedUrls(String[] excludedUrls) {
        this.excludedUrls = excludedUrls;
    }

}
