/*
 * Queries and controls jobs under /jobs. It lists jobs with filters and paging, looks them up by
 * ids in the path, returns full or basic info for posted ids, and applies a JobAction to jobs
 * selected by ids or by user, queue, host and job names.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.job.JobAction;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

@Produces({"application/json", "application/xml"})
@Path("/jobs")
public interface JobWebService {

    // start and pagesize are int, so omitted values become 0.
    @GET
    @Path("/")
    Response getJobs(@QueryParam("jobname") String jobname,
                     @QueryParam("username") String userName,
                     @QueryParam("queuename") String queueName,
                     @QueryParam("hostname") String hostName,
                     @QueryParam("status") String status,
                     @QueryParam("start") int start,
                     @QueryParam("pagesize") int pagesize);

    @GET
    @Path("/{ids}")
    Response getJobsBy(@PathParam("ids") String ids);

    // POST /jobs/getfullinfo and /jobs/getbasicinfo match these literal paths rather than
    // doJobAction's /{action} template, because JAX-RS matching prefers literal segments.
    @POST
    @Path("/getfullinfo")
    Response getFullInfo(@FormParam("ids") String ids);

    @POST
    @Path("/getbasicinfo")
    Response getBasicInfo(@FormParam("ids") String ids);

    // Each selector is an optional form field that arrives as null when absent; an action segment
    // that does not convert to JobAction gets a 404.
    @POST
    @Path("/{action}")
    Response doJobAction(@PathParam("action") JobAction action,
                         @FormParam("ids") String ids,
                         @FormParam("username") String userName,
                         @FormParam("queuename") String queueName,
                         @FormParam("hostname") String hostName,
                         @FormParam("jobnames") String jobNames) throws URISyntaxException, UnsupportedEncodingException;

}
