/*
 * Manages category folders under /category/folder with two GET reads and four POST changes; the
 * POSTs read their inputs from a URL-encoded form body rather than the query string.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

@Path("/category/folder")
public interface CategoryFolderWebService {
    @GET
    @Path("/")
    Response getAllFolders();
    
    /**
     * The id is the path segment after /category/folder; a request to the bare folder path is
     * matched by getAllFolders instead.
     */
    @GET
    @Path("/{id}")
    Response getFolderInfo(@PathParam("id") String folderId);
    
    @POST
    @Path("/create")
    Response createFolder(@FormParam("parentId") String parentId, @FormParam("folderName") String folderName, @FormParam("folderDesc") String folderDesc);
    
    @POST
    @Path("/delete")
    Response deleteFolder(@FormParam("folderIds") String folderIds);
    
    @POST
    @Path("/modify")
    Response updateFolderInfo(@FormParam("folderId") String folderId, @FormParam("folderName") String folderName, @FormParam("folderDesc") String folderDesc);
    
    /**
     * Takes the source and destination folder ids plus three separate form fields, for definition
     * ids, template names and folder ids, each sent as a single string.
     */
    @POST
    @Path("/move")
    Response moveResources(@FormParam("srcFolderId") String srcFolderId, @FormParam("destFolderId") String destFolderId, @FormParam("definitionIds") String definitionIds, @FormParam("templateNames") String templateNames, @FormParam("folderIds") String folderIds);
}
