/*
 * Loads and saves a preference string keyed by table id and table view id under /gridTable.
 * Loading reads query parameters; saving reads a URL-encoded form carrying the same two ids plus
 * the preference.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/gridTable")
public interface GridTableWebService {
    @GET
    @Path("/loadPreference")
    Response loadPreference(@QueryParam("tableId") String tableId, @QueryParam("tableViewId") String tableViewId) throws Exception;
    
    @POST
    @Path("/savePreference")
    Response savePreference(@FormParam("tableId") String tableId, @FormParam("tableViewId") String tableViewId, @FormParam("preference") String preference) throws Exception;
}
