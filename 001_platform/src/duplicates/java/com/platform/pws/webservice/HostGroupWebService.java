package com.platform.pws.webservice;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

/**
 * Defined HostGroupWebService interface.
 */
@Produces({
      "application/json", "application/xml"
    })
    @Path("/hostgroups")
    public abstract interface HostGroupWebService {
	
	    /**
		 * Retrieve the host group list.
		 *
		 * @return
		 */
		@GET
		@Path("/")
		public Response getHostGroups();

}
