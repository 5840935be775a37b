/*
 * JAX-RS contract under /submissionResources for listing, verifying, creating, copying and
 * deleting submission templates and forms. The lookup operations take folder or template names
 * from the query string, and separate favourite endpoints take no arguments. Each operation
 * returns a raw Response.
 */
package com.platform.gui.pac.webservice;

import com.platform.gui.pac.webservice.model.submission.TemplateCreationRequest;
import com.platform.gui.pac.webservice.model.submission.TemplateSaveAsRequest;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/submissionResources")
public interface SubmissionResourcesWebService {
    @GET
    @Path("/")
    Response getSubmissionResources(@QueryParam("folderId")String folderId, @QueryParam("triggeringEventType")String triggeringEventType);

    @GET
    @Path("/favorite")
    Response getFavoriteSubmissionResources();

    @GET
    @Path("/templates")
    Response getSubmissionTemplates(@QueryParam("folderId")String folderId);

    @GET
    @Path("/templates/favorite")
    Response getFavoriteSubmissionTemplates();

    @GET
    @Path("/baseSubmissionResources")
    Response getBaseSubmissionResources(@QueryParam("folderId")String folderId);

    @GET
    @Path("/verify")
    Response verifySubmissionResource(@QueryParam("templateName")String submissionResourceFile);

    /**
     * The parameter has no JAX-RS annotation, so the request object is bound from the request body
     * rather than the query string.
     */
    @POST
    @Path("/create")
    Response createSubmissionResource(TemplateCreationRequest templateCreationRequest);

    @POST
    @Path("/copy")
    Response copySubmissionResource(TemplateSaveAsRequest templateSaveAsRequest);

    /**
     * The query parameter folderId is bound to the Java argument folderPath.
     */
    @GET
    @Path("/forms")
    Response getSubmissionForms(@QueryParam("folderId")String folderPath, @QueryParam("templateName") String templateName);

    @GET
    @Path("/forms/favorites")
    Response getFavoriteSubmissionForms();

    /**
     * Shares the /forms path with getSubmissionForms and is told apart only by the HTTP DELETE
     * method.
     */
    @DELETE
    @Path("/forms")
    Response deleteSubmissionForms(@QueryParam("formFilePath")String formFilePath, @QueryParam("templateName") String templateName);
}
