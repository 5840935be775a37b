/*
 * JAX-RS contract exposing GET /dli/link, which answers with JSON and may throw any checked
 * exception.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

@Path("/dli")
public interface IDliConfWebService {
	@Path("/link")
	@GET
	@Produces("application/json")
	Response getDliLink() throws Exception;
}
