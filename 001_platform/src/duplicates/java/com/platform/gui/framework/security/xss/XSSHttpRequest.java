/*
 * Wraps an HTTP request so every parameter getter and the query string come back passed through
 * XSS encoding, keyed by the request URI. The underlying request stays raw, so each call encodes
 * afresh and repeated calls do not double-encode.
 */
package com.platform.gui.framework.security.xss;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Request wrapper which encodes parameter values through XSS, passing the
 * request uri
 * 
 */
public class XSSHttpRequest extends HttpServletRequestWrapper {
	private String uri ="";

	public XSSHttpRequest(HttpServletRequest request) {
		super(request);
		// The URI is captured once here and selects any per-URI replacement table in XSS.
		uri = request.getRequestURI();
	}

	@Override
	public String getParameter(String name) {
		String value = super.getParameter(name);
		value = XSS.encodeString(name,value, uri);
		return value;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Map getParameterMap() {
		Map value = super.getParameterMap();
		value = XSS.encodeMap(value, uri);
		return value;

	}

	@Override
	public String[] getParameterValues(String name) {
		String[] values = super.getParameterValues(name);
		values = XSS.encodeArray(name, values, uri);
		return values;
	}

	@Override
	public String getQueryString() {
		String value = super.getQueryString();
		// The label only names the value in the debug log.
		value = XSS.encodeString("getQueryString()",value, uri);
		return value;

	}

}
