/*
 * Exposes one GET at /hostgroups that takes no parameters and returns host groups as JSON or XML.
 */
package com.platform.pws.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

@Produces({"application/json", "application/xml"})
@Path("/hostgroups")
public interface HostGroupWebService {

	@GET
	@Path("/")
    Response getHostGroups();

}
