/*
 * JAX-RS contract under /applications for application status, parameters by name and templates;
 * download takes the last URL segment, e.g. /templates/download/abc passes "abc" as names.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

@Path("/applications")
public interface ApplicationsWebService {

	@GET
	@Path("/appStatus")
	Response getApplications();

	@GET
	@Path("/appParams")
	Response getApplicationsBy(@QueryParam("name") String appName);
	
	@GET
	@Path("/templates")
	Response getTemplates();
	
	@GET
	@Path("/templates/download/{name}")
	Response download(@PathParam("name") String names);
}
