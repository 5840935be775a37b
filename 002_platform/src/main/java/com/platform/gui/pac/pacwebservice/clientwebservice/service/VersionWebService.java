/*
 * JAX-RS contract with a single GET at the service root that returns product version details.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.service;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Response;

@Path("/")
public interface VersionWebService {

  @GET
  @Path("/")
  public Response getVersion();

}
