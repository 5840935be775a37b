/*
 * Handles job files under /jobfiles: listing and compressing files that match a pattern,
 * downloading one file or a directory, chunked uploads, and upload and download by file name.
 * Job-scoped operations take the job id from the path segment after the operation name.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.multipart.Multipart;

@Path("/jobfiles")
public interface JobFileWebService {
    
    @GET
    @Path("/{id}")
    Response getJobFilesList(@PathParam("id") String id, @QueryParam("pattern") String pattern, @QueryParam("host") String host);
    
    @GET
    @Path("/compress/{id}")
    Response compressJobFiles(@PathParam("id") String id, @QueryParam("pattern") String pattern, @QueryParam("compressedFormat") String compressedFormat);
    
    @POST
    @Path("/jobDownload/{id}")
    Response downloadOneFile(@PathParam("id") String id, @FormParam("dir") String parentDir, @FormParam("deleteAfterDownloading") String deleteAfterDownloading);
    
    @POST
    @Path("/download/{id}")
    @Produces( {"multipart/mixed" })
    Response downloadFile(@PathParam("id") String id, @FormParam("dir") String dir);
    
    /**
     * Receives one chunk of a large upload. chunkid and chunkamount are int query parameters, so
     * an absent value binds to 0 and a non-numeric one makes the runtime answer 404. dir is read
     * from a named part of the multipart/mixed body through the CXF Multipart binding.
     */
    @POST
    @Path("/upload/{id}")
    @Consumes( {"multipart/mixed" })
    Response putJobLargeFile(@PathParam("id") String id,
                            @QueryParam("chunkid") int chunkId,
                            @QueryParam("chunkbase") String chunkBase,
                            @QueryParam("chunkamount") int chunkAmount,
                            @Multipart("dir") String dir);

    @POST
    @Path("/file/download")
    Response fileDownload(@FormParam("filename") String filename);

    /**
     * The file part is bound to a byte array, so its whole content is held in memory for the call.
     */
    @POST
    @Path("/file/upload")
    @Consumes( {"multipart/form-data" })
    Response fileUpload(@Multipart("filename") String filename, @Multipart("workdir") String workdir , @Multipart("file") byte[] content);

}
