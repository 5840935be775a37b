package com.platform.gui.framework.login.service;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface PMCLoginService {

	/**
	 * This method executes the required operations after a login success. 
	 * @param request HttpServletRequest
	 */
	public Map<String, Object> afterLogin(HttpServletRequest request);
}
