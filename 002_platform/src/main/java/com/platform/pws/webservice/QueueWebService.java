package com.platform.pws.webservice;

import com.platform.pws.model.queue.QueueAction;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

/**
 * Each method returns a raw Response so the body can be rendered as JSON or XML by the client's
 * Accept header. The "/{queuenames}" GET also matches any single-segment path, so "/pendingtime"
 * relies on JAX-RS preferring the literal segment over the template.
 */
@Produces({"application/json", "application/xml"})
@Path("/queues")
public interface QueueWebService {
    /**
     * List queues
     *
     * @param names queue names comma sep
     * @param status queue status
     * @return response
     */
    @GET
    @Path("/")
    public Response getQueues(
            @QueryParam("names") String names,
            @QueryParam("status") String status);

    /**
     * returns list of Queues by name
     *
     * @param queueNames comma seperated Queues
     * @return List of queues
     */

    @GET
    @Path("/{queuenames}")
    public Response getQueues(
            @PathParam("queuenames") String queueNames);

    /**
     * Execute a command against a list of named queues
     *
     * @param action The name of the action to execute against
     * @param names  A comma seperated list of queue names to execute against
     * @return response
     */
    @POST
    @Path("/{action}")
    public Response doQueueActionByName(
            @PathParam("action") QueueAction action,
            @FormParam("names") String names);

    /**
     * List of queues with pending time
     *
     * @param queues queue names comma sep
     * @param period comma sep list of periods
     * @return response
     */
    @GET
    @Path("/pendingtime")
    public Response reportQueuePendTimes(
            @QueryParam("names") String queues,
            @QueryParam("periods") String period);
}
