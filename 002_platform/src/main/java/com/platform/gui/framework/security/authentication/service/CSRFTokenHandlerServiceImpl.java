package com.platform.gui.framework.security.authentication.service;

import com.platform.gui.common.GuiHelper;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Checks the CSRF token of the forms the pages post. The token of a session is the session
 * attribute "csrftoken", issued at sign-in (LoginAction.doLogin, PreAuthenticationSecurityUtil)
 * and handed to the pages as the request parameter "csrftoken". A form posted to a page
 * (*.action) in a session that holds a token must send that token, else it is refused (403).
 * CSRF_MODE "off" (pmc.conf) turns the check off.
 */
public class CSRFTokenHandlerServiceImpl implements CSRFTokenHandlerService {

    private static Logger logger = Logger.getLogger(CSRFTokenHandlerServiceImpl.class);

    private static String CSRF_MODE = GuiHelper.getInstance().getConfigValue("CSRF_MODE");

    public void handleCSRFToken(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        if (!"off".equalsIgnoreCase(CSRF_MODE) && "POST".equalsIgnoreCase(request.getMethod())
                && request.getRequestURI().replaceAll(";[^/]*", "").endsWith(".action")) {
            HttpSession session = request.getSession(false);
            Object csrfToken = session == null ? null : session.getAttribute("csrftoken");
            if (csrfToken != null && !StringUtils.isEmpty(csrfToken)
                    && !csrfToken.toString().equals(request.getParameter("csrftoken"))) {
                logger.warn("The CSRF token of the request is missing or wrong: " + request.getRequestURI());
                ((HttpServletResponse) res).setStatus(HttpServletResponse.SC_FORBIDDEN);
                return;
            }
        }
        chain.doFilter(req, res);
    }
}
