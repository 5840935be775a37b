/*
 * Declares a main-frame service with two operations: one builds a string-keyed configuration map
 * from a user and the current request, and one is a hook that takes only the request before the
 * main page. A set of string constants is also defined; nothing in the interface itself ties them
 * to the returned map.
 */
package com.platform.gui.framework.service;

import com.platform.gui.framework.security.model.UserInfo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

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
	/**
	 * Values are typed as Object, so callers must cast each value they read from the map.
	 */
	public Map<String,Object> getPMCFrameConfig(UserInfo userInfo,HttpServletRequest request);
	public void beforeMainPage(HttpServletRequest req);
}
