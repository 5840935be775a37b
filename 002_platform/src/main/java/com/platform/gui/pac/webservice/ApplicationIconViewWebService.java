/*
 * JAX-RS contract under /applicationIconView for app folders, app and template icon images,
 * launching or running apps, and listing published and file-associated apps. Every method is a GET
 * that takes its inputs from query parameters, so an absent one arrives as null, except the
 * fallback flags, which default to false.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

@Path("/applicationIconView")
public interface ApplicationIconViewWebService {

	@GET
	@Path("/appFolder")
	Response getAppFolder(@QueryParam("path") String feedType);

	@GET
	@Path("/iconImage")
	@Produces({ "image/png", "image/jpeg" })
	Response getAppIconImage(@QueryParam("appName") String appName,
			@QueryParam("fallback") @DefaultValue("false") boolean isDefStream);

	@GET
	@Path("/templateIconImage")
	@Produces({ "image/png", "image/jpeg" })
	Response getTemplateIconImage(@QueryParam("icon") String defaultIcon,
			@QueryParam("relativePath") String relativePath, @QueryParam("fallback")
			@DefaultValue("false") boolean iconFallBack);
	
	@GET
	@Path("/launchApp")
	Response launchApp(@QueryParam("appName") String appName,
			@QueryParam("fileName") String fileName, 
			@QueryParam("mountPoint") String mountPoint);
	@GET
	@Path("/publishedApps")
	Response getPublishedApps(@QueryParam("folderId") String folderId);
	@GET
	@Path("/runApp")
	Response runApp(@QueryParam("jobId") String jobId,
			@QueryParam("fileName") String fileName,
			@QueryParam("appName") String appName,
			@QueryParam("mountPoint") String mountPoint);
	
	@GET
	@Path("/assocApps")
	Response getFilesAssociatedApps(@QueryParam("files") String files,
			@QueryParam("from") String from);
	
	/**
	 * Declared as multipart/mixed, so one response body can carry several parts.
	 */
	@GET
	@Path("/runAppAndDownloadVNCFile")
	@Produces({ "multipart/mixed" })
	Response runAppAndDownloadVNCFile(@QueryParam("jobId") String jobId,
			@QueryParam("fileName") String fileName,
			@QueryParam("appName") String appName);	
}
