/*
 * Declares the JAX-RS contract served under /applicationIconView: an application folder lookup,
 * icon images, launching and running applications, looking up the applications associated with
 * files, and a VNC-file download. Every operation is a GET whose inputs arrive only as query
 * parameters, so an absent String parameter reaches the implementation as null.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/applicationIconView")
public interface ApplicationIconViewWebService {
    
    @GET
    @Path("/appFolder")
    Response getAppFolder(@QueryParam("path") String path);
    
    /**
     * Produces PNG or JPEG, so the runtime refuses with 406 a request whose Accept header allows
     * neither. fallback stays false unless the query sets it.
     */
    @GET
    @Path("/iconImage")
    @Produces( {"image/png", "image/jpeg" })
    Response getAppIconImage(@QueryParam("appName") String appName, @QueryParam("fallback") @DefaultValue("false") boolean fallback);
    
    @GET
    @Path("/templateIconImage")
    @Produces( {"image/png", "image/jpeg" })
    Response getTemplateIconImage(@QueryParam("icon") String icon, @QueryParam("relativePath") String path, @QueryParam("fallback") @DefaultValue("false") boolean fallback);

    @GET
    @Path("/launchApp")
    Response launchApp(@QueryParam("appName") String appName, @QueryParam("fileName") String fileName, @QueryParam("mountPoint") String mountPoint);
    
    @GET
    @Path("/publishedApps")
    Response getPublishedApps(@QueryParam("folderId") String folderId);
    
    /**
     * The query parameter named appName is bound to the argument orginalJobId; the same binding is
     * repeated in runAppAndDownloadVNCFile.
     */
    @GET
    @Path("/runApp")
    Response runApp(@QueryParam("jobId") String jobId, @QueryParam("fileName") String fileName, @QueryParam("appName") String orginalJobId, @QueryParam("mountPoint") String mountPoint);
    
    @GET
    @Path("/assocApps")
    Response getFilesAssociatedApps(@QueryParam("files") String files, @QueryParam("from") String jobId);
    
    @GET
    @Path("/runAppAndDownloadVNCFile")
    @Produces({"multipart/mixed" })
    Response runAppAndDownloadVNCFile(@QueryParam("jobId") String jobId, @QueryParam("fileName") String fileName, @QueryParam("appName") String orginalJobId);

}
