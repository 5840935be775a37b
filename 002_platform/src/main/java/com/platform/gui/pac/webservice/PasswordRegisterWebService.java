/*
 * Declares the /register endpoints to store a password sent as a form field, remove it with POST
 * /del, and read it back through GET /view.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Response;

/**
 * Password Register web service interface offers password register services
 */
@Path("/register")
public interface PasswordRegisterWebService {

	@POST
	@Path("/")
	public Response register(@FormParam("passwd") String passwd);

	@POST
	@Path("/del")
	public Response unregister();

	@GET
	@Path("/view")
	public Response getPassword();
}
