/*
 * Read-only GET endpoints under /clusters return the local cluster's details, its capacity and its
 * hourly throughput, each as a JSON or XML Response.
 */
package com.platform.pws.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

@Produces({"application/json", "application/xml"})
@Path("/clusters")
public interface ClusterInfoWebService {

    @GET
    @Path("/local")
    Response getLocalCluster();

    @GET
    @Path("/capacity")
    Response reportClusterCapacity();

    @GET
    @Path("/throughput")
    Response reportHourlyThroughput();

}
