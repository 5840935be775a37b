/*
 * Answers a client heartbeat by checking the request's token. A token starting with "Bearer "
 * passes without a lookup and gets a message with no user. Any other token must equal the token of
 * a user in the list shared through UserAuthentication.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.pac.webservice.HeartBeatWebService;
import com.platform.pws.model.ReturnMessage;
import com.platform.gui.pac.webservice.util.AuthUtil;
import com.platform.gui.webservice.model.User;
import com.platform.gui.webservice.util.UserAuthentication;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class HeartBeatWebServiceImpl implements HeartBeatWebService {

    @Context
    HttpHeaders requestHeaders;

    @Context
    protected HttpServletRequest httpRequest;

    @Context
    protected HttpServletResponse httpResponse;

    @Override
    public Response heartbeat() {
        String user = null;
        boolean heartBeatPassed = false;

        String token = AuthUtil.getToken(httpRequest);

        if (StringUtils.isNotEmpty(token)) {
            if (token.startsWith("Bearer ")) {
                heartBeatPassed = true;
            } else {
                List<User> userList = UserAuthentication.getUserList();
                // The list is shared, so it is locked while scanned. A match flags that user as
                // exempt from timeout calculation and stops the search.
                synchronized (userList) {
                for (User userObj : userList) {
                    if (token.equals(userObj.getToken())) {
                        user = userObj.getName();
                        userObj.setExemptedFromTimeOutCalculation(true);
                        heartBeatPassed = true;
                        break;
                    }
                }
                }
            }
        }
        // An empty token, or one that matches no user, gives 401 Unauthorized.
        if (heartBeatPassed) {
            ReturnMessage returnMessage = new ReturnMessage(user);
            return Response.ok().entity(returnMessage).build();
        } else {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }

    }
}
