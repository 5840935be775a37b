/*
 * Declares the /data API for job data and remote files: directory listings, mkdir, rename, delete,
 * compress and uncompress, copy and move, viewing, opening, tailing and saving file contents,
 * permission checks, downloads, job directory upkeep and a dependency script check. Many
 * operations name a target host through a hostName field beside the path. GET operations take
 * query parameters. Most POSTs take URL-encoded form fields, but deleteJobDirectory and
 * getActiveJobIds read the query string.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path(value = "/data")
public interface JobDataOperationWebService {
    /**
     * Path "/" under /data means a GET to /data itself reaches this method.
     */
    @Path(value = "/")
    @GET
    Response getJobDataInfo(@QueryParam("id") String id, @QueryParam("appType") String appType);

    /**
     * Takes one more field, baseDir, than the /list/folderformat variant below; sorting is
     * requested through the free-form sortBy and orderBy strings.
     */
    @Path("/list")
    @GET
    Response getFileDataList(@QueryParam("dataPath") String dataPath, @QueryParam("hostName") String hostName, @QueryParam("sortBy") String sortBy, @QueryParam("orderBy") String orderBy, @QueryParam("baseDir") String baseDir);

    @Path("/list/folderformat")
    @GET
    Response getFileDataListFolderFormat(@QueryParam("dataPath") String dataPath, @QueryParam("hostName") String hostName, @QueryParam("sortBy") String sortBy, @QueryParam("orderBy") String orderBy);

    /**
     * The jobsInfo form field carries JSON text, bound to jobsInfoJson, and the reply is declared
     * as application/json.
     */
    @POST
    @Produces({ MediaType.APPLICATION_JSON })
    @Path(value = "/list/jobAdditionalInfo")
    Response loadJobAdditionalInfo(@FormParam("jobsInfo") String jobsInfoJson);

    @POST
    @Path("/action/mkdir")
    Response doMkdir(@FormParam("filePath") String filePath, @FormParam("hostName") String hostName);

    @POST
    @Path("/action/rename")
    Response doRename(@FormParam("oldFilePath") String oldFilePath, @FormParam("newFilePath") String newFilePath, @FormParam("hostName") String hostName);

    /**
     * The targets arrive in two form fields, directories and filePath, each a single string.
     */
    @POST
    @Path("/action/delete")
    Response doDelete(@FormParam("directories") String directories, @FormParam("filePath") String filePath, @FormParam("hostName") String hostName);

    @POST
    @Path("/action/property")
    Response getFileProperty(@FormParam("dataPath") String dataPath, @FormParam("hostName") String hostName);

    @POST
    @Path("/action/compress")
    Response doCompress(@FormParam("compressType") String compressType, @FormParam("dataPath") String dataPath, @FormParam("archiveName") String archiveName, @FormParam("selectedFiles") String selectedFiles, @FormParam("hostName") String hostName);

    @POST
    @Path("/action/uncompress")
    Response doUncompress(@FormParam("commands") String commands, @FormParam("hostName") String hostName);

    /**
     * The host field here is named execHost, unlike the hostName used by the other actions.
     */
    @POST
    @Path("/action/doaction")
    Response doAction(@FormParam("commands") String commands, @FormParam("filePath") String filePath, @FormParam("actionName") String actionName, @FormParam("fileName") String fileName, @FormParam("execHost") String execHost);

    /**
     * fileSize is a string query parameter; view and open take the same three inputs and differ
     * only in path.
     */
    @GET
    @Path(value = "/action/view")
    Response doView(@QueryParam("filePath") String filePath, @QueryParam("hostName") String hostName, @QueryParam("fileSize") String fileSize);

    @Path("/action/open")
    @GET
    Response doOpen(@QueryParam("filePath") String filePath, @QueryParam("hostName") String hostName, @QueryParam("fileSize") String fileSize);

    @Path("/action/save")
    @POST
    Response doSave(@FormParam("filePath") String filePath, @FormParam("fileContent") String fileContent, @FormParam("hostName") String hostName);

    /**
     * numOfLines is bound as a String, so the binding layer does not reject a non-numeric value as
     * it would for an int parameter.
     */
    @Path("/action/tail")
    @GET
    Response doTail(@QueryParam("filePath") String filePath, @QueryParam("numOfLines") String numOfLines, @QueryParam("hostName") String hostName);

    @POST
    @Path("/action/copymove")
    Response doCopyMove(@FormParam("dataAction") String dataAction, @FormParam("selectedFiles") String selectedFiles, @FormParam("destPath") String destPath);

    @POST
    @Path("/action/remoteCopyMove")
    Response doRemoteCopyMove(@FormParam("dataAction") String dataAction, @FormParam("selectedFiles") String selectedFiles, @FormParam("destPath") String destPath);

    @Path("/checkWritePermission/file")
    @GET
    Response checkFileWritePermission(@QueryParam("filePath") String filePath, @QueryParam("hostName") String hostName);

    /**
     * Takes the same two GET query parameters as checkFileWritePermission; only the final path
     * segment, file or path, tells the two apart.
     */
    @Path("/checkWritePermission/path")
    @GET
    Response checkFileWritePermissionGet(@QueryParam("filePath") String filePath, @QueryParam("hostName") String hostName);
    
    @Path("/checkJobRemoteSpooler")
    @GET
    Response checkJobRemoteSpooler(@QueryParam("jobId") String jobId, @QueryParam("jobType") String jobType);

    /**
     * Form POST twin of downloadFileGet below; both produce multipart/mixed.
     */
    @Path("/download")
    @POST
    @Produces({ "multipart/mixed" })
    public Response downloadFile(@FormParam("filePath") String filePath, @FormParam("hostName") String hostName);

    @Path("/downloadGet")
    @GET
    @Produces({ "multipart/mixed" })
    public Response downloadFileGet(@QueryParam("filePath") String filePath, @QueryParam("hostName") String hostName);
    
    @Path("/checkPermission/file")
    @GET
    Response checkFilePermission(@QueryParam("filePath") String filePath, @QueryParam("hostName") String hostName);
    
    /**
     * Filters arrive through UriInfo rather than as named parameters.
     */
    @Path("/jobdirectory/filter")
    @GET
    Response getJobDirectoryList(@Context UriInfo uriInfo);
    
    /**
     * Although this is a POST, removeJobIds is read from the URL query string, not from a form
     * body.
     */
    @Path("/jobdirectory/delete")
    @POST
    Response deleteJobDirectory(@QueryParam("removeJobIds") String removeJobIds);
    
    /**
     * As with deleteJobDirectory, both inputs are query parameters on a POST.
     */
    @Path("/jobdirectory/checkActiveId")
    @POST
    Response getActiveJobIds(@QueryParam("dataPaths") String dataPaths, @QueryParam("finishedIds") String finishedIds);
    
    @Path(value = "/configpath")
    @GET
    Response getConfigPath();
    
    /**
     * The form field script binds to posixScript and winScript to windowsScript, so both script
     * variants can be sent with appName in one form.
     */
    @Path(value = "/dependency/checkScript")
    @POST
    Response checkDepScript(@FormParam("script") String posixScript,
                            @FormParam("winScript") String windowsScript,
                            @FormParam("appName") String appName);
}
