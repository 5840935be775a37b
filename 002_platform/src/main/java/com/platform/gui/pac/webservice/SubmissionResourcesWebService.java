/*
 * Defines the /submissionResources REST contract for listing submission templates and job forms,
 * marking favorites, checking a template name, and creating, copying or deleting resources. Most
 * lookups are narrowed by a folderId query parameter, while create and copy take a request object
 * from the body.
 */
package com.platform.gui.pac.webservice;

import com.platform.gui.pac.webservice.model.submission.TemplateCreationRequest;
import com.platform.gui.pac.webservice.model.submission.TemplateSaveAsRequest;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

/**
 * A set of backend callable operations for getting submission templates & job forms
 *
 */
@Path("/submissionResources")
public interface SubmissionResourcesWebService {
	
	/**
	 * The query name triggeringEventType binds to the triggeringEvent argument; both filters are
	 * null when omitted.
	 */
	@GET
	@Path("/")
	Response getSubmissionResources(
		@QueryParam("folderId") String folderId,
		@QueryParam("triggeringEventType") String triggeringEvent );


	@GET
	@Path("/favorite")
	Response getFavoriteSubmissionResources();

	
	@GET
	@Path("/templates")
	Response getSubmissionTemplates(@QueryParam("folderId") String folderId);
	
	@GET
	@Path("/templates/favorite")
	Response getFavoriteSubmissionTemplates();

	@GET
	@Path("/baseSubmissionResources")
	Response getBaseSubmissionResources( @QueryParam("folderId") String folderId);
	
	@GET
	@Path("/verify")
	public Response verifySubmissionResource(@QueryParam("templateName") String templateName);
	
	@POST
	@Path("/create")
	public Response createSubmissionResource(TemplateCreationRequest request);

	@POST
	@Path("/copy")
	public Response copySubmissionResource(TemplateSaveAsRequest request);
	
	@GET
	@Path("/forms")
	Response getSubmissionForms( @QueryParam("folderId") String folderId, @QueryParam("templateName") String templateName );

	@GET
	@Path("/forms/favorites")
	Response getFavoriteSubmissionForms();
	
	/**
	 * DELETE shares the /forms path with the GET above, so the HTTP method selects which one runs;
	 * formFilePath binds to formPath.
	 */
	@DELETE
	@Path("/forms")
	Response deleteSubmissionForms( @QueryParam("formFilePath") String formPath, @QueryParam("templateName") String templateName);

}
