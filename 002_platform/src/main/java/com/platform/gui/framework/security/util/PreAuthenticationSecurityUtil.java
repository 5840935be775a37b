/*
 * Static helpers for authentication-time request handling. They detect whether the current
 * authentication is an ExpiringUsernameAuthenticationToken and check out a license entitlement for
 * a session. They also keep one CSRF token per session under the "csrftoken" attribute.
 * sendErrorMsgByErrorKey runs prepareErrorMsg to build a localized, URL-encoded message, then
 * sendErrorMsg to redirect to the simple error page, passing the session's token along.
 * getCsrftoken reuses the stored token and falls back to generateCsrfToken, which stores a new
 * one.
 */
package com.platform.gui.framework.security.util;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.MessageUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.license.LicenseManager;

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

public class PreAuthenticationSecurityUtil {

  private static Logger logger = Logger
      .getLogger(PreAuthenticationSecurityUtil.class);

  /**
   * Read once when the class loads. Only "off" (any case) disables tokens; any other value,
   * including null, enables them.
   */
  private static String CSRF_MODE = GuiHelper.getInstance().getConfigValue(
      "CSRF_MODE");

  public static boolean isPreAuthenticatedBySAML() {

    // Gives true only when an authentication is set and it is an
    // ExpiringUsernameAuthenticationToken; no authentication or any other type gives false.
    if (SecurityContextHolder.getContext().getAuthentication() != null
        && SecurityContextHolder.getContext().getAuthentication() instanceof ExpiringUsernameAuthenticationToken) {
      return true;
    }
    return false;
  }

  public static void sendErrorMsgByErrorKey(HttpServletRequest request,
      HttpServletResponse response, String strKey) throws IOException {
    // The message comes back URL-encoded, so sendErrorMsg can append it to the query string
    // unchanged.
    String msg = prepareErrorMsg(request, response, strKey);

    sendErrorMsg(request, response, msg);
  }

  public static void sendErrorMsg(HttpServletRequest request,
      HttpServletResponse response, String msg) {
    String csrfMessage = "";
    // getSession() creates a session when none exists, so this never reads from a missing session.
    Object csrfToken = request.getSession().getAttribute("csrftoken");
    // The token is appended only when it is non-null and non-empty. msg goes into the URL exactly
    // as passed, so direct callers must encode it themselves.
    if (csrfToken != null && !StringUtils.isEmpty(csrfToken)) {
      csrfMessage = "&csrftoken=" + csrfToken;
    }
    // Redirect failures are logged and swallowed, so the caller carries on as if the redirect had
    // been sent.
    try {
      SafeCodeHelper.safeSendRedirect(response, request.getContextPath()
          + "/framework/error/simple_error.jsp?" + "errorMsg=" + msg + csrfMessage);
    } catch (IOException e) {
      logger.error("Cannot redirect to error page", e);
    } catch (Exception e){
      logger.error("Cannot redirect to error page", e);
    }
  }

  public static String prepareErrorMsg(HttpServletRequest request,
                                       HttpServletResponse response, String strKey) throws IOException {

    // The bundle is chosen by the request locale with the usual ResourceBundle fallback. The text
    // is then UTF-8 URL-encoded, so "a b" becomes "a+b".
    ResourceBundle rb = ResourceBundle.getBundle(
        "com/platform/gui/pac/package", request.getLocale());

    String msg = MessageUtil.getMessage(rb, strKey, new String[0]);

    msg = URLEncoder.encode(msg, "UTF-8");

    return msg;
  }

  /**
   * Check out entitlement for the current session. 1. If a STANDARD Edition
   * entitlement is free, check it out and finish. 2. Otherwise, if an
   * EXPRESS Edition entitlement is free, check it out and finish. 3. If
   * neither is free, do nothing here and Basic Edition is assumed for the
   * current user session.
   *
   * @param session
   *            Current http session
   */
  public static void checkOutEntitlement(HttpSession session) {
    // The checkout is keyed by session.getId(), and PAC_LICENSE records which feature was taken.
    // When neither count is above zero, PAC_LICENSE is left unset.
    int free_standard = LicenseManager
        .getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, false);

    if (free_standard > 0) {
      LicenseManager.checkout(session.getId(),
          LicenseManager.FEATURE_STANDARD_EDITION);
      session.setAttribute("PAC_LICENSE",
          LicenseManager.FEATURE_STANDARD_EDITION);
      if (logger.isDebugEnabled()) {
        logger.debug("Check out one entitlement of Standard Edition.");
      }
    } else {
      int free_express = LicenseManager
          .getFreeLicenses(LicenseManager.FEATURE_EXPRESS_EDITION, false);

      if (free_express > 0) {
        LicenseManager.checkout(session.getId(),
            LicenseManager.FEATURE_EXPRESS_EDITION);
        session.setAttribute("PAC_LICENSE",
            LicenseManager.FEATURE_EXPRESS_EDITION);
        if (logger.isDebugEnabled()) {
          logger.debug("Check out one entitlement of Express Edition.");
        }
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("No entitlements. Basic Edition");
        }
      }
    }
  }

  /**
   * get csrf token from session for verification of csrf
   * 
   * @param request
   *            The http request
   * @return String The current csrf token
   */
  public static String getCsrftoken(HttpServletRequest request) {
    if (logger.isDebugEnabled()) {
      logger
          .debug("Start in class PreAuthenticationSecurityUtil in method getCsrftoken with parameters: "
              + new Object[] {});
    }
    String csrfToken = null;

    // In "off" mode the session is not touched and an empty string is returned.
    if (!"off".equalsIgnoreCase(CSRF_MODE)) {
      Object cToken = null;
      // If the session lookup throws a NullPointerException, cToken stays null and a new token is
      // generated below.
      try {
        cToken = request.getSession().getAttribute("csrftoken");
      } catch (NullPointerException e) {
        logger
            .error("Exception in retrieving the csrf token from the session. Will generate a new one.");
      }
      if (cToken != null) {
        csrfToken = cToken.toString();
      }

      // A missing or empty token is replaced, so outside "off" mode the result is never empty.
      if (StringUtils.isEmpty(csrfToken)) {
        csrfToken = generateCsrfToken(request);
      }
    } else {
      csrfToken = "";
    }

    if (logger.isDebugEnabled()) {
      logger
          .debug("End in class PreAuthenticationSecurityUtil in method getCsrftoken with return: String");
    }

    return csrfToken;
  }

  /**
   * generate csrf token
   * 
   * @param request
   *            The http request
   * @return String The generated csrf token
   */
  public static String generateCsrfToken(HttpServletRequest request) {
    if (logger.isDebugEnabled()) {
      logger
          .debug("Start in class PreAuthenticationSecurityUtil in method generateCsrfToken with parameters: "
              + new Object[] {});
    }
    // A random 36-character UUID string. It overwrites any earlier token under the attribute that
    // getCsrftoken and sendErrorMsg read.
    String csrftoken = UUID.randomUUID().toString();
    request.getSession().setAttribute("csrftoken", csrftoken);

    if (logger.isDebugEnabled()) {
      logger
          .debug("End in class PreAuthenticationSecurityUtil in method generateCsrfToken with return: String");
    }

    return csrftoken;
  }
}
