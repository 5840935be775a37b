/*
 * Decides whether a request already carries an identity set up outside the application's own
 * login, and extracts the caller's token from a request. isPreAuthenticated checks sources in a
 * fixed order and returns true at the first match: a client certificate together with an existing
 * Authentication, the SM_USER or REMOTE_USER headers, a UAC session attribute, an
 * ExpiringUsernameAuthenticationToken, and then OAuth and Kerberos tokens, each behind its own
 * config flag. getToken returns the first non-blank value it finds, trying headers, a cookie, a
 * request parameter and finally the Authorization header. The flags and the session name are
 * static fields read once from GuiHelper config when the class loads.
 */
package com.platform.gui.pac.webservice.util;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.framework.security.model.UserInfo;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.kerberos.authentication.KerberosServiceRequestToken;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

public class AuthUtil {
	/**
	 * A flag counts as on only when its value trims to "true", ignoring case; a null value leaves
	 * the feature off.
	 */
	private static String enableUacSso = GuiHelper.getInstance().getConfigValue("ENABLE_UAC_SSO");
	private static String uacSessionName = GuiHelper.getInstance().getConfigValue("UAC_SESSION_NAME");
	private static String enableOAuth = GuiHelper.getInstance().getConfigValue("ENABLE_OAUTH");
	private static String enableKerberos = GuiHelper.getInstance().getConfigValue("ENABLE_KERBEROS");
	
	public static boolean isPreAuthenticated(HttpServletRequest httpRequest) {
		SecurityContext context = SecurityContextHolder.getContext();
		Authentication authentication = null; 
		if(context != null) {
			authentication = context.getAuthentication();
		}
		
		// The container's standard client-certificate attribute; a certificate alone is not
		// enough, because an Authentication must already be in the security context.
		X509Certificate[] certs = (X509Certificate[]) httpRequest.getAttribute("jakarta.servlet.request.X509Certificate");
		if(certs != null && certs.length > 0 && authentication != null) {
			return true;
		}
		
		String smUser = httpRequest.getHeader("SM_USER");
		// A header that is blank or only whitespace is ignored, so "  " falls through to the next
		// check.
		if(smUser != null && !smUser.trim().equals("")) {
			return true;
		}
		
		smUser = httpRequest.getHeader("REMOTE_USER");
		if(smUser != null && !smUser.trim().equals("")) {
			return true;
		} 
		
		if(enableUacSso != null && "true".equalsIgnoreCase(enableUacSso.trim())) { //NOSONAR
			Object sessionUser = null;
			
			// getSession(false) means this check never creates a session.
			HttpSession session = httpRequest.getSession(false);
			// only the user that UacRedirectFilter verified into the session counts, not a cookie alone
			if(session != null && uacSessionName != null) {
				sessionUser = session.getAttribute(uacSessionName);
			}
			
			// An empty-string attribute counts as absent.
			if(sessionUser != null && !"".equals(sessionUser)) {
				return true;
			}
		} 
		
	  // Unlike the OAuth and Kerberos checks below, this one is not behind a config flag, but it
	  // still needs a UserInfo principal.
	  if(authentication != null && authentication instanceof ExpiringUsernameAuthenticationToken){ 
			Object principal = authentication.getPrincipal();
			if(principal != null && principal instanceof UserInfo){ 
				return true; 
			} 
		}
		 
		if(enableOAuth != null && "true".equalsIgnoreCase(enableOAuth.trim())) { //NOSONAR
			if(authentication != null && authentication instanceof PreAuthenticatedAuthenticationToken) {
				Object principal = authentication.getPrincipal();
				if(principal != null && principal instanceof UserInfo) {
					return true;
				}
			}
		}
		
		if(enableKerberos != null && "true".equalsIgnoreCase(enableKerberos.trim())) { //NOSONAR
			// With nothing in the context, a Kerberos authentication stored in the session is
			// restored and published to the current SecurityContext, so later code in the same
			// request sees it; getSession(true) creates a session if none exists.
			if(authentication == null) {
				HttpSession session = httpRequest.getSession(true);
				Object obj = session.getAttribute("KERBEROS_SECURITY_CONTEXT");
				if(obj != null) {
					authentication = (Authentication) obj;
					SecurityContextHolder.getContext().setAuthentication(authentication);
				}
			}
			
			if(authentication != null && authentication instanceof KerberosServiceRequestToken) {
				Object principal = authentication.getPrincipal();
				if(principal != null && principal instanceof UserInfo) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Sources are tried in order, and the first non-blank value that is not the literal
	 * "undefined" (in any case) wins.
	 */
	public static String getToken(HttpServletRequest httpRequest) {
		String token = null;
		token = httpRequest.getHeader("platform_token");
		if (token != null && token.trim().length() > 0 && !"undefined".equalsIgnoreCase(token)) {
			// Restores "#quote#" placeholders to double quotes, e.g. "{#quote#a#quote#}" becomes
			// "{"a"}".
			token = token.trim().replace("#quote#", "\"");			
			return token;
		} 
		
		token = httpRequest.getHeader("platform.username");
		if(token != null && token.trim().length() > 0 && !"undefined".equalsIgnoreCase(token)) {
			// The header value is decrypted as it arrives, without trimming.
			token = DesEncrypter.getInstance().decrypt(token);
			return token;
		}
		
		Cookie[] cookies = httpRequest.getCookies();
		// With no cookies, an empty array makes the loop run zero times.
		if (cookies == null) {
			cookies = new Cookie[0];
		}
		
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals("platform_token")) {
				String value = cookie.getValue();
				if (value != null && value.trim().length() > 0
						&& !"undefined".equalsIgnoreCase(value)) {
					token = value.trim().replace("#quote#", "\"");
					return token;
				}
			}
		}

		// The parameter gets "===" appended, the padded text is Base64-decoded, and the bytes
		// become a String in the platform default charset.
		token = httpRequest.getParameter("platform_token");
		if(token != null && token.length() > 0) {
			int length = token.length();
			token += "===";
			token.substring(0, length + (length % 4)).replace("-", "+").replaceAll("_", "/");
			return new String(Base64.decodeBase64(token));
		}
		
		// When OAuth is on, the raw Authorization header, including its scheme prefix, is
		// returned; otherwise the result is null or the empty parameter value.
		if(enableOAuth != null && "true".equalsIgnoreCase(enableOAuth.trim())) { //NOSONAR
			token = httpRequest.getHeader("Authorization");
		}	
		return token;
	}
	
}
