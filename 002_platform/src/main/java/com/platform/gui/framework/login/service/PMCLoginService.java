package com.platform.gui.framework.login.service;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

/**
 * @Description service class for PMC after login hook
 */
public interface PMCLoginService {

	/** 
	 * apply your business after login
	 * @param request:HttpServletRequest  
	 * @return map
	 */
	Map<String, Object> afterLogin(HttpServletRequest request);
	
}
