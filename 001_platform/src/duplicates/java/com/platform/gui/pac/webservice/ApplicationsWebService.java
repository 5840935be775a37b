/*
 * Exposes four read-only GET operations under /applications: application status, parameters by
 * name, the template list and a template download.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/applications")
public interface ApplicationsWebService {
    @GET
    @Path("/appStatus")
    Response getApplications();
    
    @GET
    @Path("/appParams")
    Response getApplicationsBy(@QueryParam("name") String name);
    
    @GET
    @Path(value = "/templates")
    Response getTemplates();
    
    /**
     * The name comes from the URL path segment, so a request to /templates/download/x binds name
     * to x.
     */
    @GET
    @Path(value = "/templates/download/{name}")
    Response download(@PathParam("name") String name);
}
