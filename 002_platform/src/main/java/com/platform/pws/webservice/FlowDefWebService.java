/*
 * Lists, acts on and deletes flow definitions under /flow/definitions. A filtered, paged GET
 * returns the list, a POST applies the FlowDefinitionAction named by its path segment with form
 * fields as inputs, and a DELETE removes a definition by name.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.flow.FlowDefinitionAction;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

@Produces({"application/json", "application/xml"})
@Path("/flow/definitions")
public interface FlowDefWebService {

    // published, start and pagesize are primitives, so when omitted they arrive as false, 0 and 0.
    @GET
    @Path("/")
    Response getFlowDefinitions(@QueryParam("flowname") String flowName,
                                @QueryParam("username") String userName,
                                @QueryParam("status") String flowDefStatus,
                                @QueryParam("published") boolean published,
                                @QueryParam("start") int start,
                                @QueryParam("pagesize") int pageSize);

    // The runtime converts the action segment to FlowDefinitionAction; a segment that cannot be
    // converted gets a 404 before this method runs. Form fields that are not sent arrive as null.
    @POST
    @Path("/{action}")
    Response doFlowDefAction(@PathParam("action") FlowDefinitionAction action,
                             @FormParam("flownames") String flowNames,
                             @FormParam("variables") String variables,
                             @FormParam("filepath") String filePath,
                             @FormParam("comment") String comment,
                             @FormParam("version") String version);

    // The path segment is bound to a parameter named flowNames, and force is false when absent.
    @DELETE
    @Path("/{flowname}")
    Response doFlowDefDelete(@PathParam("flowname") String flowNames,
                             @QueryParam("force") boolean force);


}
