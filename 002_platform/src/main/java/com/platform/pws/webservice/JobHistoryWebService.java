/*
 * Exposes a single GET that returns job history filtered by ids, job name, user, queue, host,
 * status and user group, paged by start and pagesize.
 */
package com.platform.pws.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

/**
 * The path has no leading slash; JAX-RS treats it the same as /jobhistory.
 */
@Produces({"application/json", "application/xml"})
@Path("jobhistory")
public interface JobHistoryWebService {

    // start and pagesize are int, so omitted values become 0.
    @GET
    @Path("/")
    Response getJobHistory(@QueryParam("ids") String ids,
                           @QueryParam("jobname") String jobName,
                           @QueryParam("username") String userName,
                           @QueryParam("queuename") String queueName,
                           @QueryParam("hostname") String hostName,
                           @QueryParam("status") String status,
                           @QueryParam("usergroupname") String userGroupName,
                           @QueryParam("start") int start,
                           @QueryParam("pagesize") int pageSize);

}
