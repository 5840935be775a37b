package com.platform.gui.pac.pacwebservice;

import com.platform.gui.framework.security.authentication.service.PMCLoginURLService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.Map;

public class WebServiceLoginURL implements PMCLoginURLService{
	/**
	 * Session attribute of the target URL to redirect to; returned once and then cleared.
	 */
	public static final String escapeSpringURL = "escapeSpringURL";
	@Override
	public String checkURLNamespaceAndParameters(
			Map<String, String[]> parameterMap, String targetUrl,
			HttpServletRequest request) {
		
		// The URL is held in the user's own session, and removed from it so it is used once.
		HttpSession session = request.getSession(false);
		synchronized (WebServiceLoginURL.class) {
			String returnTarget = session == null ? null : (String) session.getAttribute(escapeSpringURL);
			if(returnTarget != null){
				session.removeAttribute(escapeSpringURL);
				return returnTarget;
			}
		}

		return null;
	}
}
