/*
 * JAX-RS contract under /flow: a form POST deletes flows from a folder, with the flowIds field
 * bound to definitionIds, and GET /flow/heartbeat answers in plain text.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

@Path("/flow")
public interface FlowDefinitionWebService {
	@POST
	@Path("/delete")
	Response deleteDefinition(@FormParam("folderId") String folderId,
			@FormParam("flowIds") String definitionIds);
	
	@GET
	@Path("/heartbeat")
	@Produces("text/plain")
	Response ping();
}
