/*
 * Declares one parameterless POST endpoint at /heartbeat that returns a JAX-RS Response.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Path("/heartbeat")
public interface HeartBeatWebService {
    @POST
    @Path("/")
    Response heartbeat();
}
