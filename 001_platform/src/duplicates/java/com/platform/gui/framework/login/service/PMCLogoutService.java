package com.platform.gui.framework.login.service;

import javax.servlet.http.HttpServletRequest;

public interface PMCLogoutService {

	/**
	 * This method executes the required operations after a logout. 
	 * @param request HttpServletRequest
	 */
	public void afterLogout(HttpServletRequest request);
}
