/*
 * Lists flow instances under /flow/instances with a filtered, paged GET, and applies a
 * FlowInstanceAction, chosen by path segment, to the instances named in the ids form field with
 * optional variables.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.flow.FlowInstanceAction;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

@Produces({"application/json", "application/xml"})
@Path("/flow/instances")
public interface FlowInstanceWebService {

    // id, start and pagesize are int, so each omitted value becomes 0 rather than null.
    @GET
    @Path("/")
    Response getPseudoFlowInstances(@QueryParam("id") int id,
                                    @QueryParam("flowname") String flowNames,
                                    @QueryParam("username") String userName,
                                    @QueryParam("state") String state,
                                    @QueryParam("start") int start,
                                    @QueryParam("pagesize") int pageSize);

    // ids and variables are raw form strings; an action segment that does not convert to
    // FlowInstanceAction yields 404.
    @POST
    @Path("/{action}")
    Response doFlowInstanceAction(@PathParam("action") FlowInstanceAction action,
                                  @FormParam("ids") String ids, @FormParam("variables") String variables);

}
