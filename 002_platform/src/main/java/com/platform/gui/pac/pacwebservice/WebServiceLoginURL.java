package com.platform.gui.pac.pacwebservice;

import com.platform.gui.framework.security.authentication.service.PMCLoginURLService;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

public class WebServiceLoginURL implements PMCLoginURLService{
	/**
	 * Target URL to redirect to; returned once and then cleared.
	 */
	public static volatile String escapeSpringURL = "";
	@Override
	public String checkURLNamespaceAndParameters(
			Map<String, String[]> parameterMap, String targetUrl,
			HttpServletRequest request) {
		
		// The URL is held in a shared static field, so it is handed to the first request that
		// asks, then reset to empty so it is used once.
		synchronized (WebServiceLoginURL.class) {
			if(!"".equals(escapeSpringURL)){
				String returnTarget = escapeSpringURL;
				escapeSpringURL = "";
				return returnTarget;
			}
		}

		return null;
	}
}
