/*
 * Binds /preference/{username} to a POST that saves a preference string sent as form field pref
 * and a GET that loads it for the same user.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Response;

@Path("/preference/{username}")
public interface UserPreferenceWebService {

	@POST()
	public Response savePreference(@PathParam("username") String username,
			@FormParam("pref") String pref) throws Exception;

	@GET()
	public Response loadPreference(@PathParam("username") String username)
			throws Exception;
}
