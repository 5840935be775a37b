package com.platform.gui.pac.webservice.util;

import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.framework.security.model.UserInfo;

import java.security.cert.X509Certificate;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;

public class AuthUtil {

	/**
	 * 
	 * isPreAuthenticated describe: check if the request is pre-authenticated
	 * 
	 * @return boolean
	 */
	public static boolean isPreAuthenticated(HttpServletRequest httpRequest) {
		// check strong authentication
		SecurityContext context = org.springframework.security.core.context.SecurityContextHolder.getContext();
		Authentication authentication = null;
		if (context != null) {
			authentication = context.getAuthentication();
		}
		X509Certificate[] certs = (X509Certificate[]) (X509Certificate[]) httpRequest
				.getAttribute("javax.servlet.request.X509Certificate");
		if (certs != null && certs.length > 0 && authentication != null) {
			return true;
		}
		// check single sign in
		String smUser = httpRequest.getHeader("SM_USER");
		if (smUser != null && (!smUser.trim().equals(""))) {
			return true;
		}
		smUser = httpRequest.getHeader("REMOTE_USER");
		if (smUser != null && (!smUser.trim().equals(""))) {
			return true;
		}
		// check form authentication
		if (authentication != null && authentication instanceof ExpiringUsernameAuthenticationToken) {
			Object principal = authentication.getPrincipal();
			if (principal != null && principal instanceof UserInfo) {
				return true;
			}
		}
		return false;
	}

	public static String getToken(HttpServletRequest httpRequest) {
		String token = null;
		// First, try to get token from header
		token = httpRequest.getHeader("platform_token");
		// if token is not null, replace #quote# to "
		if (token != null && token.trim().length() > 0 && !"undefined".equalsIgnoreCase(token)) {
			token = token.trim().replace("#quote#", "\"");
			return token;
		}

		token = httpRequest.getHeader("platform.username");
		// if token is not null
		if (token != null && token.trim().length() > 0 && !"undefined".equalsIgnoreCase(token)) {
			token = DesEncrypter.getInstance().decrypt(token);
			return token;
		}

		// try to get token from cookies
		Cookie[] cookies = httpRequest.getCookies();
		if (cookies == null) {
			cookies = new Cookie[0];
		}
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals("platform_token")) {
				String value = cookie.getValue();
				// if token is not null, replace #quote# to "
				if (value != null && value.trim().length() > 0 && !"undefined".equalsIgnoreCase(value)) {
					token = value.trim().replace("#quote#", "\"");
					return token;
				}
			}
		}
		return token;
	}
}
