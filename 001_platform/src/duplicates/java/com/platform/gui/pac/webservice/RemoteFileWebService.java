/*
 * JAX-RS contract mapping HTTP paths under /remotefiles to remote file listing, adding and
 * deleting, and to favourite management. Every argument is read from the query string, including
 * on the POST methods, and each call returns a raw Response.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/remotefiles")
public interface RemoteFileWebService{
	@GET
    @Path("/files")
    Response getRemoteFilesList(@QueryParam("path")String path,@QueryParam("ftype")String fileType,@QueryParam("onlyFolder")boolean onlyFolder);
    
    @POST
    @Path("/addFile")
    Response addRemoteFiles(@QueryParam("path")String path,@QueryParam("filename")String filename,@QueryParam("onlyFolder")boolean onlyFolder);
    
    @POST
    @Path("/delFile")
    Response delRemoteFiles(@QueryParam("path")String path,@QueryParam("filenames")String filenames,@QueryParam("onlyFolder")boolean onlyFolder);
    
    @GET
    @Path("/favorites")
    Response getFavorites();
    
    @POST
    @Path("/addFavorite")
    Response addFavorite(@QueryParam("key")String key,@QueryParam("name")String name);
    
    @POST
    @Path("/delFavorite")
    Response delFavorite(@QueryParam("key")String key);
}
