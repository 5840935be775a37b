/*
 * Runs after X.509 authentication and acts only when the request carries a client certificate and
 * the security context holds an authentication. AppHelper.checkX509AndPreAuthCNValueByOS then
 * decides. On failure, an error is logged and an error message is sent, except for web service
 * client URLs, which continue. On success, the entitlement is checked out and a CSRF token is
 * obtained. Login-page requests are then redirected to main.action, and other requests get an
 * encrypted user-name cookie before continuing. Requests without a certificate or authentication
 * go straight down the chain.
 */
package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.AppHelper;
import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.common.util.SysLog;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.PreAuthenticationSecurityUtil;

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
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;

public class X509AfterProcessingFilter implements Filter {
    protected final Logger logger = Logger.getLogger(getClass());

    @Override
    public void init(FilterConfig config) throws ServletException {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {

        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // getSession(true) creates a session when absent, which the entitlement checkout and the
        // CSRF message lookup rely on.
        HttpSession session = httpRequest.getSession(true);

        boolean x509AuthenticateSuccess = checkX509Authenticate(httpRequest);
        if (x509AuthenticateSuccess) {
            //Check if the CN value of DN is a valid user name
            UserInfo user = (UserInfo) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
            String cnValue = null;
            if (user != null) {
                cnValue = user.getUsername();
            }
            // The check takes no argument; cnValue is only used in the log messages. A result
            // above zero means rejection.
            int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
            if (ret > 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("The CN value in X509 certificate is invalid and isn't a PAC user name");
                }

                SysLog.logMesg(cnValue + " failed to log in.", "info");
                // Webservice client requests are not rejected here
                if (!httpRequest.getRequestURI().startsWith(GuiHelper.GUI_CONTEXT_PATH
                        + "/webservice/pacclient/")) {
                    PreAuthenticationSecurityUtil.sendErrorMsgByErrorKey(httpRequest, httpResponse,
                            "pac.x509cert.cn.value.invalid");
                    return;
                }
            } else {
                PreAuthenticationSecurityUtil.checkOutEntitlement(session);

                // The returned token is not used here; the redirect below takes its query text
                // from CookieUtil.getCSRFMessage.
                PreAuthenticationSecurityUtil.getCsrftoken(httpRequest);

                if (httpRequest.getRequestURI().contains("/framework/login/")) {
                    String csrfMessage = CookieUtil.getCSRFMessage(httpRequest.getSession());
                    
                    // A message such as "csrftoken=abc" becomes "?csrftoken=abc"; null or empty
                    // adds no query string.
                    csrfMessage=csrfMessage!=null && !csrfMessage.isEmpty() ? ("?" + csrfMessage) : "";
                    
                    logger.debug("Redirecting to the main action: main.action" + csrfMessage);
                    httpResponse.sendRedirect(httpRequest.getContextPath() +
                            "/framework/main.action"+ csrfMessage);
                    SysLog.logMesg(cnValue + " successfully logged in.", "info");
                    return;
                }

                // Store the encrypted user name in a cookie
                setCookie(httpRequest, httpResponse);
            }
        }
        chain.doFilter(request, response);
    }

    /**
     * True only when the container put at least one certificate in this request attribute and the
     * security context already holds an authentication.
     */
    private boolean checkX509Authenticate(HttpServletRequest httpRequest) {
        X509Certificate[] certs = (X509Certificate[]) httpRequest.
                getAttribute("jakarta.servlet.request.X509Certificate");
        if ((certs != null) && (certs.length > 0)) {
            if (logger.isDebugEnabled()) {
                logger.debug("There is X.509 client authentication certificate in PAC.");
            }

            if (SecurityContextHolder.getContext().getAuthentication() != null) {
                return true;
            }
        }
        return false;
    }
    /**
     * Any existing cookie named "platform.username", whatever its value, stops the method, so the
     * encrypted name is issued once per browser session.
     */
    private void setCookie(HttpServletRequest httpRequest,
            HttpServletResponse httpResponse) {
        // Skip if the user name cookie is already set.
        Cookie[] cookies = httpRequest.getCookies();
        if (null != cookies && !(0 == cookies.length)) {
            for (Cookie cookie : cookies) {
                if ((cookie.getName() != null)
                        && (cookie.getName().equals("platform.username"))) {
                    return;
                }
            }
        }
        UserInfo user = (UserInfo) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        // Without a principal no cookie is set; otherwise the name is encrypted with DesEncrypter
        // into a browser-session cookie with path "/".
        if (null == user) { 
            return; 
        }
        String userName = user.getUsername();
        Cookie cookie = new Cookie("platform.username",
                DesEncrypter.getInstance().encrypt(userName));
        cookie.setPath("/");
        cookie.setMaxAge(-1);
        httpResponse.addCookie(cookie);
    }
}
