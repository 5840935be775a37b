/*
 * Declares /queues routes that list queues by query or by path, apply an action to form-posted
 * queue names, and report pending times.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.queue.QueueAction;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Produces({"application/json", "application/xml"})
@Path("/queues")
public interface QueueWebService {	
	
	@GET
	@Path("/")
	public Response getQueues(@QueryParam("names") String queueNamesString, @QueryParam("status") String getStatus);
	
    @GET
    @Path("/{queuenames}")
    public Response getQueues(@PathParam("queuenames") String queueNamesString);
    
    // If the action segment cannot be converted to QueueAction, the runtime answers 404 before the
    // method runs.
    @POST
    @Path("/{action}")
    public Response doQueueActionByName(@PathParam("action") QueueAction action, @FormParam("names") String queueNamesString);

    // The literal pendingtime outranks the /{queuenames} template, so GET /queues/pendingtime
    // lands here and never in getQueues.
    @GET
    @Path("/pendingtime")
    public Response reportQueuePendTimes(@QueryParam("names") String queueNames,@QueryParam("periods") String periods);
    
}
