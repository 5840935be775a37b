package com.platform.gui.framework.security.util;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.MessageUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.license.LicenseManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;
import org.springframework.util.StringUtils;

public class PreAuthenticationSecurityUtil {
    private static Logger logger = Logger.getLogger(PreAuthenticationSecurityUtil.class);

    /**
     * The CSRF_MODE default value is on, only if the value is off, the csrf
     * will be disabled.
     */
    private static String CSRF_MODE = GuiHelper.getInstance().getConfigValue("CSRF_MODE");

    /**
     * check whether the user is authenticated by SAML or not
     * 
     * @return boolean
     */
    public static boolean isPreAuthenticatedBySAML() {
        // Only an ExpiringUsernameAuthenticationToken in the current security context counts as
        // SAML; the instanceof test already fails on null, so the null check only guards the
        // second lookup.
        if (null != SecurityContextHolder.getContext().getAuthentication()
                && SecurityContextHolder.getContext().getAuthentication() instanceof ExpiringUsernameAuthenticationToken) {
            return true;
        }

        return false;
    }

    /**
     * send error message to user via error key 
     * 
     * @param request
     * @param response
     * @param strKey
     * @throws IOException 
     */
    public static void sendErrorMsgByErrorKey(HttpServletRequest request,
            HttpServletResponse response, String strKey) throws IOException {
        // The message comes back URL-encoded, so it can be placed straight into the error page
        // query string.
        String msg = prepareErrorMsg(request, response, strKey);
        sendErrorMsg(request, response, msg);
    }
    
    /**
     * redirect to error page
     * @param request
     * @param response
     * @param msg
     */
    public static void sendErrorMsg(HttpServletRequest request,
            HttpServletResponse response, String msg) {
        // The session's CSRF token is appended to the redirect so the error page request carries
        // it; with no token the URL has only errorMsg.
        String csrfMessage = "";
        // getSession() creates a session if none exists, so a redirect before login still gets a
        // session.
        Object csrfToken = request.getSession().getAttribute("csrftoken");

        if (csrfToken != null && !StringUtils.isEmpty(csrfToken)) {
            csrfMessage = "&csrftoken=" + csrfToken;
        }
        // Failures to redirect are only logged; the caller gets no exception and the response is
        // left as it was.
        try {
            SafeCodeHelper.safeSendRedirect(response, request.getContextPath()
                    + "/framework/error/simple_error.jsp?errorMsg=" + msg
                    + csrfMessage);
        } catch (IOException e) {
            logger.error("Cannot redirect to error page", e);
        } catch (Exception e) {
            logger.error("Cannot redirect to error page", e);
        }
    }

    /**
     * prepare error message according to error key, the message will be encoded in UTF-8 format
     * @param request 
     * @param response 
     * @param strKey
     * @throws IOException
     * @return String
     */
    public static String prepareErrorMsg(HttpServletRequest request,
            HttpServletResponse response, String strKey) throws IOException {
        
        // Messages are looked up in the caller's request locale, so the same key can yield
        // different text per user.
        ResourceBundle rb = ResourceBundle.getBundle(
                "com/platform/gui/pac/package", request.getLocale());
        String msg = MessageUtil.getMessage(rb, strKey, new String[] {});
        // Encoding is needed because msg is concatenated into a URL by sendErrorMsg; unencoded
        // spaces, '&' or '=' would break the query string.
        msg = URLEncoder.encode(msg, "UTF-8"); 
        return msg;
    }
    
    /**
     * When the user first logged. check out the entitlement
     * try to find the standard entitlement, if not, then try to find the express entitlement,
     * If no standard entitlement and also no express entitlement, then check out no entitlement, just as basic edition.
     * @param session
     */
    public static void checkOutEntitlement(HttpSession session) {
        // Standard Edition is preferred: Express is only tried when no Standard licence is free,
        // and with neither the session gets no PAC_LICENSE attribute at all.
        int free_standard = LicenseManager.getFreeLicenses(
                LicenseManager.FEATURE_STANDARD_EDITION, false);

        if (free_standard > 0) {
            // The licence is checked out under the session id, so it is tied to this session for
            // as long as the licence manager holds it.
            LicenseManager.checkout(session.getId(),
                    LicenseManager.FEATURE_STANDARD_EDITION);
            session.setAttribute("PAC_LICENSE",
                    LicenseManager.FEATURE_STANDARD_EDITION);
            if (logger.isDebugEnabled()) {
                logger.debug("Check out one entitlement of Standard Edition.");
            }
        } else {
            int free_express = LicenseManager.getFreeLicenses(
                    LicenseManager.FEATURE_EXPRESS_EDITION, false);
            if (free_express > 0) {
                LicenseManager.checkout(session.getId(),
                        LicenseManager.FEATURE_EXPRESS_EDITION);
                session.setAttribute("PAC_LICENSE",
                        LicenseManager.FEATURE_EXPRESS_EDITION);
                if (logger.isDebugEnabled()) {
                    logger.debug("Check out one entitlement of Express Edition.");
                }
            } else if (logger.isDebugEnabled()) {
                logger.debug("No entitlements. Basic Edition");
            }
        }
    }
    
    /**
     * Returns the session's token, creating and storing one on first use; returns an empty string
     * when CSRF_MODE is "off" in any letter case.
     */
    public static String getCsrftoken(HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class PreAuthenticationSecurityUtil in method getCsrftoken with parameters: "
                    + new Object[] {});
        }
        /*
         * If csrf filter mode is off, directly return empty string. Otherwise
         * perform operation in this method.
         */
        String csrfToken = null;
        // Any value other than "off", including a missing setting, keeps CSRF protection on.
        if ("off".equalsIgnoreCase(CSRF_MODE)) {
            csrfToken = "";
        } else {
            /*
             * First get the token from session. If it's not empty, directly
             * return token, otherwise create a new token. For non-login user,
             * token shall be always empty and this function will always create
             * a new token.
             */
            Object cToken = null;
            // A failure here is logged and a new token is generated instead of stopping the
            // request.
            try {
                cToken = request.getSession().getAttribute("csrftoken");
            } catch (NullPointerException e) {
                logger.error("Exception in retrieving the csrf token from the session. Will generate a new one.");
            }
            if (cToken != null) {
                csrfToken = cToken.toString();
            }
            // An empty or absent stored token is replaced, so callers never get an empty token
            // while the mode is on.
            if (StringUtils.isEmpty(csrfToken)) {
                csrfToken = generateCsrfToken(request);
            }
        }
        if (logger.isDebugEnabled()) {
        	logger.debug("End in class PreAuthenticationSecurityUtil in method getCsrftoken with return: String");
        }
        return csrfToken;
    }

    /**
     * Generate csrf token. If request contains session, generate token is
     * shared inside this session. This function doesn't return NULL if session
     * doesn't exist. Therefore, it's not suitable for cases when user hasn't
     * logged in.
     */
    public static String generateCsrfToken(HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class PreAuthenticationSecurityUtil in method generateCsrfToken with parameters: "
                    + new Object[] {});
        }
        //Generate token by UUID framework.
        String csrftoken = UUID.randomUUID().toString();
        // Storing the token in the session under "csrftoken" is what makes later getCsrftoken
        // calls and sendErrorMsg return the same value.
        request.getSession().setAttribute("csrftoken",
                csrftoken);
        if (logger.isDebugEnabled()) {
        	logger.debug("End in class PreAuthenticationSecurityUtil in method generateCsrfToken with return: String");
        }
        return csrftoken;
    }
}
