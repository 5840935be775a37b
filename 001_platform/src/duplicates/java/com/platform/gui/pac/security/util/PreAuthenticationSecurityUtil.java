/*
 * Helpers for the web layer's authentication flow: detecting an externally pre-authenticated
 * session, redirecting to a simple error page, reserving a product license for a session, and
 * issuing a per-session CSRF token. Error redirects go through prepareErrorMsg, which localizes
 * and URL-encodes a message key, and then sendErrorMsg, which adds the session's CSRF token to the
 * redirect. The token lives in the session attribute "csrftoken": getCsrftoken reuses it and
 * generateCsrfToken creates and stores it. License checkout records the reserved feature in the
 * session attribute "PAC_LICENSE".
 */
package com.platform.gui.pac.security.util;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.pac.util.MessageUtil;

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
	private static String	CSRF_MODE	= GuiHelper.getInstance().getConfigValue("CSRF_MODE");

	/**
	 * Check if the user has been pre-authenticated by SAML.
	 * 
	 * @return true if is preauthenticated by SAML, else false
	 */
	public static boolean isPreAuthenticatedBySAML() {
		// True only when the current Spring Security authentication is an
		// ExpiringUsernameAuthenticationToken. Any other authentication type, or none, gives
		// false.
		return SecurityContextHolder.getContext().getAuthentication() != null && 
					SecurityContextHolder.getContext().getAuthentication() instanceof ExpiringUsernameAuthenticationToken;
	}

	/**
	 * Send error message using a simple error message page.
	 * 
	 * @param request
	 * @param response
	 * @param strKey key of the error message
	 * @throws IOException 
	 */	
	public static void sendErrorMsgByErrorKey(HttpServletRequest request, 
				HttpServletResponse response, String strKey) throws IOException {
		// The key is localized and URL-encoded first, so the message is already safe to embed as a
		// query parameter when sendErrorMsg builds the URL.
		String msg = prepareErrorMsg(request, response, strKey);
		sendErrorMsg(request, response, msg);
	}
	
	public static void sendErrorMsg(HttpServletRequest request, HttpServletResponse response, String msg) {
		String csrfMessage = "";
		// Reading the token from the session lets the error page carry the same CSRF token as the
		// rest of the session. An empty string counts as no token, so no "&csrftoken=" parameter
		// is appended.
		Object csrfToken = request.getSession().getAttribute("csrftoken");
		if(csrfToken!=null && !StringUtils.isEmpty(csrfToken)){
			csrfMessage = "&csrftoken=" + csrfToken;
		}

		try {
				// Redirect failures are only logged and never rethrown, so callers cannot tell
				// whether the error page was reached.
				SafeCodeHelper.safeSendRedirect(response, request.getContextPath() + 
						"/framework/error/simple_error.jsp?errorMsg="+msg + csrfMessage);
		} catch(IOException e){
			logger.error("Cannot redirect to error page", e);
		} catch (Exception e) {
			logger.error("Cannot redirect to error page", e);
		}
	}

	/**
	 * Build the URL-encoded error message for the given key.
	 * 
	 * @return the encoded message
	 * @throws IOException
	 */
	public static String prepareErrorMsg(HttpServletRequest request, HttpServletResponse response, String strKey) throws IOException {
		// The message is looked up in the com/platform/gui/pac/package bundle for the browser's
		// locale.
		ResourceBundle rb=ResourceBundle.getBundle("com/platform/gui/pac/package", request.getLocale());
		String msg = MessageUtil.getMessage(rb, strKey);
	    // URLEncoder turns spaces into '+' and escapes reserved characters; for example, "Access
	    // denied" becomes "Access+denied".
	    msg = (URLEncoder.encode(msg, "UTF-8"));
		return msg;
	}
	
	
	/**
	 * Check out the entitlement of PAC.
	 */
	public static void checkOutEntitlement(HttpSession session) {
		// Standard Edition is tried first, and Express Edition only when no Standard license is
		// free. If both counts are zero or less, nothing is checked out and PAC_LICENSE is not
		// set. Checkouts are keyed by the session id.
		int free_standard = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, false);
		if (free_standard > 0) {
			LicenseManager.checkout(session.getId(), LicenseManager.FEATURE_STANDARD_EDITION);
			session.setAttribute("PAC_LICENSE", LicenseManager.FEATURE_STANDARD_EDITION);
			if (logger.isDebugEnabled())
				logger.debug("Check out one entitlement of Standard Edition.");
		} else {
			int free_express = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_EXPRESS_EDITION, false);
			if (free_express > 0) {
				LicenseManager.checkout(session.getId(), LicenseManager.FEATURE_EXPRESS_EDITION);
				session.setAttribute("PAC_LICENSE", LicenseManager.FEATURE_EXPRESS_EDITION);
				if (logger.isDebugEnabled())
					logger.debug("Check out one entitlement of Express Edition.");
			} else {
				if (logger.isDebugEnabled())
					logger.debug("No entitlements. Basic Edition");
			}
		}
	}
	
	public static String getCsrftoken(HttpServletRequest request){
		if (logger.isDebugEnabled())
			logger.debug("Start in class PreAuthenticationSecurityUtil in method getCsrftoken with parameters: " + new Object[0]);

		String csrfToken = null;
		// Tokens are on unless CSRF_MODE equals "off", ignoring case. A missing CSRF_MODE setting
		// is null, which does not equal "off", so tokens stay on. When tokens are off, the result
		// is "" instead of null.
		if(!"off".equalsIgnoreCase(CSRF_MODE)){
			Object cToken = null;
			try {
				// If this lookup throws a NullPointerException, it is logged and cToken stays
				// null, so a fresh token is generated below.
				cToken = request.getSession().getAttribute("csrftoken");
			} catch (NullPointerException e) {
				logger.error("Exception in retrieving the csrf token from the session. Will generate a new one.");
			}
            if(cToken!=null){
            	csrfToken = cToken.toString();
            }
			// Both a missing and an empty stored token cause a new one to be created and stored in
			// the session.
			if(StringUtils.isEmpty(csrfToken)){
				csrfToken = generateCsrfToken(request);
			}
		}else{
			csrfToken = "";
		}

		if (logger.isDebugEnabled())
			logger.debug("End in class PreAuthenticationSecurityUtil in method getCsrftoken with return: String: [hidden]");

		return csrfToken;
	}
	
	public static String generateCsrfToken(HttpServletRequest request){
		if (logger.isDebugEnabled())
			logger.debug("Start in class PreAuthenticationSecurityUtil in method generateCsrfToken with parameters: " + new Object[0]);

		// A random UUID string becomes the token. Storing it in the session makes later
		// getCsrftoken calls return the same value for the life of that session.
		String csrftoken = UUID.randomUUID().toString();
		request.getSession().setAttribute("csrftoken", csrftoken);

		if (logger.isDebugEnabled())
			logger.debug("End in class PreAuthenticationSecurityUtil in method generateCsrfToken with return: String: [hidden]");
		
		return csrftoken;
	}
}
