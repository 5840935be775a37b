/*
 * Wraps a servlet request so that single parameter values, parameter arrays, the parameter map and
 * the query string all pass through XSS encoding. The request URI taken at construction picks the
 * URI's character table. Every other request method is inherited unchanged from the wrapper.
 */
package com.platform.gui.framework.security.xss;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.util.Map;

/**
 * XSS prevention processor for http request
 * 
 */

public class XSSHttpRequest extends HttpServletRequestWrapper {

  private String uri = "";

  public XSSHttpRequest(HttpServletRequest request) {
    super(request);
    // Read once and compared exactly against the URI keys in XSS.
    uri = request.getRequestURI();
  }

  /**
   * Get each parameter in the http request.
   * 
   * @param name
   *          The name of the parameter
   */
  @Override
  public String getParameter(String name) {
    String value = super.getParameter(name);
    value = XSS.encodeString(name, value, uri);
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
  public java.lang.String getQueryString() {
    String value = super.getQueryString();
    // The whole query string is treated as one value, so it is rewritten only when it passes the
    // same special-character and tag or event test.
    value = XSS.encodeString("getQueryString()", value, uri);
    return value;
  }

}
