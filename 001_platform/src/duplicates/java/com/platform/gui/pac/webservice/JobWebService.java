/*
 * Extends the base job web service with full and basic job queries, two submit entry points, a
 * status query and fair-share lookups. The type carries no @Path of its own, so each method path
 * here is relative to the root the resource is published under.
 */
package com.platform.gui.pac.webservice;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.multipart.Multipart;

public interface JobWebService extends com.platform.pws.webservice.JobWebService {
    
    /**
     * Several arguments differ from their query names: id feeds jobId, past feeds queryInterval,
     * sortBy feeds sortedColumn and orderBy feeds sortOrder. combined and isPage are primitive
     * booleans and become false when absent. startIndex is an int, so it becomes 0 when absent,
     * and a non-numeric value makes the runtime answer 404. results is kept as a String.
     */
    @GET
    @Path("/fullinfo")
    Response getFullInfo(@QueryParam("id") String jobId,
            @QueryParam("name") String jobName,
            @QueryParam("group") String group,
            @QueryParam("user") String userName,
            @QueryParam("status") String jobStatus,
            @QueryParam("past") String queryInterval,
            @QueryParam("sortBy") String sortedColumn,
            @QueryParam("orderBy") String sortOrder,
            @QueryParam("combined") boolean includeFinishedJobs,
            @QueryParam("isPage") boolean isPaged,
            @QueryParam("results") String results,
            @QueryParam("startIndex") int startIndex);
    
    /**
     * Takes exactly the same twelve query parameters as getFullInfo; only the path, /basicinfo,
     * differs.
     */
    @GET
    @Path("/basicinfo")
    Response getBasicInfo(@QueryParam("id") String jobId,
            @QueryParam("name") String jobName,
            @QueryParam("group") String group,
            @QueryParam("user") String userName,
            @QueryParam("status") String jobStatus,
            @QueryParam("past") String queryInterval,
            @QueryParam("sortBy") String sortedColumn,
            @QueryParam("orderBy") String sortOrder,
            @QueryParam("combined") boolean includeFinishedJobs,
            @QueryParam("isPage") boolean isPaged,
            @QueryParam("results") String results,
            @QueryParam("startIndex") int startIndex);

    // Submit from pac api.
    @POST
    @Path("/submit")
    @Consumes({ "multipart/mixed" })
    Response submit(@Multipart("AppName") String jobResource, @Multipart("data") List<AppParam> appParamList);
    
    // Submit from client. This api is similar to pac api, except for consumes client-side multipart format.
    @POST
    @Path("/clientsubmit")
    @Consumes({ "multipart/form-data" })
    Response submit(@Multipart("AppName") String appName, @Multipart("data") String appData);

    @GET
    @Path("/status")
    Response getStatus(@QueryParam("past") String past);
    
    @GET
    @Path("/fairshares")
    Response hasFairShare(@QueryParam("cluster") String clusterName, @QueryParam("user") String user, @QueryParam("queue") String queue) throws Exception;
    
    /**
     * offSetHour is an Integer, so when absent it arrives as null rather than 0; the same holds
     * for getFairSharesByQueue.
     */
    @GET
    @Path("/fairshares/user")
    Response getFairSharesByUser(@QueryParam("cluster") String clusterName, @QueryParam("user") String user, @QueryParam("queue") String queue, @QueryParam("acctPath") String acctPath, @QueryParam("offSetHour") Integer offSetHour) throws Exception;

    @GET
    @Path("/fairshares/queue")
    Response getFairSharesByQueue(@QueryParam("cluster") String clusterName, @QueryParam("user") String user, @QueryParam("queue") String queue, @QueryParam("acctPath") String acctPath, @QueryParam("offSetHour") Integer offSetHour) throws Exception;

}
