/*
 * Reads and updates web service settings under /wssettings: the GET filters by the settings query
 * parameter, and the PUT takes a PWSConfigurations request body and may throw URISyntaxException.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.pwsconfig.PWSConfigurations;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

import java.net.URISyntaxException;

@Produces({"application/json", "application/xml"})
@Path("/wssettings")
public interface PWSConfigWebService {

	@PUT
	@Path("/")
	public Response updatePWSConfig(PWSConfigurations pwsConfigurations) throws URISyntaxException;

	@GET
	@Path("/")
	public Response getPWSConfigs(@QueryParam("settings") String settings);

}
