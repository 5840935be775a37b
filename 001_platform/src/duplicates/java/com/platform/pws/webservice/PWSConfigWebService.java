/*
 * Declares /wssettings routes: PUT sends a PWSConfigurations body, and GET reads settings narrowed
 * by the optional settings query parameter, which is null when absent.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.pwsconfig.PWSConfigurations;

import java.net.URISyntaxException;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Path("/wssettings")
public interface PWSConfigWebService {

	@PUT
	@Path("/")
	Response updatePWSConfig(PWSConfigurations pwsconfiguration)
			throws URISyntaxException;

	@GET
	@Path("/")
	Response getPWSConfigs(@QueryParam("settings") String settingType);
}
