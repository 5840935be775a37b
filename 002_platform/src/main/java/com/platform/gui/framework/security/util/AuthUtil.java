/*
 * Static helpers for request authentication: they classify the calling client from an access-type
 * string, decide whether a request already carries an accepted login, pull a token out of a
 * request, and copy or sync a user's email. The SSO, OAuth and Kerberos switches are read into
 * static fields once, when the class loads, and are shared by isPreAuthenticated and getToken.
 * Checks run in a fixed order and stop at the first that succeeds.
 */
package com.platform.gui.framework.security.util;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.framework.ldap.service.LdapReader;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.security.cert.X509Certificate;
import java.util.Base64;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.kerberos.authentication.KerberosServiceRequestToken;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.util.StringUtils;

public class AuthUtil {

	/**
	 * Unlike the fields below, this key is looked up again on every call to
	 * handleLoadingEmailIfApplicable.
	 */
	public static final String SYNC_EMAIL_FROM_LDAP_KEY = "SYNC_EMAIL_FROM_LDAP";

	/**
	 * A missing key leaves the field null, and every check treats null as disabled; only a
	 * trimmed, case-insensitive "true" enables a feature.
	 */
	private static String enableUacSso = GuiHelper.getInstance().getConfigValue("ENABLE_UAC_SSO");
	private static String uacSessionName = GuiHelper.getInstance().getConfigValue("UAC_SESSION_NAME");
	private static String enableOAuth = GuiHelper.getInstance().getConfigValue("ENABLE_OAUTH");	
	private static String enableKerberos = GuiHelper.getInstance().getConfigValue("ENABLE_KERBEROS");

	public AuthUtil() {

	}

	/**
	 * Exact, case-insensitive match; null gives false, as in the two methods below.
	 */
	public static boolean isDesktopClient(String accessFrom) {		
		if (accessFrom != null && "Desktop".equalsIgnoreCase(accessFrom)) {
			return true;
		}		
		return false;
	}

	public static boolean isAndRoidClient(String accessFrom) {		
		if (accessFrom != null && "Android".equalsIgnoreCase(accessFrom)) {
			return true;
		}		
		return false;
	}

	public static boolean isIPhoneClient(String accessFrom) {		
		if (accessFrom != null && "IPhone".equalsIgnoreCase(accessFrom)) {
			return true;
		}		
		return false;
	}

	/**
	 * Returns true at the first source that vouches for the user: client certificate,
	 * SiteMinder-style headers, UAC session, platform token, OAuth, then Kerberos; false if none
	 * does.
	 */
	public static boolean isPreAuthenticated(HttpServletRequest httpRequest) {

		SecurityContext context = SecurityContextHolder.getContext();		
		Authentication authentication = null;
		if (context != null) {
			authentication = context.getAuthentication();
		}
		//For X509 certificates
		X509Certificate[] certs = (X509Certificate[]) httpRequest.getAttribute("jakarta.servlet.request.X509Certificate");
		// A certificate on its own is not enough; the security context must also hold an
		// Authentication.
		if (certs != null && certs.length > 0 && authentication != null) {
			return true;
		}

		//For SiteMinder
		String smUser = httpRequest.getHeader("SM_USER");
		if (smUser != null && !smUser.trim().equals("")) {			
			return true;
		}
		// Tried only when SM_USER is missing or blank; whitespace-only values count as absent.
		smUser = httpRequest.getHeader("REMOTE_USER");
		if (smUser != null && !smUser.trim().equals("")) {			
			return true;
		}

		// For UAC
		if (enableUacSso != null && "true".equalsIgnoreCase(enableUacSso.trim())) {
			Object sessionUser = null;
			// getSession(false) keeps this check from creating a session.
			HttpSession session = httpRequest.getSession(false);			
			// only the user that UacRedirectFilter verified into the session counts, not a cookie alone
			if (session != null && uacSessionName != null) {
				sessionUser = session.getAttribute(uacSessionName);
			}						
			if (sessionUser != null && !"".equals(sessionUser)) {
				return true;
			}
		}

		// For platform
		if (authentication != null && authentication instanceof ExpiringUsernameAuthenticationToken) {
			Object principal = authentication.getPrincipal();
			if (principal != null && principal instanceof UserInfo) {
				return true;
			}
		}

		//For OAuth
		if (enableOAuth != null && "true".equalsIgnoreCase(enableOAuth.trim())) {
			if (authentication != null && authentication instanceof PreAuthenticatedAuthenticationToken) {
				Object principal = authentication.getPrincipal();
				if (principal != null && principal instanceof UserInfo) {
					return true;
				}
			}
		}
		
		//For Kerberos
		if (enableKerberos != null && "true".equalsIgnoreCase(enableKerberos.trim())) {
			// The session attribute is used only when the security context held no Authentication;
			// it is cast to Authentication as is.
			if (authentication == null) {
				HttpSession session = httpRequest.getSession(false);
				Object obj = session != null ? session.getAttribute("KERBEROS_SECURITY_CONTEXT") : null;
				if(obj!=null){
					authentication = (Authentication) obj;
				}				
			}

			if (authentication != null && authentication instanceof KerberosServiceRequestToken) {
				Object principal = authentication.getPrincipal();
				if (principal != null && principal instanceof UserInfo) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Sources are tried in order: platform_token header, platform.username header, platform_token
	 * cookie, platform_token parameter, then the Authorization header when OAuth is on. A blank
	 * value or the literal "undefined" skips a source.
	 */
	public static String getToken(HttpServletRequest httpRequest) {
		String token = null;
		//Retrieve token from header
		token = httpRequest.getHeader("platform_token");
		if (token != null && token.trim().length() > 0 && !"undefined".equalsIgnoreCase(token)) {
			// Restores double quotes that were sent as "#quote#".
			token = token.trim().replace("#quote#", "\"");
			return token;
		}
		token = httpRequest.getHeader("platform.username");
		if (token != null && token.trim().length() > 0 && !"undefined".equalsIgnoreCase(token)) {
			// This header is decrypted before being returned, unlike the platform_token header.
			token = DesEncrypter.getInstance().decrypt(token);
			return token;
		}
		Cookie[] cookies = httpRequest.getCookies();
		if (cookies == null){
			cookies = new Cookie[0];
		}
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals("platform_token")) {
				String value = cookie.getValue();
				if (value != null && value.trim().length() > 0 && !"undefined".equalsIgnoreCase(value)) {
					token = value.trim().replace("#quote#", "\"");
					return token;
				}
			}
		}

		// Request parameter holds an unpadded URL-safe Base64 token
		token = httpRequest.getParameter("platform_token");
		if (token != null && token.length() > 0) {
			// Pads to a multiple of four: with length 6, 6 % 4 = 2, (4 - 2) % 4 = 2, so two "="
			// are kept; with length 8 none are.
			int length = token.length();
			token = token + "===";	
			token = token.substring(0, length + (4 - length % 4) % 4).replace("-", "+").replaceAll("_", "/");
			// The decoded bytes become a String in the platform default charset.
			return new String(Base64.getDecoder().decode(token));
		}
		//For OAuth
		if (enableOAuth != null && "true".equalsIgnoreCase(enableOAuth.trim())) {	
			// With OAuth off, the result is null, or an empty string when the parameter was
			// present but empty.
			token = httpRequest.getHeader("Authorization");
		}
		return token;		
	}

	/**
	 * Copies only the email. It returns the updated existing user, or null when existing is null
	 * or when override is false and an email is already set. newUserValues must be non-null
	 * whenever an update happens.
	 */
	public static User updateValuesInUser(User existingUserValues, User newUserValues, boolean override) {
		if(existingUserValues !=null && (override || StringUtils.isEmpty(existingUserValues.getEmail()))) {
			existingUserValues.setEmail(newUserValues.getEmail());
			return existingUserValues;
		}

		return null;
	}

	public static void handleLoadingEmailIfApplicable(User user ) {
		//Get Email from LDAP only if property is set
		String ldapLoadingFlag = GuiHelper.getInstance().getConfigValue(SYNC_EMAIL_FROM_LDAP_KEY);
		if (ldapLoadingFlag != null){
			boolean enableEmailLoadingFromLDAP = Boolean.parseBoolean(ldapLoadingFlag);
			if (enableEmailLoadingFromLDAP) {
				LdapReader ldapReader = new LdapReader();
				ldapReader.syncUserFromLDAP(user, true);
			}
		}
	}		
}
