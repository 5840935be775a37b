package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.AppHelper;
import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.common.util.SysLog;
import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.gui.framework.security.authentication.service.CustomizedUserDetailsService;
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

import org.apache.log4j.Logger;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.kerberos.authentication.KerberosServiceRequestToken;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.util.StringUtils;

/**
 * Filter for authenticating with request header
 * <p>
 * This filter should be placed after PreAuthenticatedProcessingFilter and
 * checks whether the request was pre-authenticated.
 * <p>
 * This filter sets the user name cookie if the cookie is not sent by the client.
 */
public class RequestHeaderPreAuthAfterProcessingFilter implements Filter {

    /** Logger **/
    protected final Logger logger = Logger.getLogger(getClass());
    private String principalRequestHeader;

    // Status of debug log for detail log during the filter work.
    private boolean debugEnabled = logger.isDebugEnabled();

    /** The session attribute key which indicates whether logout link is disabled */
    public static final String LOGOUT_DISABLED = "logoutDisabled";

    /** The undock job url */
    public static final String JOBUNDOCKURL = "/platform/job/undockAction.action";

    /** the notification url */
    public static final String NOTIFICATIONKURL = "platform/pac/alert/toJobNotificationList.action";

    /**
     * Custom user detail service
     */
    private CustomizedUserDetailsService userDetailsService;

    public RequestHeaderPreAuthAfterProcessingFilter() {
        principalRequestHeader = System.getProperty("PrincipalRequestHeader");
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {

        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        // go ahead to make sure session is created
        HttpSession session = httpRequest.getSession(true);

        // temporary solution for listener job and notification.
        reqVerifyAndAllow(httpRequest, httpResponse);

        // Step 1. Reset attribute for disabling logout link
        setDisableLogoutLink(httpRequest, false);

        // Step 2. Check the pre-authenticate status.
        boolean preAuthenticateSuccess = checkPreAuthenticate(httpRequest);

        if (preAuthenticateSuccess) {
            // check the SiteMinder cn value in EE security mode.
            // retrieve user name from the authentication
            UserInfo user = (UserInfo) SecurityContextHolder.getContext()
                    .getAuthentication().getPrincipal();
            String cnValue = null;
            if (user != null) {
                cnValue = user.getUsername();
            }
            int ret = AppHelper.checkX509AndPreAuthCNValueByOS();

            if (ret > 0) {
                if (debugEnabled) {
                    logger.debug("The user name in pre authentication is "
                            + "invalid and isn't a PAC user name");
                }
                SysLog.logMesg(cnValue + " failed to log in.", "info");

                // pac client requests are let through; other requests get the
                // error page
                if (!httpRequest.getRequestURI()
                        .startsWith(GuiHelper.GUI_CONTEXT_PATH + "/webservice/pacclient/")) {
                    // redirect to pac.jsp in order to display error message for
                    // SiteMinder cn conflict in EE security mode.
                    PreAuthenticationSecurityUtil.sendErrorMsgByErrorKey(httpRequest, httpResponse,
                            "pac.siteminder.cn.value.invalid");
                    return;
                }
            } else {
                // check out entitlement and store it in session scope
                PreAuthenticationSecurityUtil.checkOutEntitlement(session);

                PreAuthenticationSecurityUtil.getCsrftoken(httpRequest);
                // check if the request is to login url
                if (httpRequest.getRequestURI().contains("/framework/login/") &&
                        !httpRequest.getRequestURI().contains("embed=yes") &&
                        !"yes".equals(httpRequest.getParameter("embed"))) {
                    String csrfMessage = CookieUtil.getCSRFMessage(httpRequest.getSession());
                    csrfMessage = (csrfMessage != null && !csrfMessage.isEmpty()) ? "?" + csrfMessage : "";
                    httpResponse.sendRedirect(httpRequest.getContextPath()
                            + "/framework/main.action" + csrfMessage);
                    SysLog.logMesg(cnValue + " successfully logged in.", "info");
                    return;
                }

                // Set cookie to verify the users in the undock job url
                setCookie(httpRequest, httpResponse);
            }
        }
        // Step 3. Continue to the next filter.
        chain.doFilter(request, response);
    }

    /**
     * Check up the pre-authenticate status.
     * */
    private boolean checkPreAuthenticate(HttpServletRequest httpRequest) {

        boolean preAuthenticated = false;

        if (debugEnabled) {
            logger.trace("Authentication token: "
                         + SecurityContextHolder.getContext().getAuthentication());
        }
        //Retrieve SiteMinder header if it exists.
        String smHeader =  httpRequest.getHeader(principalRequestHeader);

        if( smHeader != null
            && !smHeader.trim().equals("")
            && SecurityContextHolder.getContext().getAuthentication() != null){

            if(debugEnabled){
                logger.debug("The user was preauthenticated by SiteMinder");
            }

            // Set the parameter for disabling logout link
            setDisableLogoutLink(httpRequest, true);
            preAuthenticated = true;
        }
        // If it's ExpiringUsernameAuthenticationToken type,
        // it means this is already logged In users
        // or usesrs who uses the single signOn step.
        SecurityContext context = SecurityContextHolder.getContext();
        Authentication authentication = null;
        if (context != null) {
            authentication = context.getAuthentication();
        }

        if (authentication != null
                && authentication instanceof ExpiringUsernameAuthenticationToken) {
            // Get UserInfo from Authentication object.
            Object principal = authentication.getPrincipal();

            if (principal != null && principal instanceof UserInfo) {
                setDisableLogoutLink(httpRequest, true);
                preAuthenticated = true;
            }
        }
        if (authentication != null
                && authentication instanceof PreAuthenticatedAuthenticationToken) {
            // Get UserInfo from Authentication object.
            Object principal = authentication.getPrincipal();

            if (principal != null && principal instanceof UserInfo) {
                setDisableLogoutLink(httpRequest, true);
                preAuthenticated = true;
            }
        }
        if (authentication != null
                && authentication instanceof KerberosServiceRequestToken) {
            // Get UserInfo from Authentication object.
            Object principal = authentication.getPrincipal();

            if (principal != null && principal instanceof UserInfo) {
                setDisableLogoutLink(httpRequest, true);
                preAuthenticated = true;
            }
        }
        return preAuthenticated;
    }

    /**
     * Set attribute for disabling logout link for embedded mode.
     */
    private void setDisableLogoutLink(HttpServletRequest request, boolean b) {
        request.getSession().setAttribute(LOGOUT_DISABLED, b);
    }

    /** Set the cookie to hold user signIn/out
     * @param httpRequest
     * @param httpResponse
     */
    private void setCookie(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {

        Cookie[] cookies = httpRequest.getCookies();
        if (null != cookies && 0 != cookies.length) {
            // cookie exist, then won't do anything
            for (Cookie cookie : cookies) {
                if (cookie.getName() != null && cookie.getName().equals("platform.username")) {
                    return;
                }
            }
        }

        UserInfo user = (UserInfo) SecurityContextHolder.getContext()
                .getAuthentication().getPrincipal();
        if (null == user) {
            return;
        }
        String userName = user.getUsername();
        // the userName is encrypted
        Cookie cookie = new Cookie("platform.username", DesEncrypter.getInstance().encrypt(userName));
        cookie.setPath("/");
        cookie.setMaxAge(-1);
        httpResponse.addCookie(cookie);
    }

    public void init(FilterConfig config) throws ServletException {
    }

    public void setPrincipalRequestHeader(String principalRequestHeader) {
        this.principalRequestHeader = principalRequestHeader;
    }

    public void reqVerifyAndAllow(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {

        StringBuffer reqURL = httpRequest.getRequestURL();
        String jName = httpRequest.getParameter("userName");
        String jPass = httpRequest.getParameter("j_pass");

        if (reqURL.indexOf(JOBUNDOCKURL) > 0 || reqURL.indexOf(NOTIFICATIONKURL) > 0) {
            if (StringUtils.hasText(jPass) && StringUtils.hasText(jName)) {
                String password = unicode2String(jPass);
                try {
                    if (null != SecurityContextHolder.getContext().getAuthentication()) {
                        UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
                        if (!jName.equals(userinfo.getUsername())) {
                            authUser4PACLite(jName, password, httpRequest, httpResponse);
                        }
                    } else {
                        authUser4PACLite(jName, password, httpRequest, httpResponse);
                    }

                } catch (Exception e) {
                    logger.warn("Authencation failed dueto incorrect password");
                }
            }
        }
    }

    /** temporary fix for listener job, notification
     * @param userName
     * @param userPass
     * @param httpRequest
     * @param httpResponse
     * @throws Exception
     */
    private void authUser4PACLite(String userName, String userPass, HttpServletRequest httpRequest, HttpServletResponse httpResponse)
            throws Exception {

        boolean bln = false;
        bln = OSAuth.getInstance().authUser(userName, userPass);
        if (bln) {
            // load user by custom use detail service
            UserInfo targetUser = (UserInfo) userDetailsService.loadUserByUsername(userName);

            // use username and "" as principal and credentials, and create an
            // authentication instance. Final authentication object's
            // authorities are loaded by user detail getAuthorities method.
            Authentication authentication = new UsernamePasswordAuthenticationToken(
                    targetUser, "", targetUser.getAuthorities());

            SecurityContextHolder.getContext().setAuthentication(authentication);
            // Set cookie to verify the users in
            setCookie(httpRequest, httpResponse);
        } else {
            SecurityContextHolder.getContext().setAuthentication(null);
        }

    }

    /** Simple unicode to java charset convertor
     * @param unicode
     * @return
     */
    private String unicode2String(String unicode) {

        StringBuffer string = new StringBuffer();
        String[] hex = unicode.split(",");

        for (int i = 0; i < hex.length; i++) {
            int index = Integer.parseInt(hex[i]);
            string.append(String.valueOf(Character.toChars(index)));
        }
        return string.toString();
    }

    public CustomizedUserDetailsService getUserDetailsService() {
        return userDetailsService;
    }

    public void setUserDetailsService(
            CustomizedUserDetailsService userDetailsService) {
        this.userDetailsService = userDetailsService;
    }
}
