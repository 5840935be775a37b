package com.platform.gui.pac.webservice.impl;

import com.platform.gui.framework.security.util.AuthUtil;
import com.platform.gui.pac.webservice.HeartBeatWebService;
import com.platform.gui.pac.webservice.model.ReturnMessage;
import com.platform.gui.webservice.model.User;
import com.platform.gui.webservice.util.UserAuthentication;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;

/**
 * Implement heartbeat service. It returns Http response 200 to the client to let it
 * know they are still logged in. 
 *
 */
public class HeartBeatWebServiceImpl implements HeartBeatWebService {
	
	@Context
    HttpHeaders requestHeaders;
	
	@Context
	protected HttpServletRequest httpRequest;
	
	@Context
	protected HttpServletResponse httpResponse;

	/**
	 * Finds the session whose token matches the request token and marks it exempt from the timeout
	 * check. Returns 401 when the token is empty or no session matches.
	 */
	public Response heartbeat() {
        String user = null;
		boolean heartBeatPassed = false;
		
		String token = AuthUtil.getToken(httpRequest); 
        if (StringUtils.isNotEmpty(token)) {		
			List<User> userList = UserAuthentication.getUserList();			
	        
			for (User userObj : userList) {
					if (token.equals(userObj.getToken())) {
						user = userObj.getName();
						
						// since this is a heartbeat call, user should be exempted
						// from authentication timeout calculation
						userObj.setExemptedFromTimeOutCalculation(true);		
						
						heartBeatPassed = true;
						break;
					 }
			}
        }
			
		if (heartBeatPassed) {
			ReturnMessage returnMessage = new ReturnMessage(user);
	        return Response.ok().entity(returnMessage).build();
		} else {
			return Response.status(Response.Status.UNAUTHORIZED).build();
		}
	}
}
