/*
 * JAX-RS contract that takes an empty POST on /heartbeat.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Response;

@Path("/heartbeat")
public interface HeartBeatWebService {
	@POST
	@Path("/")
	Response heartbeat();
}
