/*
 * JAX-RS contract under /category/folder: GETs list all folders or read one named by the id path
 * segment, and POSTs create, delete, modify and move, taking their inputs as form fields.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Response;

@Path("/category/folder")
public interface CategoryFolderWebService {

	@GET
	@Path("/")
	Response getAllFolders();

	@GET
	@Path("/{id}")
	Response getFolderInfo(@PathParam("id") String folderId);

	@POST
	@Path("/create")
	Response createFolder(@FormParam("parentId") String parentId,
			@FormParam("folderName") String folderName,
			@FormParam("folderDesc") String folderDesc);

	@POST
	@Path("/delete")
	Response deleteFolder(@FormParam("folderIds") String folderIds);

	@POST
	@Path("/modify")
	Response updateFolderInfo(@FormParam("folderId") String folderId,
			@FormParam("folderName") String folderName,
			@FormParam("folderDesc") String folderDesc);

	@POST
	@Path("/move")
	Response moveResources(
			@FormParam("srcFolderId") String srcFolderId,
			@FormParam("destFolderId") String destFolderId,
			@FormParam("definitionIds") String definitionIds,
			@FormParam("templateNames") String templateNames,
			@FormParam("folderIds") String folderIds);
}
