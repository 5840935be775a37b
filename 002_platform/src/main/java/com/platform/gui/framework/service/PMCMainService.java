/*
 * Declares the service contract behind the main page frame: one method builds a string-keyed
 * configuration map for a user and request, and one hook runs before the main page is served. The
 * string constants give fixed key names that implementations and callers can share.
 */
package com.platform.gui.framework.service;

import com.platform.gui.framework.security.model.UserInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

public interface PMCMainService {

  public static final String ACTIVENAVTABID = "activeNavTabId";
  public static final String ISREFRESH = "isRefresh";
  
  
  public static final String ISCOMPLEX = "isComplex";
  public static final String ISALERTS = "isAlerts";
  public static final String ISHELP = "isHelp";
  public static final String ISUSER = "isUser";
  public static final String NOTIFICATIONOPTION = "notificationOption";
  public static final String SELECTEDNODE = "selectedNode";
  public static final String SHOW = "show";
  public static final String AUTOREFRESH = "autoRefresh";
  public static final String REFRESHTIMEINTERVAL = "refreshTimeInterval";
  public static final String EVENTSOPTION = "eventsOption";
  public static final String URL = "url";
  public static final String URLS = "urls";
  public Map<String, Object> getPMCFrameConfig(UserInfo userInfo, HttpServletRequest request);

  /**
   * run before system main page
   * 
   * @param httpRequest
   */
  public void beforeMainPage(HttpServletRequest httpRequest);

}
