package com.platform.pws.webservice;

import com.platform.pws.model.host.HostAction;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * Defined HostWebService interface.
 */

@Produces({
      "application/json", "application/xml"
    })
    @Path("/hosts")
    public abstract interface HostWebService {
	    
		/**
		 * Retrieve the host list.
		 *
		 * @param name host name
		 * @param baseStatus host base status
		 * @param batchStatus host batch status
		 * @param start start number
		 * @param pageSize page size
		 * @return
		 */
		@GET
		@Path("/")
		public Response getHosts(@QueryParam("names") String name, @QueryParam("basestatus") String baseStatus,
				@QueryParam("batchstatus") String batchStatus, @QueryParam("start") Integer start,
				@QueryParam("pagesize") Integer pageSize);
		
		/**
		 * Retrieve host list by hostnames.
		 *
		 * @param hostnames the specify hostnames
		 * @return
		 */
		@GET
		@Path("/{hostnames}")
		public Response getHosts(@PathParam("hostnames") String hostnames);
		
		/**
		 * Do host action by specified host names.
		 *
		 * @param action host action
		 * @param names host names
		 * @return
		 */
		@POST
		@Path("/{action}")
		public Response doHostActionByName(@PathParam("action") HostAction action, @FormParam("names") String names);

}
