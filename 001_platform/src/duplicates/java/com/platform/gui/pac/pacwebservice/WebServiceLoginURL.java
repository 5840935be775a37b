package com.platform.gui.pac.pacwebservice;

import com.platform.gui.framework.security.authentication.service.PMCLoginURLService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Returns a pending web service URL, if one is set, in place of the login
 * target URL.
 *
 */
public class WebServiceLoginURL implements PMCLoginURLService {

	/** pending redirect URL; cleared once it has been returned */
	public static volatile String escapeSpringURL = "";

	@Override
	public String checkURLNamespaceAndParameters(Map<String, String[]> parameterMap, String targetUrl, HttpServletRequest request) {
		synchronized (WebServiceLoginURL.class) {
			if (!"".equals(escapeSpringURL)) {
				// jump to webservice redirect url.
				String returnTarget = escapeSpringURL;
				escapeSpringURL = "";
				return returnTarget;
			}
		}
		return null;
	}
}
