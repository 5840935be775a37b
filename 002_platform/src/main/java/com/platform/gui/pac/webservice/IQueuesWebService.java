/*
 * JAX-RS contract for GET /byqueue; the injected UriInfo gives the implementation the full request
 * URI and every query parameter.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

@Path("/byqueue")
public interface IQueuesWebService {
	@Path("/")
	@GET
	Response getQueues(@Context UriInfo info);
}
