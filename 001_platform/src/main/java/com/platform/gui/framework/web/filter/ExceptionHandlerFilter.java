/*
 * Wraps the rest of the filter chain so that an Exception thrown while handling a request ends in
 * a redirect to the simple error page rather than reaching the container. Before the chain runs,
 * every response gets a contextPath header, and Internet Explorer 8 user agents also get an
 * X-UA-Compatible header. On failure the exception message is logged, URL-encoded and passed as
 * errorMsg, and the session's CSRF message is appended as a further query parameter when one
 * exists.
 */
package com.platform.gui.framework.web.filter;

import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;

import java.io.IOException;
import java.net.URLEncoder;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ExceptionHandlerFilter implements Filter {
    private static final Logger logger = Logger.getLogger(ExceptionHandlerFilter.class);

    public void init(FilterConfig config) throws ServletException {

    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
        throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        response.setHeader("contextPath", request.getContextPath());
        try {
            // nextElement throws when the request carries no User-Agent header; the catch below
            // only logs, so the request still proceeds.
            String header = request.getHeaders("User-Agent").nextElement().toString();
            // The test is greater than zero, so the marker counts only when it appears after the
            // first character.
            if (header.indexOf("MSIE 8.0") > 0) {
                response.setHeader("X-UA-Compatible", "IE=8");
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        try {
            chain.doFilter(req, res);
        } catch (Exception ex) {
            logger.error(ex.getMessage());
            String msg = ex.getMessage();
            // escape the message for use as a URL parameter
            if (msg != null)
                msg = URLEncoder.encode(msg, "UTF-8");
            try {
                String csrfMessage = CookieUtil.getCSRFMessage(request.getSession());
                csrfMessage = (csrfMessage != null && !csrfMessage.isEmpty()) ? ("&" + csrfMessage)
                    : "";
                SafeCodeHelper.safeSendRedirect(response, request.getContextPath()
                    + "/framework/error/simple_error.jsp?errorMsg=" + msg + csrfMessage);
            } catch (Exception ie) {
                if (null != ie.getMessage()) {
                    logger.error("send redirect error:" + ie.getMessage());
                }
            }
        }
    }

    @Override
    public void destroy() {
    }

}
