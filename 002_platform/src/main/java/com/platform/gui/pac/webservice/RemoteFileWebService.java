/*
 * Defines the /remotefiles REST contract for listing, adding and deleting remote files and for
 * managing favorites. Every argument is a query parameter, even on POST, and the boolean
 * onlyFolder binds to false when omitted.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

/**
 * Remote file web service interface offers services on remote files,
 * such as listing, adding & deleting files and favorites
 */
@Path("/remotefiles")
public interface RemoteFileWebService {

	@GET
	@Path("/files")
	public Response getRemoteFilesList(@QueryParam("path") String path,
			@QueryParam("ftype") String ftype,
			@QueryParam("onlyFolder") boolean onlyFolder);

	@POST
	@Path("/addFile")
	public Response addRemoteFiles(@QueryParam("path") String path,
			@QueryParam("filename") String filename,
			@QueryParam("onlyFolder") boolean onlyFolder);
	
	/**
	 * filenames is passed as a single query string and parsed by the implementation.
	 */
	@POST
	@Path("/delFile")
	public Response delRemoteFiles(@QueryParam("path") String path,
			@QueryParam("filenames") String filenames,
			@QueryParam("onlyFolder") boolean onlyFolder);
	
	@GET
	@Path("/favorites")
	public Response getFavorites();
	
	/**
	 * The query name key binds to the argument path, and name binds to filename.
	 */
	@POST
	@Path("/addFavorite")
	public Response addFavorite(@QueryParam("key") String path,
			@QueryParam("name") String filename);

	@POST
	@Path("/delFavorite")
	public Response delFavorite(@QueryParam("key") String key);
}
