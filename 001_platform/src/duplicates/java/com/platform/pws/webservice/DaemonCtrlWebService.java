package com.platform.pws.webservice;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

/**
 * Defined DaemonCtrlWebService interface.
 */

@Produces({
      "application/json", "application/xml"
    })
    @Path("/daemons")
    public abstract interface DaemonCtrlWebService {
	    
		/**
		 * Do LIM action.
		 *
		 * @param action
		 * @return
		 */
		@POST
		@Path("/lim/{action}")
		public Response doLimAction(@PathParam("action") String action);
		
		/**
		 * Do RES action.
		 *
		 * @param action
		 * @return
		 */
		@POST
		@Path("/res/{action}")
		public Response doResAction(@PathParam("action") String action);
		
		/**
		 * Do MBD action.
		 *
		 * @param action
		 * @return
		 */
		@POST
		@Path("/mbd/{action}")
		public Response doMbdAction(@PathParam("action") String action);

}
