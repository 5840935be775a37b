package com.platform.pws.webservice;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

/**
 * Defined ClusterInfoWebService interface.
 */

@Produces({
      "application/json", "application/xml"
    })
    @Path("/clusters")
    public abstract interface ClusterInfoWebService {
	    
		/**
		 * Retrieve the cluster information.
		 *
		 * @return
		 */
		@GET
		@Path("/local")
		public Response getLocalCluster();
		
		/**
		 * report the cluster capacity.
		 *
		 * @return
		 */
		@GET
		@Path("/capacity")
		public Response reportClusterCapacity();
		
		/**
		 * report the hourly throughput.
		 *
		 * @return
		 */
		@GET
		@Path("/throughput")
		public Response reportHourlyThroughput();

}
