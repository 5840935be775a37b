/*
 * Lists queues at GET /byqueue. It takes the request URI as UriInfo, so query filters are read by
 * the implementation rather than bound here.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/byqueue")
public interface IQueuesWebService {
    
    @GET
    @Path("/")
    Response getQueues(@Context UriInfo uriInfo);
    
}
