package com.platform.gui.pac.pacwebservice;

import com.platform.gui.framework.security.authentication.service.PMCLoginURLService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Returns a pending web service URL, if one is set, in place of the login
 * target URL.
 *
 */
public class WebServiceLoginURL implements PMCLoginURLService {

	/** session attribute of the pending redirect URL; cleared once it has been returned */
	public static final String escapeSpringURL = "escapeSpringURL";

	@Override
	public String checkURLNamespaceAndParameters(Map<String, String[]> parameterMap, String targetUrl, HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		synchronized (WebServiceLoginURL.class) {
			String returnTarget = session == null ? null : (String) session.getAttribute(escapeSpringURL);
			if (returnTarget != null) {
				// jump to webservice redirect url.
				session.removeAttribute(escapeSpringURL);
				return returnTarget;
			}
		}
		return null;
	}
}
