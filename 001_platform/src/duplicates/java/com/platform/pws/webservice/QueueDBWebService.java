/*
 * Declares one GET at /onegui/queues with no @Produces, which leaves the media type to the
 * returned Response.
 */
package com.platform.pws.webservice;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Path("/onegui")
public interface QueueDBWebService {

	@GET
	@Path("/queues")
	public Response getQueueList();
}
