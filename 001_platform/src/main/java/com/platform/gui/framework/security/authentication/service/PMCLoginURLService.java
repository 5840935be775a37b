/*
 * Contract for checking a login URL's namespace and request parameters against the current
 * request, returning a String result.
 */
package com.platform.gui.framework.security.authentication.service;

import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

public interface PMCLoginURLService {
	public String checkURLNamespaceAndParameters(Map<String, String[]> parameters, String namespace, HttpServletRequest request);
}
