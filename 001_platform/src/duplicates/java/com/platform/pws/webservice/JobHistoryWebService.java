package com.platform.pws.webservice;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * Defined JobHistoryWebService interface.
 */

@Produces({
      "application/json", "application/xml"
    })
    @Path("jobhistory")
    public abstract interface JobHistoryWebService {
    
    	/**
    	 * Get Job history list.
    	 *
    	 * @param ids
    	 * @param jobName
    	 * @param userName
    	 * @param queueName
    	 * @param hostName
    	 * @param status
    	 * @param userGroupName
    	 * @param start
    	 * @param pageSize
    	 * @return
    	 */
    	@GET
    	@Path("/")
    	public Response getJobHistory(@QueryParam("ids") String ids,
    			@QueryParam("jobname") String jobName,
    			@QueryParam("username") String userName,
    			@QueryParam("queuename") String queueName,
    			@QueryParam("hostname") String hostName,
    			@QueryParam("status") String status,
    			@QueryParam("usergroupname") String userGroupName,
    			@QueryParam("start") int start,
    			@QueryParam("pagesize") int pageSize);
    
}
