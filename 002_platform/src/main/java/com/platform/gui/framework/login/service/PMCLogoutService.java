package com.platform.gui.framework.login.service;

import jakarta.servlet.http.HttpServletRequest;

/**
 * @Description service class for PMC after logout hook
 */
public interface PMCLogoutService {

	/** 
	 * apply your business after logout
	 * @param request:HttpServletRequest  
	 */
	void afterLogout(HttpServletRequest request);
	
}
