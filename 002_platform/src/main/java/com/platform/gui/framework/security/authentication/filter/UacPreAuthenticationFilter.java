/*
 * Supplies the principal for Spring Security's pre-authenticated flow from the session attribute
 * that UacRedirectFilter stores after a successful UAC check. The attribute name and the on/off
 * switch are read from configuration once, when the class loads. Credentials are always an empty
 * string. The principal is null when the switch is not "true" or when the attribute is missing or
 * empty.
 */
package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.common.GuiHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;

public class UacPreAuthenticationFilter extends AbstractPreAuthenticatedProcessingFilter {
	private static String enableUacSso = GuiHelper.getInstance().getConfigValue("ENABLE_UAC_SSO");
	private static String uacSessionName = GuiHelper.getInstance()
			.getConfigValue("UAC_SESSION_NAME");
	@Override
	protected Object getPreAuthenticatedCredentials(HttpServletRequest request) {
		return "";
	}

	@Override
	protected Object getPreAuthenticatedPrincipal(HttpServletRequest request) {
		HttpSession session = request.getSession();
		Object sessionUser = null;

		if (session != null && uacSessionName != null) {
			sessionUser = session.getAttribute(uacSessionName);
		}

		if (enableUacSso != null && "true".equalsIgnoreCase(enableUacSso.trim())) {
			if (sessionUser != null && !"".equals(sessionUser)) {
				return sessionUser;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
