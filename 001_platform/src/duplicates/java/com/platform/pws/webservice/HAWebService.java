package com.platform.pws.webservice;

import com.platform.pws.model.ha.HAAction;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * Defined HAWebService interface.
 */

@Produces({
      "application/json", "application/xml"
    })
    @Path("/ha")
    public abstract interface HAWebService {
	    
		/**
		 * Retrieve the ha application list.
		 *
		 * @param names ha application names
		 * @param status ha application status
		 * @param host ha application host
		 * @param start start number
		 * @param pageSize page size
		 * @return
		 */
		@GET
		@Path("/")
		public Response getHAApplications(@QueryParam("names") String names, @QueryParam("status") String status,
				@QueryParam("host") String host, @QueryParam("start") int start, @QueryParam("pagesize") int pageSize);
		
		/**
		 * Retrieve ha application by name.
		 *
		 * @param name ha application name
		 * @return
		 */
		@GET
		@Path("/{application}")
		public Response getHAApplication(@PathParam("application") String name);
		
		/**
		 * Do ha action.
		 *
		 * @param action action type
		 * @param names names
		 * @return
		 */
		@POST
		@Path("/{action}")
		public Response doHAAction(@PathParam("action") HAAction action, @FormParam("names") String names);
		
		/**
		 * Get HA action status.
		 *
		 * @param action action type
		 * @param actionId action ID
		 * @return
		 */
		@GET
		@Path("/{action}/{actionId}")
		public Response getHAActionStatus(@PathParam("action") String action, @PathParam("actionId") int actionId);

}
