/*
 * Declares submission routes under /onegui, the same root as QueueDBWebService. POST syncs and
 * deletes, GET lists submissions and reads the variables an app needs for publishing, and PUT
 * publishes or unpublishes one app.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.submission.SubmissionCMDVars;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

@Path("/onegui")
public interface SubmissionWebService {    
    @POST
    @Path("/submissions/sync")
    public Response syncSubmissions();
    
    
    @GET
    @Path("/submissions")
    public Response getSubmissions();
    
    
    @GET
    @Path("/submissions/{appName}/publish-mandatory-vars")
    public Response getSubmissionPublishMandatoryVars(@PathParam("appName") String appname); 
    
    
    @PUT
    @Path("/submissions/{appName}/publish")
    public Response publishSubmission(@PathParam("appName") String appName, SubmissionCMDVars cmdvars);
     
    
    @PUT
    @Path("/submissions/{appName}/unpublish")
    public Response unpublishSubmission(@PathParam("appName") String appName);     
   
    
    /**
     * Delete takes form fields rather than a path. Clients must send the field name
     * appRelatviePath exactly as written here.
     */
    @POST
    @Path("/submissions/delete")
    public Response deleteSubmission(@FormParam("appNames") String appNames, @FormParam("appRelatviePath") String appRelativePath, @FormParam("folderId") String folderId);
}
