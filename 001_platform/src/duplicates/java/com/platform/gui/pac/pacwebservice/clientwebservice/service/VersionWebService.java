/*
 * JAX-RS contract that maps a GET on the root path to getVersion().
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.service;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Path("/")
public interface VersionWebService {
	@GET
	@Path("/")
	Response getVersion();
}
