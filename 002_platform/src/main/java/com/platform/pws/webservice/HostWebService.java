/*
 * Lists and acts on hosts under /hosts through a filtered, paged GET, a GET by host names in the
 * path, and a POST that applies a HostAction to the hosts named in a form field.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.host.HostAction;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

@Produces({"application/json", "application/xml"})
@Path("/hosts")
public interface HostWebService {

    // start and pagesize are Integer, so omitted values arrive as null.
    @GET
    @Path("/")
    Response getHosts(@QueryParam("names") String names,
                      @QueryParam("basestatus") String baseStatus,
                      @QueryParam("batchstatus") String batchStatus,
                      @QueryParam("start") Integer start,
                      @QueryParam("pagesize") Integer pageSize);

    // Overloads getHosts: GET /hosts/ goes to the query form, and any non-empty segment comes
    // here.
    @GET
    @Path("/{hostnames}")
    Response getHosts(@PathParam("hostnames") String hostnames);

    @POST
    @Path("/{action}")
    Response doHostActionByName(@PathParam("action") HostAction action,
                                @FormParam("names") String names);


}
