/*
 * Declares JAX-RS endpoints under /onegui/submissions to sync, list, publish, unpublish and delete
 * submission apps, and to fetch the variables an app needs before it is published. Every method
 * returns a raw Response whose status and body are set by the implementing class; no @Produces is
 * declared, so the media type is left to that class and the runtime.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.submission.SubmissionCMDVars;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Response;

/**
 * The literal paths sync and delete are POST-only and sit one segment shallower than the {appName}
 * paths, so the templates do not overlap. deleteSubmission reads its three values from form
 * fields, while publishSubmission binds its body to SubmissionCMDVars.
 */
@Path("/onegui")
public interface SubmissionWebService {
    /**
     * Sync submissions
     *
     * @return resonse
     */
    @POST
    @Path("/submissions/sync")
    public Response syncSubmissions();

    /**
     * Get submissions
     *
     * @return response
     */
    @GET
    @Path("/submissions")
    public Response getSubmissions();

    /**
     * Get publish mandatory vars for submission app
     *
     * @return response
     */
    @GET
    @Path("/submissions/{appName}/publish-mandatory-vars")
    public Response getSubmissionPublishMandatoryVars(@PathParam("appName") String appName);

    /**
     * Publish submission app
     *
     * @return response
     */
    @PUT
    @Path("/submissions/{appName}/publish")
    public Response publishSubmission(@PathParam("appName") String appName, SubmissionCMDVars vars);

    /**
     * Unpublish submission app
     *
     * @return response
     */
    @PUT
    @Path("/submissions/{appName}/unpublish")
    public Response unpublishSubmission(@PathParam("appName") String appName);

    /**
     * Delete applications
     */
    @POST
    @Path("/submissions/delete")
    public Response deleteSubmission(@FormParam("appNames") String appNames,
                                     @FormParam("appRelatviePath") String appRelatviePath,
                                     @FormParam("folderId") String folderId);
}
