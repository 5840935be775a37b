/*
 * Blocks the application once the license has expired. Each request whose URL does not end with
 * one of the configured exempt suffixes is checked with ExpirationCheck.isExpired(). If the check
 * reports expiry, the request is redirected to /framework/redirect.jsp, with the session's CSRF
 * message as the query string. The exempt suffixes come from the comma-separated LicenseExpiration
 * init parameter, which init splits; init must run before doFilter.
 */
package com.platform.gui.framework.web.filter;

import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.framework.license.ExpirationCheck;

import java.io.IOException;
import java.text.ParseException;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class LicenseExpirationFilter implements Filter {

    private String[] LicenseExpiration = null;

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
        throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        String contextPath = ((HttpServletRequest) req).getContextPath();
        String requesturl = request.getRequestURL().toString();
        boolean filterurl = true;
        try {
            for (int i = 0; i < LicenseExpiration.length; i++) {
                if (requesturl.endsWith(LicenseExpiration[i])) {
                    filterurl = false;
                    break;
                }
            }
            if (!filterurl) {
                chain.doFilter(req, res);
                return;
            }
            // Check if the license is expired.
            if (ExpirationCheck.isExpired()) {
                String csrfMessage = CookieUtil.getCSRFMessage(request.getSession());
                csrfMessage = (csrfMessage != null && !csrfMessage.isEmpty()) ? ("?" + csrfMessage)
                    : "";
                response.sendRedirect(contextPath + "/framework/redirect.jsp" + csrfMessage);
                return;
            } else {
                chain.doFilter(req, res);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void init(FilterConfig filter) throws ServletException {
        LicenseExpiration = filter.getInitParameter("LicenseExpiration").split(",");
    }

}
