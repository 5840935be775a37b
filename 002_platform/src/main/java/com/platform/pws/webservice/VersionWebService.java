/*
 * Declares the single GET /version endpoint, which is answered with a JSON or XML Response.
 */
package com.platform.pws.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

@Produces({"application/json", "application/xml"})
@Path("/version")
public interface VersionWebService {
    /**
     * GET /version
     */
    @GET
    @Path("/")
    public Response getVersion();
}
