/*
 * JAX-RS contract under /gridTable that loads a table view's saved preference from query
 * parameters and saves one through a form POST carrying the preference string.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

@Path("/gridTable")
public interface GridTableWebService {
	@GET
	@Path("/loadPreference")
	public Response loadPreference(@QueryParam("tableId") String tableId,
			@QueryParam("tableViewId") String tableViewId) throws Exception;

	@POST
	@Path("/savePreference")
	public Response savePreference(@FormParam("tableId") String tableId,
			@FormParam("tableViewId") String tableViewId,
			@FormParam("preference") String preference) throws Exception;
}
