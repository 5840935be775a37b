/*
 * Declares one parameterless POST endpoint at /ping that returns a Response.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Path("/ping")
public interface PingWebService {
    @POST
    @Path("/")
    Response ping();
}
