/*
 * Exposes one read-only GET at /version, answered as JSON or XML according to the request's Accept
 * header.
 */
package com.platform.pws.webservice;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Produces({"application/json", "application/xml"})
@Path("/version")
public interface VersionWebService {

	@GET
	@Path("/")
	public Response getVersion();
}
