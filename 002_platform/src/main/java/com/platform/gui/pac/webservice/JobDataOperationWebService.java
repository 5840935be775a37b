/*
 * JAX-RS contract under /data for file and job-data work. It lists and searches directories;
 * views, opens, tails, saves and downloads files; makes, renames, deletes, compresses, copies and
 * moves entries; checks permissions; and lists or deletes job directories. Reads mostly use GET
 * with query parameters, and most changes use POST with form fields. Most calls carry a hostName
 * next to the path they act on.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

@Path("/data")
public interface JobDataOperationWebService {
	@Path("/")
	@GET
	public Response getJobDataInfo(@QueryParam("id") String dm, @QueryParam("appType") String appType);

	/**
	 * Both listing calls take sortBy and orderBy as strings; only this one also accepts baseDir.
	 */
	@Path("/list")
	@GET
	public Response getFileDataList(@QueryParam("dataPath") String dataPath, @QueryParam("hostName") String hostName,
			@QueryParam("sortBy") String sortBy, @QueryParam("orderBy") String orderBy,
			@QueryParam("baseDir") String baseDir);

	@Path("/list/folderformat")
	@GET
	public Response getFileDataListFolderFormat(@QueryParam("dataPath") String dataPath,
			@QueryParam("hostName") String hostName, @QueryParam("sortBy") String sortBy,
			@QueryParam("orderBy") String orderBy);

	/**
	 * Job details arrive as one jobsInfo form string, and the answer is JSON.
	 */
	@POST
	@Path("/list/jobAdditionalInfo")
	@Produces("application/json")
	public Response loadJobAdditionalInfo(@FormParam("jobsInfo") String jobsInfo);

	@POST
	@Path("/action/mkdir")
	public Response doMkdir(@FormParam("filePath") String filePath, @FormParam("hostName") String hostName);

	@POST
	@Path("/action/rename")
	public Response doRename(@FormParam("oldFilePath") String oldFilePath, @FormParam("newFilePath") String newFilePath,
			@FormParam("hostName") String hostName);

	/**
	 * Takes both a directories field and a filePath field, each as a plain string.
	 */
	@POST
	@Path("/action/delete")
	public Response doDelete(@FormParam("directories") String directories, @FormParam("filePath") String filePath,
			@FormParam("hostName") String hostName);

	@POST
	@Path("/action/property")
	public Response getFileProperty(@FormParam("dataPath") String dataPath, @FormParam("hostName") String hostName);

	@POST
	@Path("/action/compress")
	public Response doCompress(@FormParam("compressType") String compressType, @FormParam("dataPath") String dataPath,
			@FormParam("archiveName") String archiveName, @FormParam("selectedFiles") String selectedFiles,
			@FormParam("hostName") String hostName);

	@POST
	@Path("/action/uncompress")
	public Response doUncompress(@FormParam("commands") String commands, @FormParam("hostName") String hostName);

	@POST
	@Path("/action/doaction")
	public Response doAction(@FormParam("commands") String commands, @FormParam("filePath") String filePath,
			@FormParam("actionName") String actionName, @FormParam("fileName") String fileName,
			@FormParam("execHost") String execHost);

	/**
	 * view and open share one signature: file path, host, and fileSize, which is passed as a
	 * string, not a number.
	 */
	@GET
	@Path("/action/view")
	public Response doView(@QueryParam("filePath") String filePath, @QueryParam("hostName") String hostName,
			@QueryParam("fileSize") String fileSize);

	@Path("/action/open")
	@GET
	public Response doOpen(@QueryParam("filePath") String filePath, @QueryParam("hostName") String hostName,
			@QueryParam("fileSize") String fileSize);

	/**
	 * The new content travels in the fileContent form field, so it goes in the request body rather
	 * than the URL.
	 */
	@Path("/action/save")
	@POST
	public Response doSave(@FormParam("filePath") String filePath, @FormParam("fileContent") String fileContent,
			@FormParam("hostName") String hostName);

	@Path("/action/tail")
	@GET
	public Response doTail(@QueryParam("filePath") String filePath, @QueryParam("numOfLines") String numOfLines,
			@QueryParam("hostName") String hostName);

	/**
	 * Local and remote copy or move share a signature of dataAction, selectedFiles and destPath;
	 * neither takes a hostName.
	 */
	@POST
	@Path("/action/copymove")
	public Response doCopyMove(@FormParam("dataAction") String dataAction,
			@FormParam("selectedFiles") String selectedFiles, @FormParam("destPath") String destPath);

	@POST
	@Path("/action/remoteCopyMove")
	public Response doRemoteCopyMove(@FormParam("dataAction") String dataAction,
			@FormParam("selectedFiles") String selectedFiles, @FormParam("destPath") String destPath);

	@GET
	@Path("/checkWritePermission/file")
	public Response checkFileWritePermission(@QueryParam("filePath") String filePath,
			@QueryParam("hostName") String hostName);

	@GET
	@Path("/checkWritePermission/path")
	public Response checkFileWritePermissionGet(@QueryParam("filePath") String filePath,
			@QueryParam("hostName") String hostName);

	@GET
	@Path("/checkJobRemoteSpooler")
	public Response checkJobRemoteSpooler(@QueryParam("jobId") String jobId, @QueryParam("jobType") String jobType);

	/**
	 * download and downloadGet return multipart/mixed for the same inputs; one reads form fields
	 * from a POST body, the other query parameters from a GET URL.
	 */
	@POST
	@Path("/download")
	@Produces("multipart/mixed")
	public Response downloadFile(@FormParam("filePath") String filePath, @FormParam("hostName") String hostName);

	@GET
	@Path("/downloadGet")
	@Produces("multipart/mixed")
	public Response downloadFileGet(@QueryParam("filePath") String filePath, @QueryParam("hostName") String hostName);

	@GET
	@Path("/checkPermission/file")
	public Response checkFilePermission(@QueryParam("filePath") String filePath, @QueryParam("hostName") String hostName);

	/**
	 * Filter criteria are not fixed in the signature; the injected UriInfo exposes every query
	 * parameter of the request.
	 */
	@GET
	@Path("/jobdirectory/filter")
	public Response getJobDirectoryList(@Context UriInfo info);

	/**
	 * Although these are POSTs, this call and checkActiveId read their inputs from query
	 * parameters, not form fields.
	 */
	@POST
	@Path("/jobdirectory/delete")
	public Response deleteJobDirectory(@QueryParam("removeJobIds") String removeJobIds);

	@POST
	@Path("/jobdirectory/checkActiveId")
	public Response getActiveJobIds(@QueryParam("dataPaths") String dataPaths, 
			@QueryParam("finishedIds")String finishedIds);

	@GET
	@Path("/configpath")
	public Response getConfigPath();

	/**
	 * Takes script and winScript as separate form fields, plus appName.
	 */
	@POST
	@Path("/dependency/checkScript")
	public Response checkDepScript(@FormParam("script") String script, @FormParam("winScript") String winScript,
			@FormParam("appName") String appName);
	
	@GET
	@Path("/executeScriptWithParam")
	public Response executeScriptWithParam(@QueryParam("script") String script, @QueryParam("param") String... params);
	/**
	 * Takes the directory, its host and a key string, all as query parameters.
	 */
	@Path("/search")
	@GET
	public Response searchFileDataList(@QueryParam("dataPath") String dataPath,
			@QueryParam("hostName") String hostName,@QueryParam("key") String key);
}
