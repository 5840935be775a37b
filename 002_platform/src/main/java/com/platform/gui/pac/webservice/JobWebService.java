/*
 * Adds job query, submission and fair-share endpoints to the JobWebService it extends, with no
 * class-level @Path declared here. getFullInfo and getBasicInfo share one filter and paging
 * signature. submit is overloaded by path and media type: /submit takes a list of AppParam parts
 * in multipart/mixed, while /clientsubmit takes the data as one form-data string.
 */
package com.platform.gui.pac.webservice;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.cxf.jaxrs.ext.multipart.Multipart;

/**
 * Job web service interface offers services on job,
 * such as submit & query
 */
public interface JobWebService extends com.platform.pws.webservice.JobWebService {
	
	/**
	 * Unset boolean query flags bind to false and an absent startIndex binds to 0, while the
	 * string filters stay null; results travels as a string, so its format is left to the
	 * implementation.
	 */
	@GET
	@Path("/fullinfo")
	public Response getFullInfo(@QueryParam("id") String id, @QueryParam("name") String name,
			@QueryParam("group") String group, @QueryParam("user") String user,
			@QueryParam("status") String status, @QueryParam("past") String past,
			@QueryParam("sortBy") String sortBy, @QueryParam("orderBy") String orderBy,
			@QueryParam("combined") boolean combined, @QueryParam("isPage") boolean isPage,
			@QueryParam("results") String results, @QueryParam("startIndex") int startIndex);

	@GET
	@Path("/basicinfo")
	public Response getBasicInfo(@QueryParam("id") String id, @QueryParam("name") String name,
			@QueryParam("group") String group, @QueryParam("user") String user,
			@QueryParam("status") String status,
			@QueryParam("past") String past, @QueryParam("sortBy") String sortBy,
			@QueryParam("orderBy") String orderBy, @QueryParam("combined") boolean combined,
			@QueryParam("isPage") boolean isPage, @QueryParam("results") String results,
			@QueryParam("startIndex") int startIndex);

	
	/**
	 * Java overloading lets both submit methods share a name; the JAX-RS runtime picks one by
	 * request path and Content-Type.
	 */
	@POST
    @Path("/submit")
    @Consumes("multipart/mixed")
    public Response submit(@Multipart("AppName") String appName,
            @Multipart("data") List<AppParam> data);

    /**
     * submit a job of an application with form data
     * @param appName, the application name
     * @param data, the submission data
     */
	@POST
	@Path("/clientsubmit")
	@Consumes("multipart/form-data")
	public Response submit(
			@Multipart("AppName") String appName,
			@Multipart("data") String data);

	@GET
	@Path("/status")
	public Response getStatus(@QueryParam("past") String past);
	
	/**
	 * Declared to throw Exception, so failures the implementation does not handle propagate to the
	 * JAX-RS runtime, which turns them into an error response.
	 */
	@GET
	@Path("/fairshares")
	public Response hasFairShare(@QueryParam("cluster") String clusterName,
			@QueryParam("user") String userName,
			@QueryParam("queue") String queue) throws Exception;
	
	/**
	 * offSetHour is an Integer, so an omitted value binds to null rather than 0; the query name
	 * acctPath maps to the accPath argument, and the queue variant below takes the same
	 * parameters.
	 */
	@GET
	@Path("/fairshares/user")
	public Response getFairSharesByUser(@QueryParam("cluster") String clusterName,
			@QueryParam("user") String userName,
			@QueryParam("queue") String queue,
			@QueryParam("acctPath") String accPath,
			@QueryParam("offSetHour") Integer offSetHour) throws Exception;
	
	@GET
	@Path("/fairshares/queue")
	public Response getFairSharesByQueue(@QueryParam("cluster") String clusterName,
			@QueryParam("user") String userName,
			@QueryParam("queue") String queue,
			@QueryParam("acctPath") String accPath,
			@QueryParam("offSetHour") Integer offSetHour) throws Exception;
	
}
