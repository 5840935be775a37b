/*
 * Declares the JAX-RS contract under /jobfiles for listing, compressing, downloading and uploading
 * the files of a job named by the {id} path segment. Query, form and multipart parts are bound to
 * the arguments, and each method's Response is the only result a client sees.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.multipart.Multipart;

/**
 * Job file web service interface offers services on job files,
 * such as listing, compressing, download & upload
 */
@Path("/jobfiles")
public interface JobFileWebService {

	/**
	 * Lists a job's files; pattern and host are optional query strings and arrive as null when the
	 * client leaves them out.
	 */
	@GET
	@Path("/{id}")
	public Response getJobFilesList(@PathParam("id") String id,
			@QueryParam("pattern") String pattern,
			@QueryParam("host") String host);
	
	@GET
	@Path("/compress/{id}")
	public Response compressJobFiles(@PathParam("id") String id,
			@QueryParam("pattern") String pattern,
			@QueryParam("compressedFormat") String compressedFormate);

	/**
	 * The directory and the deletion flag come as form fields, and the flag is a string, so the
	 * implementation decides how to read its text.
	 */
	@POST
	@Path("/jobDownload/{id}")
	public Response downloadOneFile(@PathParam("id") String id,
			@FormParam("dir") String dir, @FormParam("deleteAfterDownloading") String deleteAfterDownloading);
	
	@POST
    @Path("/download/{id}")
	@Produces("multipart/mixed")
    public Response downloadFile(@PathParam("id") String id, @FormParam("dir") String dir);
	

    /**
     * Receives a file in chunks whose index, base and amount travel as query values; chunkid and
     * chunkamount bind to int, so an omitted value becomes 0 rather than null.
     */
    @POST
    @Path("/upload/{id}")
    @Consumes("multipart/mixed")
    public Response putJobLargeFile(@PathParam("id") String id, 
    		@QueryParam("chunkid") int chunkIndex,
    		@QueryParam("chunkbase") String chunkTimestamp,
    		@QueryParam("chunkamount") int chunkAmount,
    		@Multipart("dir") String dir);
    
    
    
    @POST
    @Path("/file/download")
    public Response fileDownload(@FormParam("filename") String filename);
    
    /**
     * Unlike the chunked upload, the whole file arrives in one multipart/form-data part as a byte
     * array, beside its name and working directory.
     */
    @POST
    @Path("/file/upload")
    @Consumes("multipart/form-data")
    public Response fileUpload( @Multipart("filename") String filename,
    		                    @Multipart("workdir") String workdir,
                                @Multipart("file") byte[] file
    );
    

}
