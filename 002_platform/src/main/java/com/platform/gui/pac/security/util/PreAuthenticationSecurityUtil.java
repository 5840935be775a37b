/*
 * Helpers for the login path. They report whether the current Spring Security authentication is an
 * ExpiringUsernameAuthenticationToken and redirect failed requests to a simple error page with a
 * localized, URL-encoded message. They also check out a license entitlement for a session and
 * create or reuse a per-session CSRF token. The session attribute "csrftoken" is shared by
 * getCsrftoken, generateCsrfToken and sendErrorMsg.
 */
package com.platform.gui.pac.security.util;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.pac.util.MessageUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ResourceBundle;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;
import org.springframework.util.StringUtils;

/**
 * Utility class to do pre authentication
 */
public class PreAuthenticationSecurityUtil {

    private static Logger logger = Logger.getLogger(PreAuthenticationSecurityUtil.class);

    /**
     * Read once when the class loads. Only the value "off", in any letter case, turns CSRF tokens
     * off; a missing value leaves them on.
     */
    private static String CSRF_MODE = GuiHelper.getInstance().getConfigValue("CSRF_MODE");

    /**
     * check if the user is pre-authenticated by SAML
     *
     * @return boolean
     */
    public static boolean isPreAuthenticatedBySAML() {
        // True only when the current authentication is an ExpiringUsernameAuthenticationToken; no
        // authentication, or any other token type, gives false.
        if ((SecurityContextHolder.getContext().getAuthentication() != null) &&
            (SecurityContextHolder.getContext().getAuthentication() instanceof ExpiringUsernameAuthenticationToken)) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * If Authentication fails. send an error message to user.
     *
     * @param request
     * @param response
     * @param strKey   indicate key word for message
     * @throws IOException
     */
    public static void sendErrorMsgByErrorKey(HttpServletRequest request, HttpServletResponse response, String strKey) throws IOException {
        // The key is resolved and URL-encoded first, so the redirect query string stays
        // well-formed.
        String msg = prepareErrorMsg(request, response, strKey);
        sendErrorMsg(request, response, msg);
    }

    /**
     * If Authentication fails. send an error message to user.
     *
     * @param request
     * @param response
     * @param msg
     */
    public static void sendErrorMsg(HttpServletRequest request, HttpServletResponse response, String msg) {
        String csrfMessage = "";
        // getSession() creates a session if none exists; when a token is present, it is appended
        // so the error page request carries it.
        Object csrfToken = request.getSession().getAttribute("csrftoken");
        if (csrfToken != null && !StringUtils.isEmpty(csrfToken)) {
            csrfMessage = "&csrftoken=" + csrfToken;
        }
        // msg is inserted into the query string as given, so callers must pass it already
        // URL-encoded, as prepareErrorMsg does. Redirect failures are only logged, and the caller
        // is not told.
        try {
            SafeCodeHelper.safeSendRedirect(response,
                    request.getContextPath()
                            + "/framework/error/simple_error.jsp?errorMsg="
                            + msg + csrfMessage);
        } catch (IOException e) {
            logger.error("Cannot redirect to error page", e);
        } catch (Exception e) {
            logger.error("Cannot redirect to error page", e);
        }
    }

    /**
     * Prepare an error message
     *
     * @param request
     * @param response
     * @param strKey
     * @return
     * @throws IOException
     */
    public static String prepareErrorMsg(HttpServletRequest request, HttpServletResponse response, String strKey) throws IOException {
        // Looks the key up in the package bundle for the request locale, with no message
        // arguments, then encodes the result as UTF-8 for use as a URL parameter.
        ResourceBundle rb = ResourceBundle.getBundle("com/platform/gui/pac/package", request.getLocale());
        String msg = MessageUtil.getMessage(rb, strKey, new String[]{});
        msg = URLEncoder.encode(msg, "UTF-8");
        return msg;
    }

    /**
     * Tries Standard Edition first and falls back to Express Edition. The checkout is keyed by the
     * session id, and PAC_LICENSE is set only when a checkout happens. With no free license of
     * either kind, nothing is checked out and the attribute stays unset.
     */
    public static void checkOutEntitlement(HttpSession session) {
        int free_standard = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, false);
        if (free_standard > 0) {
            LicenseManager.checkout(session.getId(), LicenseManager.FEATURE_STANDARD_EDITION);
            session.setAttribute("PAC_LICENSE", LicenseManager.FEATURE_STANDARD_EDITION);

            if (logger.isDebugEnabled()) {
                logger.debug("Check out one entitlement of " + "Standard Edition.");
            }
        } else {

            int free_express = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_EXPRESS_EDITION, false);
            if (free_express > 0) {
                LicenseManager.checkout(session.getId(), LicenseManager.FEATURE_EXPRESS_EDITION);
                session.setAttribute("PAC_LICENSE", LicenseManager.FEATURE_EXPRESS_EDITION);
                if (logger.isDebugEnabled()) {
                    logger.debug("Check out one entitlement of " + "Express Edition.");
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("No entitlements. Basic Edition");
                }

            }
        }

    }


    public static String getCsrftoken(HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class PreAuthenticationSecurityUtil in method getCsrftoken" + " with parameters: " + new Object[]{});
        }
        String csrfToken = null;
        // When CSRF_MODE is off, this returns an empty string without touching the session.
        // Otherwise it reuses the session token and generates a new one only when the token is
        // missing or empty.
        if(!"off".equalsIgnoreCase(CSRF_MODE)) {
            Object cToken = null;
            try {
                // A NullPointerException here is logged and treated as no token, so a fresh one is
                // generated below.
                cToken = request.getSession().getAttribute("csrftoken");
            } catch (NullPointerException e) {
                logger.error("Exception in retrieving the csrf token from the session. Will generate a new one.");
            }
            if (cToken != null) {
                csrfToken = cToken.toString();
            }
            if (StringUtils.isEmpty(csrfToken)) {
                csrfToken = generateCsrfToken(request);
            }
        } else {
            csrfToken="";
        }

        if (logger.isDebugEnabled()) {
            logger.debug("End in class PreAuthenticationSecurityUtil in method getCsrftoken" + " with return: " + "String");
        }
        return csrfToken;
    }


    public static String generateCsrfToken(HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class PreAuthenticationSecurityUtil in method generateCsrfToken" + " with parameters: " + new Object[]{});
        }
        // A random UUID becomes the token and replaces any earlier value in the session attribute,
        // so earlier tokens stop matching the session's current one.
        String csrftoken = UUID.randomUUID().toString();
        request.getSession().setAttribute("csrftoken", csrftoken);
        if (logger.isDebugEnabled()) {
            logger.debug("End in class PreAuthenticationSecurityUtil in method generateCsrfToken" + " with return: " + "String");
        }
        return csrftoken;
    }


}
