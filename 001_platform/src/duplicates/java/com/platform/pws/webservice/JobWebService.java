package com.platform.pws.webservice;

import com.platform.pws.model.job.JobAction;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * Defined JobWebService interface.
 */

@Produces({
      "application/json", "application/xml"
    })
    @Path("/jobs")
    public abstract interface JobWebService {
	    
		/**
		 * Get the job list.
		 *
		 * @param name job name
		 * @param userID user name
		 * @param queueID queue name
		 * @param hostID host name
		 * @param state job state
		 * @param start start number
		 * @param pageSize page size
		 * @return
		 */
		@GET
		@Path("/")
		public Response getJobs(@QueryParam("jobname") String name,
                                @QueryParam("username") String userID,
                                @QueryParam("queuename") String queueID,
                                @QueryParam("hostname") String hostID, @QueryParam("status") String state,
                                @QueryParam("start") int start, @QueryParam("pagesize") int pageSize);
		
		/**
		 * Get the job list by job ids.
		 *
		 * @param ids job ids
		 * @return
		 */
		@GET
		@Path("/{ids}")
		public Response getJobsBy(@PathParam("ids") String ids);
		
		/**
		 * Get the job full info by job ids.
		 *
		 * @param ids job ids
		 * @return
		 */
		@POST
		@Path("/getfullinfo")
		public Response getFullInfo(@FormParam("ids") String ids);
		
		
		/**
		 * Get the job basic info by job ids.
		 *
		 * @param ids job ids
		 * @return
		 */
		@POST
		@Path("/getbasicinfo")
		public Response getBasicInfo(@FormParam("ids") String ids);
		
		/**
		 * Do the job action by job ids.
		 *
		 * @param action job action
		 * @param ids job ids
		 * @param username user name
		 * @param queuename queue name
		 * @param hostname host name
		 * @param jobnames job names
		 * @return
		 */
		@POST
		@Path("/{action}")
		public Response doJobAction(@PathParam("action") JobAction action, @FormParam("ids") String ids,
				@FormParam("username") String username, @FormParam("queuename") String queuename,
				@FormParam("hostname") String hostname, @FormParam("jobnames") String jobnames) throws URISyntaxException, UnsupportedEncodingException;

}
