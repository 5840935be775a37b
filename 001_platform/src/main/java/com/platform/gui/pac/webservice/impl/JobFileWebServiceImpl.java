/*
 * Serves the REST operations on a job's data files. It lists a job's files on each execution host
 * and builds archives of matching files on those hosts. It also takes uploads, either whole or
 * chunk by chunk, and streams downloads as a single file or a multipart body. Two further
 * operations read or write raw bytes by path. The listing, archiving and download endpoints share
 * one order of checks: validate the job id, run PermissionUtil.CheckDB, resolve the request user,
 * read the cluster name and the job row, then check view and control rights through WSJobsACLUtil.
 * Work on files runs on hosts through ShellHelper or CommandExecutor as the requesting user, with
 * file names passed through shellQuote.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.job.api.JobHelper;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.JobInfoVO;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.api.UploadFiles;
import com.platform.gui.pac.pacwebservice.data.DataOperationFactory;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.pacwebservice.data.IDataOperation;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.JobFileWebService;
import com.platform.pws.model.ReturnMessage;
import com.platform.gui.pac.webservice.util.CommandExecutor;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.JobUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.pws.model.ErrorMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;

import org.apache.commons.io.FileUtils;
import org.apache.commons.json.JSONArray;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.apache.cxf.jaxrs.utils.multipart.AttachmentUtils;
import org.apache.log4j.Logger;

/**
 * Endpoints return a built Response instead of throwing. Listing, archiving and upload errors
 * carry a localized ErrorMessage body, while the download endpoints return a bare status code.
 */
public class JobFileWebServiceImpl implements JobFileWebService {

	private static Logger logger = Logger.getLogger(JobFileWebServiceImpl.class);

	/**
	 * Filled per request by the JAX-RS runtime; putFile2Dir reads the multipart attachments of the
	 * current request from it.
	 */
	@Context private MessageContext context;
	@Context HttpHeaders requestHeaders;
	@Context protected HttpServletRequest httpRequest;
	/**
	 * Injected through the setter and handed to each WSJobsACLUtil built per request. It must be
	 * set before any endpoint that checks job permissions is called.
	 */
	protected WSPermissionUtil wsPermissionUtil;
	/**
	 * Injected through the setter and passed to JobUtil.getJobInfoFromDB and
	 * UploadFiles.upload_file_cluster to look up the job row.
	 */
	protected IWorkloadDao workloadDao;
	
	
	public WSPermissionUtil getWsPermissionUtil() {
		return wsPermissionUtil;
	}

	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}

	public IWorkloadDao getWorkloadDao() {
		return workloadDao;
	}

	public void setWorkloadDao(IWorkloadDao workloadDao) {
		this.workloadDao = workloadDao;
	}

	/**
	 * Returns 400 for an empty or malformed id, 403 when the cluster name cannot be read or view
	 * is denied, 500 when the job lookup throws, and 404 for an unknown job or an empty result. On
	 * success the body is the concatenated listing text of the job's execution hosts, filtered by
	 * pattern.
	 */
	@Override
	public Response getJobFilesList(String id, String pattern, String host) {

		// Only an id of exactly one space counts as blank here; other whitespace-only ids are left
		// to isVaildJobId.
		if ((id == null) || (id.length() == 0) || (id.equals(" "))) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.empty.jobid",
					this.httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST)
					.entity(errorMessage).build();
		}

		if (!(CommonUtil.isVaildJobId(id))) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.invalid.jobid",
					this.httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST)
					.entity(errorMessage).build();
		}

		// Each host's listing is appended as returned, with nothing added between hosts, so the
		// format produced by JobUtil.getFileList decides how entries from different hosts are
		// delimited.
		StringBuilder fileList = new StringBuilder("");
		// A non-null result from the database check is returned to the client unchanged.
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null){
			return response;
		}
		
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest,
					requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("get the job data file list with jobid:" + id
					+ ", requestUser:" + requestUser);
		}

		String clusterName = null;
		try {
			clusterName = CommonUtil.getClusterName();
		} catch (Exception e2) {
			logger.error(e2.getMessage());
			ErrorMessage error = new ErrorMessage(e2
					.getMessage());
			return Response.status(Response.Status.FORBIDDEN).entity(error)
					.build();
		}
		
		JobHelper jobHelper = new JobHelper();
		JobInfoVO jobInfoVO = null;
		List<JobExecHostVO> execHosts = null;
		List<Job> jobs = null;
		boolean canControl = false;
		// The helper is tied to the request user before it builds the job view object.
		jobHelper.setUserName(requestUser);
		
		try {
			if ((id != null) && (!(id.trim().equals("")))) {
				jobs = JobUtil.getJobInfoFromDB(id, null, null, requestUser, null, this.workloadDao, null);
			}
			if (jobs != null && jobs.size() > 0) {
				// Only the first row returned for the id is used; any further rows are ignored.
				jobInfoVO = jobHelper.getJobInfo(id, clusterName, jobs.get(0));	
			}
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(e
					.getMessage());
			return Response.serverError().entity(error).build();
		}
		if (jobInfoVO == null) {
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.nojobdata1",
					this.httpRequest.getLocale(), id));
			return Response.status(Response.Status.NOT_FOUND).entity(error)
					.build();
		}

		WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, this.wsPermissionUtil);
		boolean canView = wsJobsACL.getJobDetailsViewPermission(jobInfoVO.getUser(),jobInfoVO.getApplication());
		// Control permission does not gate the listing; it is only passed to JobUtil.getFileList
		// along with the host and location.
		canControl = wsJobsACL.getJobsControlPermission(jobInfoVO.getUser(), jobInfoVO.getApplication());	
		
		if(!canView){
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.permission.denied",
					this.httpRequest.getLocale()));
			return Response.status(Response.Status.FORBIDDEN).entity(error)
					.build();
		}
		
		execHosts = jobInfoVO.getExecHosts();	
		String location = null;
		String hostName = null;
		for(JobExecHostVO execHost : execHosts){
			location = execHost.getLocation();
			hostName = execHost.getName();
			// When host is given, every other host is skipped. Both operands of the single & are
			// evaluated, so each execution host must have a non-null name even when host is null.
			if ((null != host) & (!(hostName.equals(host)))) {
				continue;
			}
			// A trailing separator is added so that file names join directly onto the location,
			// for example "/home/u/job" becomes "/home/u/job/".
			if(!location.endsWith(File.separator)){
				location = location + File.separator;
			}		
			fileList.append(JobUtil.getFileList(requestUser, location, hostName, canControl, pattern));
		}
		
		// Reached when no host produced any entry, including when the host filter matched no
		// execution host.
		if ((fileList.toString().equals(""))) {
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.nojobdata2",
					this.httpRequest.getLocale(), id));
			return Response.status(Response.Status.NOT_FOUND).entity(error)
					.build();
		}

		ReturnMessage message = new ReturnMessage(fileList.toString());
		return Response.ok().entity(message).build();

	}

	/**
	 * Runs the same validation and permission sequence as getJobFilesList, then handles each
	 * execution host that has files matching pattern. A host with a Windows path is only reported
	 * by its name. Any other host gets an archive built in its job directory. The 200 body is a
	 * JSON array of these entries.
	 */
	@Override
	public Response compressJobFiles(String id, String pattern, String compressedFormat) {
		if ((id == null) || (id.length() == 0) || (id.equals(" "))) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.empty.jobid",
					this.httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST)
					.entity(errorMessage).build();
		}

		if (!(CommonUtil.isVaildJobId(id))) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.invalid.jobid",
					this.httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST)
					.entity(errorMessage).build();
		}

		StringBuilder fileList = new StringBuilder("");

		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null){
			return response;
		}
		
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("get the job data file list with jobid:" + id
					+ ", requestUser:" + requestUser);
		}

		String clusterName = null;
		try {
			clusterName = CommonUtil.getClusterName();
		} catch (Exception e2) {
			logger.error(e2.getMessage());
			ErrorMessage error = new ErrorMessage(e2
					.getMessage());
			return Response.status(Response.Status.FORBIDDEN).entity(error)
					.build();
		}
		
		JobHelper jobHelper = new JobHelper();
		JobInfoVO jobInfoVO = null;
		List<JobExecHostVO> execHosts = null;
		List<Job> jobs = null;
		boolean canControl = false;
		jobHelper.setUserName(requestUser);
		
		try {
			if ((id != null) && (!(id.trim().equals("")))) {
				jobs = JobUtil.getJobInfoFromDB(id, null, null, requestUser, null, this.workloadDao, null);
			}
			if (jobs != null && jobs.size() > 0) {
				jobInfoVO = jobHelper.getJobInfo(id, clusterName, jobs.get(0));	
			}
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(e
					.getMessage());
			return Response.serverError().entity(error).build();
		}
		if (jobInfoVO == null) {
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.nojobdata1",
					this.httpRequest.getLocale(), id));
			return Response.status(Response.Status.NOT_FOUND).entity(error)
					.build();
		}

		WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, this.wsPermissionUtil);
		boolean canView = wsJobsACL.getJobDetailsViewPermission(jobInfoVO.getUser(),jobInfoVO.getApplication());
		canControl = wsJobsACL.getJobsControlPermission(jobInfoVO.getUser(), jobInfoVO.getApplication());	
		
		if(!canView){
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.permission.denied",
					this.httpRequest.getLocale()));
			return Response.status(Response.Status.FORBIDDEN).entity(error)
					.build();
		}
		
		execHosts = jobInfoVO.getExecHosts();	
		String location = null;
		String hostName = null;
		String archiveName = "";
		List<String> archiveNames = new ArrayList<String>();
		for(JobExecHostVO execHost : execHosts){
			location = execHost.getLocation();
			hostName = execHost.getName();
			if(!location.endsWith(File.separator)){
				location = location + File.separator;
			}		
			// The builder is emptied at the end of every iteration, so the emptiness test below
			// sees only this host's matches.
			fileList.append(JobUtil.getMatchingFileList(requestUser, location, hostName, canControl, pattern));
			if(!fileList.toString().isEmpty()){
				// No archive is built for Windows locations; only the host name goes into the
				// result for the client.
				if(DataOperationFactory.checkWindowsPath(location)){					
					archiveNames.add(hostName);
				}else{
					// The name is id, host and current milliseconds, for example
					// "123-hostA-<millis>". When the job ran on one host the host part is dropped,
					// giving "123-<millis>".
					archiveName = id + "-" + hostName + "-" + new Date().getTime();
					if(execHosts.size() == 1){
						archiveName = id + "-" + new Date().getTime();
					}
					// The entry is the archive file name, a colon and the directory, for example
					// "123-hostA-<millis>.tar.gz:/data/job/". Its suffix is the requested format
					// text as given.
					archiveNames.add(archiveName + "." + compressedFormat + ":" + location);
					// Archiving runs synchronously, one host after another. Its failures are only
					// logged, so the entry added just above is still returned.
					generateOneCompressedFile(fileList.toString(), location, compressedFormat, archiveName, requestUser, hostName);
				}
			}
			fileList.delete(0, fileList.length());
		}
			
			// If the list cannot be converted, the error is logged and an empty JSON array is
			// returned with status 200.
			JSONArray entity = new JSONArray();
			try {
				entity = JSONUtil.fromObjectToJSONArray(archiveNames);
			} catch (Exception e) {
				logger.error(e.getMessage());
			} 
			
		return Response.ok().entity(entity.toString()).build();
	}
	
	/**
	 * Builds one archive command and runs it on hostName as requestUser. The format is chosen
	 * case-insensitively: "tar.bz2" and "tar.gz" use tar with j or z compression, and "zip" or any
	 * other value uses zip. A non-zero exit code or an exception is only logged, and nothing is
	 * reported back to compressJobFiles.
	 */
	private void generateOneCompressedFile(String fileListStr, String dataPath, String compressType, String archiveName, String requestUser, String hostName){

		// The list is comma-separated, and every name is single-quoted and followed by a space,
		// for example "a.out,b.err" becomes "'a.out' 'b.err' ".
		String[] path = fileListStr.split(",");		
		StringBuffer files = new StringBuffer("");
		for(String s : path){
			files.append(shellQuote(s) + " ");
		}

		// A trailing separator lets dataPath + archiveName name a file inside the directory rather
		// than a sibling of it.
		if (!dataPath.trim().endsWith(File.separator)) {
			dataPath = dataPath.trim() + File.separator;
		}

		String command = null;
		
		if("zip".equalsIgnoreCase(compressType)){
			// The cd makes zip resolve the member names against dataPath and write the archive
			// into that directory.
			command = "/bin/bash -c \"cd '" + dataPath + "';zip -r '" + archiveName + ".zip' " + files + "\"";				
		}else if("tar.bz2".equalsIgnoreCase(compressType)){
			// The -C option makes member names relative to dataPath, while the archive path is
			// absolute. For example, dataPath "/d/" and name "123-<millis>" write
			// "/d/123-<millis>.tar.bz2".
			command = "tar -C " + shellQuote(dataPath) + " -jcvf " + shellQuote(dataPath + archiveName + ".tar.bz2") + " " + files;
		}else if("tar.gz".equalsIgnoreCase(compressType)){
			command = "tar -C " + shellQuote(dataPath) + " -zcvf " + shellQuote(dataPath + archiveName + ".tar.gz") + " " + files;	
		}else{
			// Any unrecognised format falls back to the same zip command.
			command = "/bin/bash -c \"cd '" + dataPath + "';zip -r '" + archiveName + ".zip' " + files + "\"";	
		}

		try {
			ShellHelper shellHelper = new ShellHelper();
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute compress command: [" + command + "]. with user: " + requestUser);
			}

			int exitValue = shellHelper
					.executeRemoteLSFCommandAsUser(command, requestUser, hostName);
			// A failed command is reported only through a localized log message, which names a
			// permission problem whatever the actual cause.
			if (exitValue != 0) {
				logger.error(CommonUtil.getMessage(
						"job.data.compress.permission.denied", this.httpRequest
								.getLocale()));
			}
		} catch (Exception e1) {
			logger.error(e1.getMessage());
		}
	}

	/**
	 * Handles both a plain multipart upload and one chunk of a chunked upload. The attachments are
	 * always stored first through putJobFile. For a chunk, the method then appends the chunk file
	 * ".<chunkbase>.<chunkid>" from the target directory to the file <chunkbase> and deletes the
	 * chunk file.
	 */
	@Override
	public Response putJobLargeFile(String id, int chunkid, String chunkbase,
			int chunkamount, String dir) {
		
		String resultDir = dir;
				
		// An upload is treated as chunked only when chunkid and chunkamount are non-zero and
		// chunkbase is present. chunkamount is used only in this test and is never compared with
		// chunkid.
		boolean isLarge = chunkid != 0 && chunkamount != 0 && chunkbase != null; 
		
		/*
		 * Reuse putJobFile to do common work
		 */
		Response response = putJobFile(id, resultDir);		
		// A null response from putJobFile means every attachment was handled, so a plain upload
		// ends here with the success message.
		if (!isLarge) {
			if (response == null) {
				
				// if full success, return success message
				ReturnMessage message = new ReturnMessage(CommonUtil.getMessage(
						"pacwebservice.clientwebservice.service.fileupload.success", this.httpRequest
								.getLocale()));
				return Response.ok().entity(message).build();
				
			} else {
				return response;
			}
		} else {
			if (response != null) {
				return response;
			}
		}
			
		// exclude re-encoding the dir
		try {
			// putFile2Dir decoded only its own copy of the directory, so the value here is still
			// the encoded request text.
			resultDir = URLDecoder.decode(resultDir, "UTF-8");
		} catch (Exception e) {
			logger.error(e.getMessage());
			String errmsg = CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.fileupload.failed", this.httpRequest
							.getLocale());
			ErrorMessage error = new ErrorMessage(errmsg);
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
				
		String userName = null;
		// to get user name
		try {
			// If verification throws, the error is only logged and userName stays null for the
			// remote commands below.
			userName = PermissionUtil.verifyEditionAndToken(httpRequest, requestHeaders);
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
				
		//get host name if dir contains :
		String execHostName = "PAC Server";
		// Splitting at the first colon only separates the host from the path. "hostA:/data/x"
		// gives host "hostA" and path "/data/x", and "hostA:C:\x" gives "hostA" and "C:\x".
		// Without a colon the fixed default host name is kept along with the whole string.
		String[] tokens = resultDir.split(":", 2);
		
		if (tokens.length == 2) {
			execHostName = tokens[0];
			resultDir = tokens[1];	//reset dir as path for remote file
		}
				
		// For a real job id and a relative directory, the raw dir parameter is replaced by the
		// job's path, or by its working directory when the path is null. The relative part in
		// resultDir is then appended to it below.
		if (!id.equals("0")) {
			if (dir == null || dir.isEmpty() || !dir.startsWith(File.separator)) {
				try {
					List<Job> jobs = JobUtil.getJobInfoFromDB(id, null, null, userName, null, this.workloadDao, null);
					if (jobs != null && jobs.size() > 0) {
						dir = jobs.get(0).getPath();
						if (null == dir) {
							dir = jobs.get(0).getCwd();
						}
					}				
				} catch (Exception e1) {
					logger.error("Failed to upload large file: " + e1.getMessage());				
				}			
			}
		}		
		DataOperationFactory factory = DataOperationFactory.getInstance();
		boolean winPath = false;
		// The Windows check on the base directory decides which separator is added below.
		winPath = DataOperationFactory.checkWindowsPath(dir);
	
		int exitValue = 0;
		// The separator is normalised before and after appending the relative part. For example,
		// job path "/home/u/job" and resultDir "out" give "/home/u/job/out/".
		char c = dir.charAt(dir.length()-1);
        if (winPath && c != '\\') {
            dir = dir + "\\";
        } else if (!winPath && c != '/') {
            dir = dir + "/";
        }
        dir = dir + resultDir ;
        
        c = dir.charAt(dir.length()-1);
        if (winPath && c != '\\') {
            dir = dir + "\\";
        } else if (!winPath && c != '/') {
            dir = dir + "/";
        }
        
        // exclude re-encoding the chunkbaseName
        try {
			chunkbase = URLDecoder.decode(chunkbase, "UTF-8");
		} catch (Exception e) {
			logger.error(e.getMessage());
			String errmsg = CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.fileupload.failed", this.httpRequest
							.getLocale());
			ErrorMessage error = new ErrorMessage(errmsg);
			return Response.status(Response.Status.BAD_REQUEST)
					.entity(error).build();
		}
        
        // The target file sits in the resolved directory, for example "/home/u/job/out/big.dat".
        String fname = dir + chunkbase;
        
        ShellHelper shellHelper = new ShellHelper();
        String cmd = "";
        
        // On the first chunk any existing target is removed so that the appends start from an
        // empty file. A listing that throws is treated as the file being absent.
        if (1 == chunkid) {
        	//check original file, if exists, delete the file first
        	IDataOperation dataOperation = factory.getDataOperationObj(fname);
        	List<FileItem> filelist = null;
        	
        	try {
        		filelist = dataOperation.fileListItems(userName, fname, execHostName, false);	        		
        	} catch (Exception fileE) {
        		if (logger.isDebugEnabled()) {
        			logger.debug("File doesn't exist: " + fname);
        		}
        	}
        	
        	if (filelist != null && filelist.size() > 0) {
        		if (winPath) {
        			cmd = " del /s/q/f \"" + fname + "\"";
        		} else {
        			cmd = " rm -rf " + shellQuote(fname);
        		}
        		
        		if(logger.isDebugEnabled())
					logger.debug("cmd=" + cmd + "\nexecHostName=" + execHostName);
        		
        		exitValue = shellHelper
					.executeRemoteLSFCommandAsUser(cmd, userName, execHostName);
				if (exitValue != 0) {
					logger.warn("Cannot delete original file: " + fname);
	        	}
        	}
        }
        
        // Each chunk is appended as it arrives, so chunks must be sent in order. On Unix this
        // runs, for example, cat '/home/u/job/out/.big.dat.1' >> '/home/u/job/out/big.dat'.
        if (winPath) {
        	cmd = " type \"" + dir + "." + chunkbase + "." + chunkid + "\" >> \"" + fname + "\"";      		
		} else {
			cmd = " cat " + shellQuote(dir + "." + chunkbase + "." + chunkid) + " >> " + shellQuote(fname);
		}
        
		if (logger.isDebugEnabled())
			logger.debug("cmd=" + cmd + "\nexecHostName=" + execHostName);
		
		exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, userName, execHostName);	
		// When the merge fails, the chunk file is left in place and a 500 response with the stderr
		// logged is returned.
		if (exitValue != 0) {
			if (logger.isDebugEnabled())
				logger.debug("Failed to merge the chunk file: " + cmd);
			logger.error("Failed to upload the files," + shellHelper.getStderr());
			
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.fileupload.failed", this.httpRequest
							.getLocale()));
			
			return Response.serverError().entity(error).build();
		}
		
			
			// The chunk file is removed only after a successful append. A failed removal is logged
			// as a warning and still counts as success.
			if (winPath) {
				cmd = " del /s/q/f \"" + dir + "." + chunkbase + "." + chunkid + "\"";
			} else {
				cmd = " rm -rf " + shellQuote(dir + "." + chunkbase + "." + chunkid);
			}
			
			if (logger.isDebugEnabled())
				logger.debug("cmd=" + cmd + "\nexecHostName=" + execHostName);
			
			exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, userName, execHostName);				
			if (exitValue != 0) {
				logger.warn("Cannot delete the chunk files: " + cmd);
			}		
			
		
		// if full success, return success message
		ReturnMessage message = new ReturnMessage(CommonUtil.getMessage(
				"pacwebservice.clientwebservice.service.fileupload.success", this.httpRequest
						.getLocale()));
		return Response.ok().entity(message).build();
	}
		
	/**
	 * Validates the id and delegates to putFile2Dir. Null means every attachment was handled. Any
	 * exception, including a NumberFormatException from putFile2Dir, becomes a 500 response.
	 */
	private Response putJobFile(String id, String dir) {
		if ((id == null) || (id.length() == 0) || (id.equals(" "))) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.empty.jobid",
					this.httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST)
					.entity(errorMessage).build();
		}

		if (!(CommonUtil.isVaildJobId(id))) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.invalid.jobid",
					this.httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST)
					.entity(errorMessage).build();
		}

		try {				
			Response response = putFile2Dir(id, dir);
			if (response != null) {
				return response; // error happened, response has been updated
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.fileupload.failed", this.httpRequest
							.getLocale()));
			
			return Response.serverError().entity(error).build();
		}		
		return null;
	}

	/**
	 * Works out the upload target from id and dir and sends each octet-stream attachment to the
	 * matching UploadFiles method. It returns an error response, or null on success.
	 */
	private Response putFile2Dir(String id, String dir) throws Exception {		
		int jobID = 0;
		// check job id is valid
		jobID = Integer.parseInt(id);
		if (jobID < 0) {
			String errmsg = CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.invalid.jobid", this.httpRequest
							.getLocale());

			ErrorMessage error = new ErrorMessage(errmsg);
			return Response.status(Response.Status.BAD_REQUEST)
					.entity(error).build();
		}
		
		id = id.trim();		
		if (dir == null) {
			String errmsg = CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.invalid.dirname", this.httpRequest
							.getLocale());
			
			ErrorMessage error = new ErrorMessage(errmsg);			
			return Response.status(Response.Status.BAD_REQUEST)
					.entity(error).build();			
		}
		
		// The directory is trimmed and then URL-decoded, for example "%2Fdata%2Fx" becomes
		// "/data/x".
		dir = dir.trim();
		try {
			dir = URLDecoder.decode(dir, "UTF-8");
		} catch (Exception e) {
			logger.error(e.getMessage());
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.fileupload.failed", this.httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		if (id.equals("0")) {			
			// With id 0, the directory must be an absolute local path, "host:/path", or a Windows
			// path on a host such as "host:C:\data" or "host:C:/data". An empty or relative value
			// returns 400.
			if (dir.equals("") || !dir.startsWith(File.separator) && !dir.matches("^[\\w\\W]+:/[\\w\\W]+") && !dir.matches("^[\\w\\W]+:[a-zA-Z]:[/\\\\][\\w\\W]*")) {
				String errmsg = CommonUtil.getMessage(
						"pacwebservice.clientwebservice.service.jobid.missing", this.httpRequest.getLocale());

				ErrorMessage error = new ErrorMessage(errmsg);
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			} 		
		}
				
		if (!id.equals("0")) {
			// A non-zero id paired with an absolute or remote directory is treated as id 0, so the
			// job row is never consulted for such paths.
			if (dir.startsWith(File.separator) || dir.matches("^[\\w\\W]+:/[\\w\\W]+") || dir.matches("^[\\w\\W]+:[a-zA-Z]:[/\\\\][\\w\\W]*")) {
				// if job id is not 0 and path is absolute or remote, set ID as 0.
				id = "0";
				if (logger.isDebugEnabled()) {
					logger.debug("Ignores the job ID when the DirName is absolute or remote.");
				}
			}
		}
					
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null){
			return response;
		}
		
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
	
		if (logger.isDebugEnabled()) {
			logger.debug("Upload files to <" + dir + ">, for job <" + id
					+ ">, requestUser <" + requestUser + ">.");
		}
	
		// Only parts whose content type is application/octet-stream are stored; every other part
		// is skipped without an error.
		List<Attachment> atts = AttachmentUtils
				.getChildAttachments(context);
		String host = null; // Host of remote machine.
		String destPath = null; // File path of remote file.
		for (int i = 0; atts != null && i < atts.size(); i++) {
			Attachment att = atts.get(i);
			if (att.getContentType().toString().equalsIgnoreCase("application/octet-stream")) {					
		        // Absolute local paths go to upload_file. Host-prefixed paths are split into host
		        // and path and go to upload_file_host. Relative paths of a real job go to
		        // upload_file_cluster, which resolves them through the job row.
		        if(id.equals("0") && dir.startsWith(File.separator)){
		        	UploadFiles.upload_file(att, requestUser, dir);
		        }
		        else if(id.equals("0") && (dir.matches("^[\\w\\W]+:/[\\w\\W]+") || dir.matches("^[\\w\\W]+:[a-zA-Z]:[/\\\\][\\w\\W]*"))){
		        	String[] tokens  = dir.split(":", 2);
        			if (tokens.length < 2) {
        				String erroString = CommonUtil.getMessage(
        						"pacwebservice.clientwebservice.service.invalid.remotepath", this.httpRequest.getLocale());

        				ErrorMessage error = new ErrorMessage(erroString);
        				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
        			}
        			host = tokens[0];
        			destPath = tokens[1];
        			// Backslashes become forward slashes before the remote upload, for example
        			// "C:\data\x" becomes "C:/data/x".
        			destPath = destPath.replaceAll("\\\\", "/");
        			UploadFiles.upload_file_host(att, requestUser, host, destPath);	
		        }
		        else if(!id.equals("0") && (dir.isEmpty() || !dir.startsWith(File.separator))){
		        	UploadFiles.upload_file_cluster(att, requestUser, id, dir, this.workloadDao);
		        }
		        else{
		        	String errString = CommonUtil.getMessage(
    						"pacwebservice.clientwebservice.service.invalid.jobid.dir", this.httpRequest.getLocale());

    				ErrorMessage error = new ErrorMessage(errString);
    				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();	        	
				}			
			}
		}
		
		// Null tells putJobFile, and in turn putJobLargeFile, that the upload succeeded.
		return null;
	} 

	/**
	 * Streams one job file to the client and can delete it afterwards. The caller needs both view
	 * and control permission on the job. Every error returns a bare status code. The file is
	 * streamed only when the request resolves to exactly one name; otherwise the final fallback
	 * response is returned.
	 */
	@Override
	public Response downloadOneFile(String id, String dir,
			String deleteAfterDownloading) {

		if ((id == null) || (id.length() == 0) || (id.equals(" "))) {
			return Response.status(Response.Status.BAD_REQUEST).build();
		}

		if (!(CommonUtil.isVaildJobId(id))) {
			return Response.status(Response.Status.BAD_REQUEST).build();
		}

		if(dir == null){
			logger.error("Please input the file");
			return Response.status(Response.Status.BAD_REQUEST).build();
		}

		String fileUrl = dir;
		String requestUser;
		String hostName = null;
		String compressionCmd = null;
		// A database check failure becomes 503, and the body built by CheckDB is dropped.
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null){
			return Response.status(Response.Status.SERVICE_UNAVAILABLE).build();
		}
		
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Donwload the job data file with id:" + id
					+ "\nfileUrl:" + fileUrl + ", requestUser:" + requestUser);
		}

		// a "|" separates the file list from an optional compression command
		String[] command = fileUrl.split("\\|");
		// For example, "out.txt|gzip" gives the file list "out.txt" and the compression command
		// "gzip"; without a "|" there is no command.
		if ((command.length) > 1) {
			fileUrl = command[0].trim();
			compressionCmd = command[1].trim();
		} 
		
		String clusterName;
		try {
			clusterName = CommonUtil.getClusterName();
		} catch (Exception e1) {
			logger.error(e1.getMessage());
			return Response.status(Response.Status.FORBIDDEN).build();
		}
		
		JobHelper jobHelper = new JobHelper();
		JobInfoVO jobInfoVO = null;
		List<Job> jobs = null;
		try {
			jobHelper.setUserName(requestUser);
			if((id != null) && (!(id.trim().equals(""))) ) {
				jobs = JobUtil.getJobInfoFromDB(id, null, null, requestUser, null, this.workloadDao, null);				
			}
			if (jobs != null && jobs.size() > 0) {
				jobInfoVO = jobHelper.getJobInfo(id, clusterName, jobs.get(0));	
			}			
			if (jobInfoVO == null) {
				return Response.status(Response.Status.NOT_FOUND).build();
			}
			
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, this.wsPermissionUtil);
			boolean canControl = wsJobsACL.getJobsControlPermission(jobInfoVO.getUser(), jobInfoVO.getApplication());	
			boolean canView = wsJobsACL.getJobDetailsViewPermission(jobInfoVO.getUser(), jobInfoVO.getApplication());		

			// Control permission counts only when view is also granted, so a user with control but
			// no view gets 403.
			if(!canView){
				canControl=false;
			}
			if(!canControl){
				return Response.status(Response.Status.FORBIDDEN).build();
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return Response.status(Response.Status.FORBIDDEN).build();
		}		
		
		// Entries containing wildcards are expanded against the job's file listings, and plain
		// names pass through.
		List<String> downloadFileList = parseDownloadFileList(fileUrl, jobInfoVO, requestUser);
		if (downloadFileList.size() <= 0) {
			return Response.status(Response.Status.NOT_FOUND).build();
		}
				
		for(final String  f : downloadFileList) {
			// hostName is never assigned in this method, so null is always passed and
			// JobUtil.downLoadFile works out the location from jobInfoVO.
			final InputStream fis = JobUtil.downLoadFile(hostName, f, requestUser, null, jobInfoVO, compressionCmd);
            if (downloadFileList.size() == 1) {
            	if (null == fis) {
        			return Response.status(Response.Status.NOT_FOUND).build();
        		}
            	final String isDelete = deleteAfterDownloading;
            	final String file = f;
            	final String filename = file.substring(file.lastIndexOf("/") + 1);
            	// The host is the text between the first and last dash of the base name, following
            	// the archive naming used by compressJobFiles. "123-hostA-<millis>.zip" gives
            	// "hostA", while "a-b.txt", which has one dash, gives null.
            	final String hostname = (filename.indexOf("-") == filename.lastIndexOf("-")) ? null : filename.substring(filename.indexOf("-") + 1, filename.lastIndexOf("-"));
            	final String tmpdir = fileUrl;
                // The copy runs after the response has started, through a 10240-byte buffer.
                // Deletion happens only after the whole file is written and only when the flag is
                // exactly "true". Its failures can only be logged because the status has already
                // been sent.
                StreamingOutput stream = new StreamingOutput() {
        			public void write(OutputStream output) throws IOException, WebApplicationException{
        				if(fis != null){
        					BufferedOutputStream writer = new BufferedOutputStream(output);
        					byte[] b = new byte[10240];
        					int len = 0;
        					while ((len = fis.read(b)) != -1 ) {
            	          		writer.write(b, 0, len);
        	               }
        	               writer.flush();
        	               writer.close();
        	               fis.close();
        	               
        	               // delete file after downloading
        	               if (null != isDelete && isDelete.equals("true")) {
        		        		IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(file);
        		        		try {
        		        			String result = dataOperation.deleteFile(requestUser, tmpdir, file, hostname);
        		        			if (result != null) {
        		    					logger.error(result);
        		    				}
        		        		} catch (Exception e2) {
        		    				logger.error("Failed to delete " + tmpdir + ", " + file + ". Return " + e2.getMessage());	    				
        		    			}
        		        	}
        				}			
        			}  	            	    
        		}; 
        		return Response.ok(stream).build();
            }
		}

		return Response.ok(Response.Status.FORBIDDEN).build();

	}

	/**
	 * Applies the same checks as downloadOneFile but returns a multipart body. A single file is
	 * wrapped in a StreamingOutput, while several files are attached as raw input streams. Files
	 * whose stream is null are skipped, and 404 is returned when none remain.
	 */
	@Override
	public Response downloadFile(String id, String dir) {
		if ((id == null) || (id.length() == 0) || (id.equals(" "))) {
			return Response.status(Response.Status.BAD_REQUEST).build();
		}

		if (!(CommonUtil.isVaildJobId(id))) {
			return Response.status(Response.Status.BAD_REQUEST).build();
		}

		if(dir == null){
			logger.error("Please input the file");
			return Response.status(Response.Status.BAD_REQUEST).build();
		}

		String fileUrl = dir;
		String requestUser = null;
		String hostName = null;
		String compressionCmd = null;
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null){
			return Response.status(Response.Status.SERVICE_UNAVAILABLE).build();
		}
		
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Donwload the job data file with id:" + id
					+ "\nfileUrl:" + fileUrl + ", requestUser:" + requestUser);
		}

		// a "|" separates the file list from an optional compression command
		String[] command = fileUrl.split("\\|");
		if ((command.length) > 1) {
			fileUrl = command[0].trim();
			compressionCmd = command[1].trim();
		} 
		
		String clusterName;
		try {
			clusterName = CommonUtil.getClusterName();
		} catch (Exception e1) {
			logger.error(e1.getMessage());
			return Response.status(Response.Status.FORBIDDEN).build();
		}
		
		JobHelper jobHelper = new JobHelper();
		JobInfoVO jobInfoVO = null;
		List<Job> jobs = null;
		try {
			jobHelper.setUserName(requestUser);
			if((id != null) && (!(id.trim().equals("")))) {
				jobs = JobUtil.getJobInfoFromDB(id, null, null, requestUser,null, this.workloadDao, null);				
			}
			if (jobs != null && jobs.size() > 0) {
				jobInfoVO = jobHelper.getJobInfo(id, clusterName, jobs.get(0));	
			}			
			if (jobInfoVO == null) {
				return Response.status(Response.Status.NOT_FOUND).build();
			}
			
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, this.wsPermissionUtil);
			boolean canControl = wsJobsACL.getJobsControlPermission(jobInfoVO.getUser(), jobInfoVO.getApplication());	
			boolean canView = wsJobsACL.getJobDetailsViewPermission(jobInfoVO.getUser(), jobInfoVO.getApplication());		

			if(!canView){
				canControl=false;
			}
			if(!canControl){
				return Response.status(Response.Status.FORBIDDEN).build();
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return Response.status(Response.Status.FORBIDDEN).build();
		}		

		List<String> downloadFileList = parseDownloadFileList(fileUrl, jobInfoVO, requestUser);
		if (downloadFileList.size() <= 0) {
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		
		List<Attachment> atts = new LinkedList<Attachment>();
		for(final String  f : downloadFileList) {
			final InputStream fis = JobUtil.downLoadFile(hostName, f, requestUser, null, jobInfoVO, compressionCmd);
            if (downloadFileList.size() == 1) {
            	if (null == fis) {
        			return Response.status(Response.Status.NOT_FOUND).build();
        		}
            	StreamingOutput stream = new StreamingOutput() {
        			public void write(OutputStream output) throws IOException, WebApplicationException{
        				if(fis != null){
        					BufferedOutputStream writer = new BufferedOutputStream(output);
        					byte[] b = new byte[10240];
        					int len = 0;
        					while ((len = fis.read(b)) != -1 ) {
            	          		writer.write(b, 0, len);
        	               }
        	               writer.flush();
        	               writer.close();
        	               fis.close();
        				}
        			}    	            	    
        		}; 
        		atts.add(new Attachment(f, "application/octet-stream", stream));
            }
            else {
            	// With several files, a missing one is dropped rather than failing the whole
            	// request.
            	if(null == fis) continue;
            	atts.add(new Attachment(f, "application/octet-stream", fis));
            }
		}
		if (atts.size() <= 0) {
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		// The attachments keep the streams opened above, and these are read only when the body is
		// written.
		MultipartBody mp = new MultipartBody(atts, true); 
		
		return Response.ok(mp).build();
		 
	}

	/**
	 * Splits the request on commas and keeps the result free of duplicates. An entry containing ?,
	 * *, [ or ] is a wildcard, matched against the base names of every file listed on every
	 * execution host. Any other entry is added unchanged.
	 */
	private List<String> parseDownloadFileList(String dFilePaths, JobInfoVO jobInfoVO, String requestUser) {
		List<String> fileList = new ArrayList<String>();
		
		String[] dFilePathArray = dFilePaths.split(",");		
		for (String dFilePath : dFilePathArray) {
			if(null == dFilePath) continue;
			if(dFilePath.contains("?") || dFilePath.contains("*") || dFilePath.contains("[") || dFilePath.contains("]")) {
				StringBuffer allJobFileList = new StringBuffer("");
				List<JobExecHostVO> execHosts = jobInfoVO.getExecHosts();
				String location = null;
				String hostName = null;
				// The listing used for matching is always requested with control set to true,
				// whatever the caller's own rights.
				boolean canControl = true;			
				if (execHosts != null && execHosts.size() > 0) {
					for(JobExecHostVO execHost : execHosts){
						location = execHost.getLocation();
						hostName = execHost.getName();
						if(!location.endsWith(File.separator)){
							location = location + File.separator;
						}		
							allJobFileList.append(JobUtil.getFileList(requestUser, location, hostName, canControl, null)); 
					}
				}
				if (null != allJobFileList ) { 
					// The wildcard becomes a regular expression: ? becomes one character, *
					// becomes any run, and [! becomes [^. Other characters, including '.', keep
					// their regex meaning. For example, "data?.txt" becomes "^data..txt$" and
					// "[!a]*" becomes "^[^a].*$".
					dFilePath = dFilePath.replace("?", ".");
					dFilePath = dFilePath.replace("*", ".*");
					dFilePath = dFilePath.replace("[!", "[^");
					Pattern pattern = Pattern.compile("^" + dFilePath + "$");
					// Each ';'-separated listing entry is split on '*'. Index 1 holds the path and
					// index 2 the type, and six-field entries typed DIR are skipped.
					String[] fileArray = allJobFileList.toString().split(";");
					for (String file : fileArray){
						if(file.length() > 0) {
							String[] fileAttrArray = file.split("\\*");									
							if (fileAttrArray.length != 6 || !fileAttrArray[2].equals("DIR")) {
								String fileName = null;
								// The base name is taken after the last server separator for
								// absolute paths and after the last backslash otherwise, so
								// "C:\d\a.out" gives "a.out".
								if(fileAttrArray[1].startsWith(File.separator)) {
									fileName = fileAttrArray[1].substring((fileAttrArray[1].lastIndexOf(File.separator) + 1));
								} else {
									fileName = fileAttrArray[1].substring((fileAttrArray[1].lastIndexOf("\\") + 1));
								}
								Matcher match = pattern.matcher(fileName);
								if (match.matches() &&  !fileList.contains(fileName)) {
									fileList.add(fileName);									
								}							
							}
						}
					}
				}
			} else {
				if(!fileList.contains(dFilePath)) {
					fileList.add(dFilePath);
				}
			}
		}
		return fileList;
	}

    /**
     * Reads a whole file from this server's file system by the given name and returns its bytes.
     * It returns 417 when reading throws and 204 when the file does not exist.
     */
    @Override
    public Response fileDownload(String filename) {
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null){
			return response;
		}

		try {
			// The user is resolved only so that an unauthenticated request maps to an error
			// response; the value is not kept.
			PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}

		logger.info("Download file: " + filename);
        try {
        	CWESafeFile srcfile = new CWESafeFile(filename);
        	if (srcfile.exists()) {
        		return Response.ok(FileUtils.readFileToByteArray(srcfile)).build();
        	}
        } catch (Exception e) {
            return Response.status(417).build();
        }            
        return Response.status(Response.Status.NO_CONTENT).build();
    }

    /**
     * Writes the uploaded bytes to name under workdir, which is taken relative to the request
     * user's home. The user's commands create the directory and the empty file. This server
     * process then writes the contents and returns the full path.
     */
    @Override
    public Response fileUpload(String name, String workdir, byte[] file) {
    	String requestUser = null;
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null){
			return response;
		}
		
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
		
		// exclude re-encoding the file name
		try {
			name = URLDecoder.decode(name, "UTF-8");
		} catch (Exception e) {
			logger.error(e.getMessage());
			String errmsg = CommonUtil.getMessage(
					"ws.jobfiles.file.upload.failed", this.httpRequest
							.getLocale());
			ErrorMessage error = new ErrorMessage(errmsg);
			return Response.status(Response.Status.BAD_REQUEST)
					.entity(error).build();
		}

        try {
        	CommandExecutor ce = new CommandExecutor();
    		List<String> commands = new ArrayList<String>();	    	
            // The commands run in order as requestUser. touch and chmod create the file as that
            // user before the bytes are written, and pwd reports the absolute directory, for
            // example workdir "jobs/in" resolves under the user's home.
            commands.add("cd ~");
            commands.add("mkdir -p " + shellQuote(workdir));
            commands.add("cd " + shellQuote(workdir));
            commands.add("touch " + shellQuote(name));
            commands.add("chmod 755 " + shellQuote(name));
            commands.add("pwd");
            ce.execute(commands, requestUser);
	    	// The trimmed command result is used as the directory, so the output must be just the
	    	// pwd line.
	    	String fullPath = ce.getResult().trim();
        	String filename = fullPath + File.separator + name;
        	CWESafeFile destFile = new CWESafeFile(filename);
        	
		    FileOutputStream fout = null;
		    try {
		    	fout = new FileOutputStream(destFile);
		       	fout.write(file);
		       	fout.flush();
		    } catch (Exception e) {
		       	logger.error(e.getMessage());
		    } finally {  
		       	if (fout != null) {
		       		try{
		       			fout.close();
		       		} catch(Exception e) {
		       			logger.error(e.getMessage());
		       		}
		       	} 
		    } 
		    return Response.ok(filename).build();
        } catch (Exception e) {
            logger.error(e);
            return Response.status(417).build();
        }       
    }

	/**
	 * Wraps value in single quotes and turns each embedded quote into '\'', so it's becomes
	 * 'it'\''s' and the shell reads it as one word. A null value throws.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
