/*
 * Declares logon, logout and a cluster-admin check, each returning an ACLResult; logout takes its
 * token as a form field, while the admin check reads it from the query string.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.security.ACLResult;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.QueryParam;

public interface ACLWebService {

    ACLResult logon(@FormParam("userName") String userName,
                    @FormParam("password") String password);

    ACLResult logout(@FormParam("token") String token);

    ACLResult isClusterAdmin(@QueryParam("token") String token);

}
