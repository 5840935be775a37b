/*
 * JAX-RS contract under /category/tag that adds or removes a favorite tag on templates, folders,
 * flow definitions and forms. Each add and each remove is its own GET with query parameters.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

@Path("/category/tag")
public interface CategoryTagWebService {

	/**
	 * A query parameter left out of the URL reaches the method as null.
	 */
	@GET
	@Path("/template/add")
	Response addFavorTagToTemplate(
			@QueryParam("templateName") String templateName,
			@QueryParam("tagName") String tagName);

	@GET
	@Path("/template/remove")
	Response removeFavorTagFromTemplate(
			@QueryParam("templateName") String templateName,
			@QueryParam("tagName") String tagName);
	
	@GET
	@Path("/folder/add")
	Response addFavorTagToFolder(
			@QueryParam("folderId") String folderId,
			@QueryParam("tagName") String tagName);

	@GET
	@Path("/folder/remove")
	Response removeFavorTagFromFolder(
			@QueryParam("folderId") String folderId,
			@QueryParam("tagName") String tagName);
	
	@GET
	@Path("/flow/add")
	Response addFavorTagToFlowDefinition(
			@QueryParam("flowId") String flowId,
			@QueryParam("tagName") String tagName);

	@GET
	@Path("/flow/remove")
	Response removeFavorTagFromFlowDefinition(
			@QueryParam("flowId") String flowId,
			@QueryParam("tagName") String tagName);
	
	/**
	 * The form endpoints take no tagName; they identify the form by template name, form name and
	 * owner instead.
	 */
	@GET
	@Path("/form/add")
	Response addFavorTagFromForm(
			@QueryParam("templateName") String templateName,
			@QueryParam("formName") String formName,
			@QueryParam("formOwner") String formOwner);

	@GET
	@Path("/form/remove")
	Response removeFavorTagFromForm(
			@QueryParam("templateName") String templateName,
			@QueryParam("formName") String formName,
			@QueryParam("formOwner") String formOwner);
}
