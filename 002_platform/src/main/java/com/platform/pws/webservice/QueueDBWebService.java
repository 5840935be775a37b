/*
 * Exposes GET /onegui/queues, which returns a queue list; no media type is declared.
 */
package com.platform.pws.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Response;

@Path("/onegui")
public interface QueueDBWebService {

    @GET
    @Path("/queues")
    public Response getQueueList();

}
