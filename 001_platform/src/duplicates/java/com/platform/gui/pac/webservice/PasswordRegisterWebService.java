/*
 * Registers, removes and views a stored password under /register; registration posts the password
 * as the URL-encoded form field passwd.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Path("/register")
public interface PasswordRegisterWebService {
    @POST
    @Path("/")
    Response register(@FormParam("passwd") String password);
    
    @POST
    @Path("/del")
    Response unregister();
    
    @GET
    @Path("/view")
    Response getPassword();
}
