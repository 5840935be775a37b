package com.platform.gui.ppm.common;

import com.platform.LSFJobFlow.api.JFUserSessionManager;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Returns the requested session ID of the current web request, or "0" when no request is available.
 */
public class JFWebUserSessionManager extends JFUserSessionManager {
	
	/**
	 * The lookup is wrapped because outside a Struts action context there is no request; any
	 * failure falls through to the "0" result instead of propagating.
	 */
	public String getUserSessionId() {
		HttpServletRequest request=null;
		try{
			request = ServletActionContext.getRequest();
		}catch(Exception e){
			// ignore
		}
		String r = null; 
		if (request != null) {
			// Can still be null when the request carried no session ID.
			r = request.getRequestedSessionId();
		}
		else {
			r = "0";
		}
		return r;
	}

}
