/*
 * Queries and controls HA applications under /ha. It offers a filtered, paged list, a single
 * application by name, a POST that applies an HAAction to named applications, and a GET for an
 * action's status by action and id.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.ha.HAAction;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

@Produces({"application/json", "application/xml"})
@Path("/ha")
public interface HAWebService {

    @GET
    @Path("/")
    Response getHAApplications(@QueryParam("names") String applicationNames,
                               @QueryParam("status") String applicationStatus,
                               @QueryParam("host") String host,
                               @QueryParam("start") int start,
                               @QueryParam("pagesize") int pageSize);

    @GET
    @Path("/{application}")
    Response getHAApplication(@PathParam("application") String application);

    // This POST and getHAApplication both use a one-segment template and are told apart only by
    // HTTP method.
    @POST
    @Path("/{action}")
    Response doHAAction(@PathParam("action") HAAction action, @FormParam("names") String names);

    // Here action is a plain String, unlike the enum in doHAAction; a non-numeric actionId is
    // answered with 404.
    @GET
    @Path("/{action}/{actionId}")
    Response getHAActionStatus(@PathParam("action") String action, @PathParam("actionId") int actionId);

}
