/*
 * Flags a request as timed out when no HTTP session exists or when no cookie named
 * platform.username or platform_token is present. For a flagged request it checks two URLs. A
 * browser request to the pacclient jobs web service is sent to the login page, with its own URL
 * saved in the session so it can be reloaded after login. A flagged browser request to the users
 * setting page is also sent to the login page. All other requests continue down the chain
 * unchanged.
 */
package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.pac.pacwebservice.WebServiceLoginURL;
import com.platform.gui.webservice.util.CommonUtil;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class SessionTimeoutFilter implements Filter {

    private static Logger logger = Logger.getLogger(SessionTimeoutFilter.class);

    @Override
    public void destroy() {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {

        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        // Passing false means this check never creates a session, so null shows that none exists.
        HttpSession session = httpRequest.getSession(false);

        boolean sessionTimeoutFlag = false;

        Cookie[] cookies = httpRequest.getCookies();
        // timeout starts true and only a matching cookie clears it; token records the matching
        // cookie's name, not its value, so later checks compare names.
        boolean timeout = true;
        String token = "";
        if (null != cookies && 0 != cookies.length) {
            for (Cookie cookie : cookies) {
                if (cookie.getName() != null && (cookie.getName().equals("platform.username")
                        || cookie.getName().equals("platform_token"))) {
                    timeout = false;
                    token = cookie.getName();
                    // The first matching cookie wins, so with both cookies present token holds
                    // whichever name the client sent first.
                    break;
                }
            }
        }
        // no session or no user name / token cookie means the session timed out
        if (null == session || timeout) {
            sessionTimeoutFlag = true;
        }

        logger.debug("sessionTimeoutFlag = " + sessionTimeoutFlag);

        if (sessionTimeoutFlag) {
            // A non-empty platform_token header counts like the cookie and exempts the jobs
            // request from the browser redirect below.
            if (StringUtils.isNotEmpty(httpRequest.getHeader("platform_token"))) {
                token = "platform_token";
            }
            // Example: with no session and only a platform_token cookie, the flag is true but
            // token equals "platform_token", so a jobs request goes on to the chain instead of
            // redirecting.
            if (httpRequest.getRequestURL().indexOf("webservice/pacclient/jobs") > 0 && !token.equals("platform_token")) {
                String ref = httpRequest.getHeader("user-agent");
                // redirect when normal brower identify
                if (null != ref && ref.indexOf("Mozilla") >= 0) {
                    String queryParameter = httpRequest.getQueryString();
                    if (null != queryParameter && !"".equals(queryParameter)) {
                        queryParameter = "?" + queryParameter;
                    } else {
                        queryParameter = "";
                    }
                    // remember the requested url in the user's session for WebServiceLoginURL
                    // so the page can be reloaded after login
                    httpRequest.getSession(true).setAttribute(WebServiceLoginURL.escapeSpringURL, httpRequest.getRequestURL().toString() + queryParameter);
                    // Each redirect gets a fresh random 15-character xshm value on the login URL.
                    String xshmToken = CommonUtil.getRandomString(15);
                    String targetUrl = httpRequest.getContextPath() +
                                            "/#/login?xshm=" + xshmToken;
                    httpResponse.sendRedirect(targetUrl);
                    return;
                }
            }
        }
        // the users setting page requires a forced redirect to login
        if (sessionTimeoutFlag && httpRequest.getRequestURL().indexOf("pac/license/toUsersSetting.action") > 0) {
            // Unlike the jobs branch, this check ignores the token and stores no return URL in the
            // session.
            String ref = httpRequest.getHeader("user-agent");
            // redirect when normal brower identify
            if (null != ref && ref.indexOf("Mozilla") >= 0) {
                String queryParameter = httpRequest.getQueryString();
                if (null != queryParameter && !"".equals(queryParameter)) {
                    queryParameter = "?" + queryParameter;
                } else {
                    queryParameter = "";
                }
                String xshmToken = CommonUtil.getRandomString(15);
                String targetUrl = httpRequest.getContextPath() +
                                        "/#/login?xshm=" + xshmToken;
                httpResponse.sendRedirect(targetUrl);
                return;
            }
        }
        // Reached by requests that were not redirected, including flagged ones from user agents
        // without Mozilla in the header.
        chain.doFilter(request, response);
    }

    @Override
    public void init(FilterConfig config) throws ServletException {

    }

}
