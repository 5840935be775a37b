package com.platform.gui.pac.webservice;

import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Response;

/**
 * Ping web service interface for checking that the service responds
 */
@Path("/ping")
public interface PingWebService {
	
	/**
	 * Takes no parameters and is a POST, not a GET.
	 */
	@POST
	@Path("/")
	public Response ping();

}
