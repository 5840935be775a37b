/*
 * Serves /flow: a form POST that deletes flow definitions from a folder, and a GET heartbeat
 * answered as plain text.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path(value = "/flow")
public interface FlowDefinitionWebService {
    @POST
    @Path(value = "/delete")
    Response deleteDefinition(@FormParam("folderId") String folderId, @FormParam("flowIds") String flowIds);
    
    /**
     * Only text/plain is produced, so a client whose Accept header excludes it gets 406.
     */
    @GET
    @Path("/heartbeat")
    @Produces(MediaType.TEXT_PLAIN)
    Response ping();
}
