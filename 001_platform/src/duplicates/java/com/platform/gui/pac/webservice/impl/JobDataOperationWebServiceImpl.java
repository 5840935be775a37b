/*
 * Serves the job data file browser over REST: it lists, views, edits, compresses, copies, deletes
 * and downloads files in job and application directories, and it also lists and removes job
 * directories. Nearly every endpoint first resolves the calling user with
 * PermissionUtil.getRequestUser and then acts as that user. It does so either through an
 * IDataOperation that DataOperationFactory picks from the path, or by building a shell line that
 * ShellHelper runs on the local or a named execution host. Client arguments are HTML-unescaped
 * first, and every path or name placed on a shell line goes through shellQuote. Failures return a
 * server error carrying an ErrorMessage, usually a localized text built by
 * permissionDeniedMsgToFile in the locale from getCurrentLocale.
 */
package com.platform.gui.pac.webservice.impl;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.job.api.JobHelper;
import com.platform.gui.pac.job.api.JobInfoAPIUtil;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.JobInfoVO;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.pacwebservice.WebServiceUtil;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.JavaScriptUtil;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.vnc.api.VNCSessionHelper;
import com.platform.gui.pac.vnc.model.VNCSession;
import com.platform.gui.pac.webservice.JobDataOperationWebService;
import com.platform.gui.pac.webservice.impl.data.DataOperationFactory;
import com.platform.gui.pac.webservice.impl.data.IDataOperation;
import com.platform.gui.pac.webservice.impl.data.impl.LinuxDataOperationImpl;
import com.platform.gui.pac.webservice.model.RemoteDirectory;
import com.platform.gui.pac.webservice.model.ReturnMessage;
import com.platform.gui.pac.webservice.model.SharedDirectory;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.JobUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;
import com.platform.pws.model.ErrorMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PreDestroy;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class JobDataOperationWebServiceImpl implements JobDataOperationWebService { 
	/**
	 * Logs under the interface's name rather than this class's, so logging configured for
	 * JobDataOperationWebService also covers this implementation.
	 */
	static Logger logger = Logger.getLogger(JobDataOperationWebService.class);
	/**
	 * The JAX-RS runtime fills this per request. Together with httpRequest it is passed to
	 * PermissionUtil.getRequestUser in every endpoint that needs the caller's identity.
	 */
	@Context 
	HttpHeaders requestHeaders;
	@Context
    protected HttpServletRequest httpRequest;
	
	/**
	 * Set through setWorkloadDao. checkJobRemoteSpooler reads job records through it, and
	 * getJobDirectoryListFromDB reads the directory listing.
	 */
	protected IWorkloadDao workloadDao;
	/**
	 * Set through setWsPermissionUtil and handed to every WSJobsACLUtil built here. Those helpers
	 * decide, per job owner and application, whether the caller may view or control a job.
	 */
	protected WSPermissionUtil wsPermissionUtil;
	
	/**
	 * Limit in megabytes for doView. verifySize divides the byte count by 1024 twice before
	 * comparing it with this value.
	 */
	static final int MAX_VIEW_SIZE = 10; //MB
	static {
		// Reads MAX_FILE_SIZE_EDIT when the class loads. The declaration below has no initializer,
		// so the value set here stands. verifyFileSize replaces a null or empty value with 10M the
		// first time it runs.
		MAX_OPEN_SIZE = GuiHelper.getInstance().getConfigValue("MAX_FILE_SIZE_EDIT");
	}
	
	static String MAX_OPEN_SIZE;

	/**
	 * getJobDataInfo looks for each user's VNC session file at <this dir>/<user>/vnc.session. The
	 * path is computed once, at class load.
	 */
	private static final String VNC_DIR = GuiHelper.getInstance().getGuiWorkDir() + "/.vnc";
	
	/**
	 * Sets the web service locale from the request when one is present, otherwise from
	 * LocaleUtil's current locale. clearLocale clears it again when the container destroys the
	 * instance.
	 */
	public JobDataOperationWebServiceImpl(){
    	if(this.httpRequest != null) {
    		LocaleUtil.setWebserviceUserLocale(this.httpRequest.getLocale());
    	} else {
    		LocaleUtil.setWebserviceUserLocale(LocaleUtil.getLocale());
    	}
	}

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

    @PreDestroy
    public void clearLocale() {
    	LocaleUtil.clearThreadLocalValue();
    }
    
	/**
	 * It checks the VNC session of current user, then collects the control permission, the license state,
	 * the data graph of the given application, the job repository and the user home into a Json object and returns it.
	 * 
	 * @param id
	 * @param appType - application name
	 * @return the information including control permission, license state and the application data graph
	 */
	@Override
	public Response getJobDataInfo(String id, String appType){
		// These defaults stand when a later step only logs its failure: no VNC session, no control
		// permission, unlicensed.
		String requestUser = null;
		int userVNCId = 0;
		boolean hasVNC = false;
		boolean hasOwnJobsControl = false;	
		boolean licensed = false;
		
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		//Get the user VNC id
		try {
			VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
			// A missing session file just means no VNC. A file that exists but cannot be read, or
			// whose sid is not an integer, ends the request with a server error. The later steps
			// only log their failures.
			File file = new File(VNC_DIR+"/"+requestUser+"/vnc.session");
			if(!file.exists()){
				userVNCId = 0;
				hasVNC = false;
			}
			else{
				VNCSession vncsession = sessionHelper.getSessionFromFile(file);
				userVNCId = Integer.parseInt(vncsession.getSid());
				hasVNC = true;
			}
			
			if(logger.isDebugEnabled()){
				logger.debug("Has VNC: " + hasVNC);
				logger.debug("Get VNC id: " + userVNCId);
			}
		} catch (Exception err) {
			logger.error("Failed to get the VNC session from file: "+VNC_DIR+"/"+requestUser+"/vnc.session. Return " + err.getMessage());
			ErrorMessage error = new ErrorMessage(err.getMessage());
            return Response.serverError().entity(error).build();
		}
		//Get control permission
		try {
			// Asks whether the caller may control their own jobs; owner and target are both
			// requestUser. A failure is logged and leaves the flag false instead of failing the
			// request.
			hasOwnJobsControl = AppHelper.getControlPermission(requestUser, requestUser, null, httpRequest.getServletContext());
		} catch (Exception e) {
			logger.error("Failed to get the control permission!please check your database status.");
		}
		//Check license
		int freeLicense = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, true);
		// Counts as licensed as long as at least one standard edition license is still free; zero
		// or a negative count leaves it false.
		if(freeLicense > 0) {
			licensed = true;
		}
		
		String dgInfo = "";
		int exitValue = 0;
		// An appType holding '..' or a separator is refused, so the built path stays one directory
		// below published or draft. A refused or null appType leaves dgInfo empty, and the
		// dataGraph key is left out.
		if (null != appType && !appType.contains("..") && !appType.contains(File.separator)) {
			// For appType demo the path is <sdfPath>published/demo/demo.json. It is read with cat
			// as root, inside single quotes, with each embedded quote turned into '\'' the same
			// way shellQuote does it.
			String fpath = ApplicationHelper.sdfPath+"published"+File.separator+appType+File.separator+appType+".json";
			ShellHelper sh = new ShellHelper();
			exitValue = sh.executeLSFCommandAsUser("cat '"+fpath.replace("'", "'\\''")+"'", "root");
			if(exitValue == 0) {
				dgInfo = sh.getStdout();
			}
			// Falls back to the draft copy only when the published read failed or printed nothing.
			if(dgInfo.isEmpty()) {
				fpath = ApplicationHelper.sdfPath+"draft"+File.separator+appType+File.separator+appType+".json";
				exitValue = sh.executeLSFCommandAsUser("cat '"+fpath.replace("'", "'\\''")+"'", "root");
				if(exitValue == 0) {
					dgInfo = sh.getStdout();
				}
			}
		} 
		
		if(logger.isDebugEnabled()){
			logger.debug("VNC list page parameters. hasOwnJobsControl: "+hasOwnJobsControl+"\nlicensed: "+licensed);
		}

		//get user job directory
		String jobDir = "";
		String userHome = "";
		try {
			ParserDirectoryHelper pdh = ParserDirectoryHelper.getInstatnce();
			// Spooler path for this user and application. If this step or the HOME lookup throws,
			// the error is logged at debug only and the key is left out.
			jobDir = pdh.getSpoolerPath(requestUser, null,appType,null); 
			ShellHelper shellHelper = new ShellHelper();
			String actionCmd = "echo $HOME";
		    // HOME is read by running echo as the user, so it reflects that user's login
		    // environment. A non-zero exit is only logged at debug, and whatever stdout holds is
		    // still used.
		    exitValue = shellHelper.executeLSFCommandAsUser(actionCmd, requestUser);
			if(exitValue!=0 && logger.isDebugEnabled()){
				logger.debug("User Home not found");
			}
			userHome = shellHelper.getStdout();
		}catch (Exception e) {
			if(logger.isDebugEnabled()){
				logger.debug("Error occured while getting user job directory or user home directory");
				e.printStackTrace();
			}
		}
		
		JSONObject returnJson = new JSONObject();
		try {
			// Flags are stored as the strings true and false, not JSON booleans. dataGraph,
			// jobRepository and userHome are added only when non-empty.
			returnJson.put("hasOwnJobsControl", String.valueOf(hasOwnJobsControl));
			returnJson.put("licensed", String.valueOf(licensed));
			if (!dgInfo.isEmpty()) {
				returnJson.put("dataGraph", dgInfo);
			}
			if(!jobDir.isEmpty()) {
				returnJson.put("jobRepository", jobDir);
			}
			if(!userHome.isEmpty()) {
				returnJson.put("userHome", userHome);
			}
		} catch (JSONException e) {
			logger.error(e.getMessage());
		}
		
		return Response.ok().entity(returnJson.toString()).build();
	}
	
	/**
	 * get job or application sub-file/sub-folder list.
	 * 
	 * @param dataPath
	 * @param sortBy
	 * @param orderBy
	 * @return
	 */
	@Override
	public Response getFileDataList( String dataPath, String hostName, String sortBy, String orderBy,String baseDir) {
		if(logger.isDebugEnabled()){
			logger.debug("Web service invokes to get the data list. Parameters:\ndataPath:"+dataPath+
					"\nhostName:"+hostName+"\nsortBy:"+sortBy+"\norderBy:"+orderBy);
		}
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		List<FileItem> fileDataList = null;
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		// get job conf files
		if(null!=baseDir && "conf".equalsIgnoreCase(baseDir)){
			// With baseDir conf (any case), dataPath is taken as relative to the GUI configuration
			// directory; for example, jobs/a becomes <guiConfDir>/jobs/a.
			String conf = GuiHelper.getInstance().getGuiConfDir() + File.separator;
			dataPath = conf + dataPath;
		}
		// remove the html code
		dataPath=StringEscapeUtils.unescapeHtml(dataPath);
		
		if (!dataPath.endsWith(File.separator)){ //if not add the separator to the dataPath
			dataPath += File.separator; 
		}

		// get the operating system type
		IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(dataPath);
		try {
			fileDataList = dataOperation.fileListItems(requestUser, dataPath, hostName, false);
			if (!dataPath.endsWith(File.separator)){
				dataPath += File.separator;
			}
			for (Iterator<FileItem> iterator = fileDataList.iterator(); iterator.hasNext();) {
				FileItem item = (FileItem)iterator.next();
				String name = item.getName(); 
					// A name containing a separator is already a full path: /a/b/c.txt gives
					// absolute path /a/b/c.txt, location /a/b and name c.txt. A bare name gets
					// dataPath as its location, so c.txt under /a/b/ becomes /a/b/c.txt.
					if (name.indexOf(File.separator) != -1) {
						item.setAbsolutePath(name);
						String location = name.substring(0,name.lastIndexOf(File.separator));
						item.setLocation(location);
						item.setName(name.substring(location.length() + 1));
				   } else {
						item.setAbsolutePath(dataPath + name);
						item.setLocation(dataPath);
					}
				// Keeps a JavaScript-escaped copy of the absolute path next to the raw one.
				item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));
			}
		} catch (Exception e) {
			logger.error("Failed to get the data list. Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		
		// A missing sort field defaults to name and a missing order to asc. Any order other than
		// exactly asc sorts descending, so ASC also counts as descending.
		if (null == sortBy) {
			sortBy = "name";
		} 
		if (null == orderBy) {
			orderBy = "asc";
		}
		fileDataJson.setSort(sortBy);
		fileDataJson.setDir(orderBy);		
		SortOrder sortOrder = orderBy.equals("asc") ? SortOrder.ASC : SortOrder.DESC;
		//put system directory prior to data directory.
		WebServiceUtil.sortFilesByDirSep(fileDataList, sortBy, sortOrder);
		fileDataJson.setRecords(fileDataList);
		return Response.ok().entity(fileDataJson).build();
	}

	/**
	 * 
	 * get a list of files of current folder
	 * 
	 * @param dataPath
	 * @param hostName
	 * @param sortBy
	 * @param orderBy
	 * @return
	 */
	@Override
	public Response getFileDataListFolderFormat(
			String dataPath, String hostName, String sortBy, String orderBy) {
		// Same item handling as getFileDataList, with two differences: there is no conf base
		// directory, and backslashes are normalized first.
		dataPath = StringEscapeUtils.unescapeHtml(dataPath);
		if(logger.isDebugEnabled()){
			logger.debug("Web service invokes to get the data list. Parameters:\ndataPath:"+dataPath+
					"\nhostName:"+hostName+"\nsortBy:"+sortBy+"\norderBy:"+orderBy);
		}
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		// A blank path returns an empty model at once, before the caller is even resolved.
		if("".equals(dataPath.trim())){
			return Response.ok().entity(fileDataJson).build();	
		}
		List<FileItem> fileDataList = null;
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		// get the operating system type
		DataOperationFactory factory = DataOperationFactory.getInstance();
		IDataOperation dataOperation = factory.getDataOperationObj(dataPath);
		try {
			String fileSeparator = File.separator;
			fileDataList = dataOperation.fileListItems(requestUser, dataPath, hostName, false);
			if (!dataPath.endsWith(fileSeparator)){
				dataPath += fileSeparator;
			}
			
			//check the current path and separator
			dataPath = dataPath.replaceAll("\\\\","/");	
			for (Iterator<FileItem> iterator = fileDataList.iterator(); iterator.hasNext();) {
				FileItem item = (FileItem)iterator.next();
				String name = item.getName().replaceAll("\\\\", "/");
				if (name.indexOf(fileSeparator) != -1) {
					item.setAbsolutePath(name);
					String location = name.substring(0,name.lastIndexOf(fileSeparator));
					item.setLocation(location);
					item.setName(name.substring(location.length() + 1));
				} else {
					item.setAbsolutePath(dataPath + name);
					item.setLocation(dataPath);
				}
				item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));
			}
		} catch (IOException e) {
			logger.error("Failed to get the data list. Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}catch (Exception e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			logger.error("Failed to get the data list. Return " + e.getMessage());
            return Response.serverError().entity(error).build();
		}
		
		if (null == sortBy) {
			sortBy = "name";
		} 
		if (null == orderBy) {
			orderBy = "asc";
		}
		fileDataJson.setSort(sortBy);
		fileDataJson.setDir(orderBy);		
		SortOrder sortOrder = orderBy.equals("asc") ? SortOrder.ASC : SortOrder.DESC;
		//put system directory prior to data directory.
		WebServiceUtil.sortFilesByDirSep(fileDataList, sortBy, sortOrder);
		// Runs after the sort to arrange the already sorted list for folder display.
		WebServiceUtil.folderSortOrderFormat(fileDataList);
		fileDataJson.setRecords(fileDataList);
		return Response.ok().entity(fileDataJson).build();
	}
	
	/**
	 * create a new folder to the directory which opened in the grid
	 */
	@Override
	public Response doMkdir(String filePath, String hostName) {
		filePath=StringEscapeUtils.unescapeHtml(filePath);
		IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(filePath);
		try {
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponseWithoutMessage(e);
			}
			// A non-null return from newFolder is the failure text; null means the folder was
			// created.
			String output =dataOperation.newFolder(requestUser, filePath, hostName);
			if(null != output){
				// Wraps the raw output in the localized mkdir-denied message and logs it.
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(output, "pacwebservice.jobs.detail.data.mkdir.permission.denied"));
	            return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			logger.error("Failed to mkdir " + filePath + ". Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
 		}
		return Response.ok().build();
	}
	
	/**
	 * rename a file or folder to the directory which opened in the grid
	 */
	@Override
	public Response doRename(String oldFilePath, String newFilePath, String hostName) {
		oldFilePath = StringEscapeUtils.unescapeHtml(oldFilePath);
		newFilePath = StringEscapeUtils.unescapeHtml(newFilePath);
		List<FileItem> fileDataList = null;
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(newFilePath);
		File _f = new File(newFilePath);
		try{
			// First lists newFilePath as the caller. Any item found means the target exists, and
			// the rename is refused with a message naming it. If the listing throws, the error is
			// only logged at debug and the rename goes ahead.
			fileDataList = dataOperation.fileListItems(requestUser, newFilePath, hostName,true);
			if(fileDataList.size() > 0){
				ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.detail.file.exist", getCurrentLocale(),_f.getName()));
				return Response.serverError().entity(error).build();
			}
		}catch(Exception e){
			if(logger.isDebugEnabled()){
				logger.debug(e.getMessage());
			}
		}
		try {
			// As with the other operations, a non-null return is the failure text.
			String output = dataOperation.renameFile(requestUser,oldFilePath,newFilePath, hostName);
			if(null != output){
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(output, "pacwebservice.jobs.detail.data.rename.permission.denied"));
	            return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			logger.error("Failed to rename " + oldFilePath + ". Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}
	
	/**
	 * delete the selected folder or file from application
	 */
	@Override
	public Response doDelete(String directories, String files, String hostName) {
		files = StringEscapeUtils.unescapeHtml(files);
		directories = StringEscapeUtils.unescapeHtml(directories);
		// The implementation is chosen from directories and files joined together, and the Windows
		// check below tests the same joined string.
		IDataOperation dataOperation = DataOperationFactory
		.getInstance().getDataOperationObj(directories+files);
		
		try {
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponseWithoutMessage(e);
			}
			
			String output = dataOperation.deleteFile(requestUser, directories,files, hostName);
			if(null != output){
				ErrorMessage error = new ErrorMessage(output);
				// Windows paths return the raw output as the error. Other paths get it wrapped in
				// the localized delete-denied message.
				if(!DataOperationFactory.getInstance().checkWindowsPath(directories+files)){
					error = new ErrorMessage(permissionDeniedMsgToFile(output, "pacwebservice.jobs.detail.data.delete.permission.denied"));
				}
	            return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			logger.error("Failed to delete " + directories + ", " + files + ". Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}
	
	/**
	 * get property of a file or folder from application
	 */
	@Override
	public Response getFileProperty( String dataPath, String hostName) {
		dataPath = StringEscapeUtils.unescapeHtml(dataPath);
		// -d describes the path itself even when it is a directory, -Q puts names in double
		// quotes, and --time-style=full-iso prints full timestamps. AppHelper parses that output
		// into FileItems.
		String command="ls -lQd --time-style=full-iso "+shellQuote(dataPath);
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		List<FileItem> fileDataList = null;
		try {
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponseWithoutMessage(e);
			}
			
			if(logger.isDebugEnabled()){
				logger.debug("Web service invokes to execute check dataPath command: "+command+", with user: "+requestUser);
			}
			fileDataList = AppHelper.getFileDataList(requestUser, command, hostName);
			// Only the first parsed item is enriched. An empty list gives a 200 with no records.
			if(fileDataList.size()!=0){
				FileItem item = fileDataList.get(0);
				// file -b prints the type description without the file name. Line breaks are
				// stripped before the text is stored as extName.
				String action = "file -b "+shellQuote(dataPath);
				if(logger.isDebugEnabled()){
					logger.debug("Web service invokes to execute getting properties command: "+action+", with user: "+requestUser);
				}
				String extName= ActionHelper.performFileAction(requestUser,action,hostName);
				item.setExtName(extName.replaceAll("\n|\r", ""));
				if (!dataPath.endsWith(File.separator)){ //if not add the separator to the dataPath
					dataPath += File.separator; 
				}
				String name = item.getName(); 
				
				if (name.indexOf(File.separator) != -1) {
					item.setAbsolutePath(name);
					String location = name.substring(0,name.lastIndexOf(File.separator));
					item.setLocation(location);
					item.setName(name.substring(location.length() + 1));
				} else {
					item.setAbsolutePath(dataPath + name);
					item.setLocation(dataPath);
				}
				item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));
			}
		} catch (Exception e) {
			logger.error("Failed to get properties of " + dataPath + ". Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		fileDataJson.setRecords(fileDataList);
		return Response.ok().entity(fileDataJson).build();
	}

	
	/***
	 * compress folder or file into many different formats
	 */
	@Override
	public Response doCompress(String compressType, String dataPath,
			String archiveName, String selectedFiles, String hostName) {
		// All three texts are unescaped because the client sends them HTML-encoded.
		dataPath = StringEscapeUtils.unescapeHtml(dataPath);
		selectedFiles = StringEscapeUtils.unescapeHtml(selectedFiles);
		archiveName = StringEscapeUtils.unescapeHtml(archiveName);
		if(logger.isDebugEnabled()){
			logger.debug("Web service invokes, Parameters: \ncompressType:"+compressType+
					"\ndataPath: "+dataPath+"\narchiveName"+archiveName+"\nselectedFiles:"+selectedFiles);
		}
		// selectedFiles holds comma-separated names relative to dataPath. Each name is quoted and
		// followed by a space: a.txt,b dir gives 'a.txt' 'b dir' .
		String[] path=selectedFiles.split(",");
		StringBuffer files=new StringBuffer("");
		for(String s:path){
			files=files.append(shellQuote(s)).append(" ");
		}
		// The trailing separator lets archiveName be appended directly, e.g. /w plus out.tar
		// becomes /w/out.tar.
		if (!dataPath.trim().endsWith(File.separator)){
			dataPath = dataPath.trim()+File.separator;
		}
		String command = null;
		// With dataPath /w/, archiveName out and files a and b, tar gives tar -C '/w/' -cvf
		// '/w/out.tar' 'a' 'b'. tar.gz and tar.bz2 add z or j. zip runs inside dataPath and writes
		// out.zip there. gzip compresses in place and does not use archiveName. Any other type
		// falls back to plain tar.
		if("tar".equalsIgnoreCase(compressType)){
			command = "tar -C "+shellQuote(dataPath)+" -cvf "+shellQuote(dataPath+archiveName+".tar")+" "+files;
		}else if("gzip".equalsIgnoreCase(compressType)){
			command = "cd "+shellQuote(dataPath)+";gzip "+shellQuote(selectedFiles);
		}else if("zip".equalsIgnoreCase(compressType)){
			command = "cd "+shellQuote(dataPath)+";zip -r "+shellQuote(archiveName+".zip")+" "+files;
		}else if("tar.bz2".equalsIgnoreCase(compressType)){
			command = "tar -C "+shellQuote(dataPath)+" -jcvf "+shellQuote(dataPath+archiveName+".tar.bz2")+" "+files;
		}else if("tar.gz".equalsIgnoreCase(compressType)){
			command = "tar -C "+shellQuote(dataPath)+" -zcvf "+shellQuote(dataPath+archiveName+".tar.gz")+" "+files;
		}else{
			command = "tar -C "+shellQuote(dataPath)+" -cvf "+shellQuote(dataPath+archiveName+".tar")+" "+files;
		}
		try {
			ShellHelper shellHelper = new ShellHelper();
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponseWithoutMessage(e);
			}
			if(logger.isDebugEnabled()){
				logger.debug("Web service invokes to execute compress command: [" + command + "]. with user: "+requestUser);
			}
			// Runs on hostName as the caller. On a non-zero exit, stderr and stdout go into the
			// compress-denied message.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(command,requestUser,hostName);
			if(exitValue!=0){
				// Arrays.asList(path).toString() gives [a, b]; dropping the first and last
				// characters leaves a, b.
				String filePaths = Arrays.asList(path).toString().substring(1, Arrays.asList(path).toString().length() - 1);
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(shellHelper, 
						"pacwebservice.jobs.detail.data.compress.permission.denied", filePaths));
	            return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			logger.error("Failed to compress " + dataPath + ". Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}

	/**
	 * uncompress files by running the given uncompress commands
	 * @param commands - uncompress commands
	 * @param hostName
	 * @return
	 */
	@Override
	public Response doUncompress(String commands, String hostName){
		try {
			ShellHelper shellHelper = new ShellHelper();
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponseWithoutMessage(e);
			}
			if(logger.isDebugEnabled()){
				logger.debug("Web service invokes to execute uncompress command: [" + commands + "]. with user: "+requestUser);
			}
			// The command text comes from the caller and is passed through ShellHelper.quoteWords
			// before it runs on hostName as the caller.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(ShellHelper.quoteWords(commands), requestUser, hostName);
			if(exitValue!=0){
				// Any non-zero exit is reported with the shell output inside the uncompress-denied
				// message.
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(shellHelper,
						"pacwebservice.jobs.detail.data.uncompress.permission.denied", commands));
	            return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}
	
	/**
	 * Do the actions according to the user's selected file or folder.
	 */
	@Override
	public Response doAction(String commands, String filePath, String actionName, String fileName, String execHost) {
		ShellHelper shellHelper = new ShellHelper();
		String returnMsg=null;
		String outPath=null;
		try {
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponseWithoutMessage(e);
			}
			StringBuffer files=new StringBuffer();
			// outPath is the directory of the first selected file, so /w/a.txt,/w/b.txt gives /w;
			// without filePath it is /tmp. A path with no '/' makes substring throw, and the
			// request ends as a server error.
			if(filePath!=null){
				filePath=StringEscapeUtils.unescapeHtml(filePath);
				if(filePath.indexOf(",")==-1){
					outPath=filePath.substring(0,filePath.lastIndexOf("/"));
					files.append(shellQuote(filePath)).append(" ");
				}else{
					String[] fileArr=filePath.split(",");
					int lastIndex=fileArr[0].lastIndexOf("/");
					outPath=filePath.split(",")[0].substring(0,lastIndex);
					for(String f:fileArr){
						files.append(shellQuote(f)).append(" ");
					}
				}
			} else{
				outPath="/tmp";
			}
			 
			// Wall-clock time of the request, written into the output file's header line.
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			String    timestamp = format1.format(new Date());
			// The output file is created in /tmp by running touch as the caller. It is only
			// written and delivered when that touch succeeded.
			File actionFile=new File("/tmp"+File.separator+fileName);
			int exitValuet = shellHelper.executeLSFCommandAsUser("touch "+shellQuote(actionFile.getAbsolutePath()), requestUser);

			if(logger.isDebugEnabled()){
				logger.debug("/action/doaction: "+commands+" "+files.toString());
			}
			// Runs the action on execHost as the caller, with the quoted file list appended to the
			// command words.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(ShellHelper.quoteWords(commands)+" "+files.toString(), requestUser, execHost);

			if(exitValue!=0){
				// Keeps stdout and stderr of a failed action so they can be logged together with
				// any later delivery error.
				returnMsg = shellHelper.getStdout()+" "+shellHelper.getStderr();
				logger.error(returnMsg);
			}
			if(exitValuet==0){
				BufferedReader br = new BufferedReader(new FileReader(actionFile));	
				FileWriter fw = null;
				try {
					// Opening a FileWriter truncates the touched file. It then receives a header
					// naming the action, time and user, followed by either stderr or a success
					// line and stdout. Each line ends with a newline followed by a carriage
					// return.
					fw = new FileWriter(actionFile);
					fw.write("Output and error messages generated by the custom job data action \""+actionName+"\"" +
							", which was run at " + timestamp + " by " + requestUser + "\n\r");
					if(exitValue!=0){
						fw.write("Error: "+shellHelper.getStderr()+"\n\r");
					}else{
						fw.write("Action was completed successfully.\n\r");
						fw.write(shellHelper.getStdout()+"\n\r");
					}
					fw.flush();
				} catch (IOException e) {
					 logger.error(e);
				} finally {
					if (null != br) br.close();
					if (null != fw) fw.close();
				}
				String cmd = null;
				// On any host other than PAC Server, the file goes by lsrcp to outPath/fileName on
				// that host. For PAC Server it is moved with mv into outPath. The local file is
				// deleted afterwards either way.
				if(execHost != null && !execHost.trim().equals("PAC Server")) {
					cmd = "lsrcp "+shellQuote(actionFile.getAbsolutePath())+" @"+shellQuote(execHost)+":"+shellQuote(outPath+File.separator+fileName);
				} else {
					cmd = "mv "+shellQuote(actionFile.getAbsolutePath())+" "+shellQuote(outPath+File.separator);
				}
				exitValue = shellHelper.executeLSFCommandAsUser(cmd, requestUser);
				actionFile.delete();
				// Failures of the action or of the delivery are only logged. The response is 200
				// unless an exception was thrown.
				if(exitValue!=0){
					if(returnMsg !=null){
						returnMsg = returnMsg+". "+shellHelper.getStdout()+" "+shellHelper.getStderr();
					}
					logger.error(returnMsg); 
				} 
			}
		} catch (Exception e) {
			logger.error("Failed to do action: " + commands +" "+filePath+ ". Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}
	
	/***
	 * view the content of a file as HTML text
	 */
	@Override
	public Response doView(String filePath, String hostName, String fileSize) {
		filePath=StringEscapeUtils.unescapeHtml(filePath);
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		// Oversized files are rejected before any command runs; see verifySize for the
		// byte-to-megabyte arithmetic.
		boolean fSize = verifySize(fileSize);
		if(!fSize){			
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.view.size.error",httpRequest.getLocale()));
            return Response.serverError().entity(error).build();
		}
		ShellHelper shellHelper = null;
		try {
			IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(filePath);
			shellHelper = dataOperation.viewFile(requestUser, filePath, hostName);
			// Any text on stderr counts as failure, even when stdout also has content.
			if(shellHelper.getStderr()!=null && !shellHelper.getStderr().trim().equals("")){
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(shellHelper, 
						"pacwebservice.jobs.detail.data.view.permission.denied", filePath));
	            return Response.serverError().entity(error).build();
			}
			String result = shellHelper.getStdout();	
			// The text is HTML-escaped and newlines become <br>: a<b, a newline, then c gives
			// a&lt;b<br>c.
			return Response.ok().entity(StringEscapeUtils.escapeHtml(result).replaceAll("\n", "<br>")).build();
		} catch (Exception e) {
			logger.error("Failed to view the file: "+filePath+". Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
	}
	
	
	/***
	 * read the content of a file for editing
	 */
	@Override
	public Response doOpen(String filePath, String hostName, String fileSize) {
		filePath=StringEscapeUtils.unescapeHtml(filePath);
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		// verifyFileSize answers 0 for sizes over MAX_OPEN_SIZE, -1 for sizes over 1024 MB, and 1
		// otherwise. Both rejections name the file, which is the text after the last '/'.
		String fSize = verifyFileSize(fileSize);
		int pos = filePath.lastIndexOf("/");
		String fileName = filePath;
		if(pos != -1){
			fileName = filePath.substring(pos+1);
		}
		if("0".equals(fSize)){
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.open.size.error", getCurrentLocale(), fileName, MAX_OPEN_SIZE));
            return Response.serverError().entity(error).build();
		}else if("-1".equals(fSize)){
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.open.size.big", getCurrentLocale(), fileName));
            return Response.serverError().entity(error).build();
		}
		ShellHelper shellHelper = null;
		try {
			IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(filePath);
			shellHelper = dataOperation.viewFile(requestUser, filePath, hostName);
			// Here stderr output gives one fixed open-failure message instead of the shell text.
			if(shellHelper.getStderr()!=null && !shellHelper.getStderr().trim().equals("")){
				ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.open.fail", getCurrentLocale()));
	            return Response.serverError().entity(error).build();
			}
			// Unlike doView, the raw text is returned in a ReturnMessage so the editor receives it
			// unescaped.
			String result = shellHelper.getStdout();	
			ReturnMessage msg = new ReturnMessage(result);
			return Response.ok().entity(msg).build();
		} catch (Exception e) {
			logger.error("Failed to view the file: "+filePath+". Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.error", getCurrentLocale(), e.getMessage()));
            return Response.serverError().entity(error).build();
		}
	}
	
	/***
	 * Save file content
	 *  @param filePath-file full test path include filename will be saved
	 *  @param fileContent-file content will be saved
	 *  @param hostName-remote host name, if it is null or PAC Server will operate with local host.
	 */
	@Override
	public Response doSave(String filePath, String fileContent, String hostName) {
		filePath=StringEscapeUtils.unescapeHtml(filePath);
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		// Null content is answered with 400. Otherwise the content is HTML-unescaped, like the
		// path.
		if(fileContent==null){
			logger.error("Failed to save the file: "+filePath+". File content is null.");
			return Response.status(Response.Status.BAD_REQUEST).build();
		}
		fileContent = StringEscapeUtils.unescapeHtml(fileContent);
		String tmpFileName = null;
		int exitValue = 0;
		if(logger.isDebugEnabled())
			logger.debug("hostname = " + hostName + ", filePath = " + filePath);
		boolean sameHost = true;
		try{
			String actionCmd = null;
			// A hostName other than PAC Server (any case) is compared with this machine's name.
			// The canonical name is used instead when the short name already contains a dot.
			// Matching names fall through to the local branch below.
			if(hostName != null && !"PAC Server".equalsIgnoreCase(hostName)) {
				String remoteHost = hostName;
				InetAddress addr = InetAddress.getLocalHost();
				String localHost = addr.getHostName();
				int pos = localHost.indexOf(".");
				if(pos != -1){
					localHost=addr.getCanonicalHostName();
				}
				if(logger.isDebugEnabled())
					logger.debug("hostname = " + localHost + ", remote spooler host = " + remoteHost);
				if(remoteHost.equalsIgnoreCase(localHost)) {
				}else {
					sameHost = false;
					// The temporary name is /tmp/, then the host with every character other than
					// letters, digits, dot, underscore and hyphen replaced by _, then the current
					// milliseconds. Host node 7 gives /tmp/node_7<millis>.
					tmpFileName = File.separator+"tmp"+File.separator+remoteHost.replaceAll("[^A-Za-z0-9._-]", "_")+System.currentTimeMillis();
					// lsrcp pushes the temporary file to filePath on the remote host, running as
					// the caller inside transfertoSaveFile.
					actionCmd = "lsrcp "+shellQuote(tmpFileName)+" @"+shellQuote(remoteHost)+":"+shellQuote(filePath);
					exitValue = transfertoSaveFile(requestUser,tmpFileName,fileContent,actionCmd);
					if(exitValue!=0){
						logger.error("Failed to copy remote file by lsrun, the file name = " + filePath  );
						return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
					}
				}
			}
			
			if(sameHost) {
				// A local save writes /tmp/temp<millis> and copies it over filePath as the caller.
				// The temporary name contains no quotes or spaces, so it goes on the line
				// unquoted.
				tmpFileName = File.separator+"tmp"+File.separator+"temp"+System.currentTimeMillis();
				actionCmd = "cp  "+tmpFileName+" "+shellQuote(filePath);
				exitValue = transfertoSaveFile(requestUser,tmpFileName,fileContent,actionCmd);
				if(exitValue!=0){
					logger.error("Failed to save file by move command, the file name = " + filePath );
					return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
				}
			}
			
		}catch (Exception e) {
			logger.error("Failed to save the file: "+filePath+". Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.save.fail.body", getCurrentLocale(), e.getMessage()));
            return Response.serverError().entity(error).build();
		}
		
		return Response.ok().build();
	}
	
	/**
	 * tansfer the file from FE GUI server to PAC Server and move it to target position
	 * @param requestUser current login user
	 * @param tmpFileName the temp save file in PAC Server
	 * @param content save file content
	 * @param actionCmd move or lsrcp command
	 * @return
	 * @throws Exception
	 */
	private int transfertoSaveFile(String requestUser,String tmpFileName,String content, String actionCmd)throws Exception {
		// Writes content to tmpFileName from this process, runs actionCmd as requestUser to
		// deliver it, then removes the temporary file. doSave calls it for both the local cp and
		// the remote lsrcp case.
		BufferedWriter fw = null;
		int retValue = 0;
		CWESafeFile file = new CWESafeFile(tmpFileName);
		try {
			// createNewFile refuses an existing name, so two saves that produce the same name end
			// in an exception instead of sharing one file.
			if(!file.createNewFile()){
				throw new Exception("Failed to create file, the file already exists in temp dir.");
			}
			fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFileName), "UTF-8"));
			if(content != null){
				// Carriage returns are dropped, which turns CRLF line ends into LF. The text is
				// encoded as UTF-8.
				fw.write(content.replaceAll("\r", ""));
			}else{
				fw.write("");
			}
			fw.flush();
			ShellHelper shellHelper = new ShellHelper();
			retValue = shellHelper.executeLSFCommandAsUser(actionCmd, requestUser);
			// A non-zero exit becomes an exception carrying stderr, so the value returned is
			// always 0 and callers see failures in their catch blocks.
			if(retValue!=0){
				throw new Exception(shellHelper.getStderr());
			}
		}finally {
			// The temporary file is removed whether or not delivery worked. Errors while closing
			// or deleting are only logged.
			try {
				if (fw != null)  fw .close();
				if (file != null && CWESafeFile.fileExists(tmpFileName)){
					file.delete();
				}
			} catch (Exception e) {
				logger.error(e);
			}
		} 
		return retValue;
	}
	
	/**
	 * verify whether the file size beyond 10M not.
	 * @param fileSize
	 * @return
	 */
	private boolean verifySize(String fileSize){
		// fileSize is in bytes: 15728640 / 1024 / 1024 = 15, which is over 10 and gives false.
		// Null passes, and so does text NumberUtils cannot parse, because it reads as 0.
		if(fileSize != null){
			fileSize = fileSize.trim();
			double size = NumberUtils.toDouble(fileSize);
			double sized = size/1024L/1024L;
			if(sized  > MAX_VIEW_SIZE){
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}
	
	/**
	 * verify whether the file size beyond MAX_FILE_SIZE_EDIT ("0") or beyond 1G ("-1"), otherwise "1".
	 * @param fileSize
	 * @return
	 */
	private String verifyFileSize(String fileSize){
		// A null size skips every check and returns 1.
		if(fileSize != null){
			fileSize = fileSize.trim();
			double size = NumberUtils.toDouble(fileSize);
			if(MAX_OPEN_SIZE == null || "".equals(MAX_OPEN_SIZE)){
				MAX_OPEN_SIZE = "10M";
			}
			double sized = size/1024L/1024L;
			//filter the string not number
			String regEx = "[^0-9\\.]";
		    Pattern pattern = Pattern.compile(regEx);
		    Matcher matcher = pattern.matcher(MAX_OPEN_SIZE);
		    String tempMax = matcher.replaceAll("");
		    if(tempMax == null || "".equals(tempMax.trim())){
		    	logger.warn("The parameter value of MAX_FILE_SIZE_EDIT in pmc.conf is not valid, use 10M as the default size.");
		    	tempMax = "10";
		    }
		    double d = Double.valueOf(tempMax.trim()).doubleValue();
			// With limit 20, 31457280 bytes is 30 MB and gives 0. The over-1024 test is reached
			// only for sizes within the limit, so -1 can appear only when the limit is above 1024.
			if(sized  > d){//M
				return "0";
			}else if(sized > 1024L){//G
				return "-1";
			}
		}
		return "1";
	}
	
	/***
	 * get the number of lines count and preview the tail content to gui 
	 */
	@Override
	public Response doTail(String filePath, String numOfLines,
			String hostName) {
		filePath=StringEscapeUtils.unescapeHtml(filePath);
		// grep -c '' counts every line, including a last line with no newline, and prints the
		// count before the tail output. The first line of stdout is therefore the total, and the
		// rest are the last numOfLines lines. numOfLines is quoted like a path.
		String command = "grep -c '' "+shellQuote(filePath)+";tail -n "+shellQuote(numOfLines)+" "+shellQuote(filePath);
		ShellHelper shellHelper = new ShellHelper();
		try{
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponseWithoutMessage(e);
			}
			
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(command,requestUser,hostName);
			if(exitValue!=0){
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(shellHelper,
						"pacwebservice.jobs.detail.data.tail.permission.denied", filePath));
	            return Response.serverError().entity(error).build();
			}
		}catch(Exception e){
			logger.error(e);
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		// Stdout is returned as is, with the count line still on top, for the page to split.
		ReturnMessage msg = new ReturnMessage(shellHelper.getStdout());
		return Response.ok().entity(msg).build();
	}
	
	/**
	 * Copy or move files and folders to target position
	 * @param dataAction
	 * @param selectedFiles
	 * @param destPath
	 * @return
	 */
	@Override
	public Response doCopyMove(String dataAction, String selectedFiles,
			String destPath) {
		selectedFiles=StringEscapeUtils.unescapeHtml(selectedFiles);
		destPath=StringEscapeUtils.unescapeHtml(destPath);
		String[] path=selectedFiles.split(",");
		String command = null;
		StringBuffer files=new StringBuffer("");
		for(String s:path){
			files=files.append(shellQuote(s)).append(" ");
		}
		// copyTo and copyFrom both run cp -r; moveTo runs mv. For example, moveTo with /a,/b into
		// /c gives mv '/a' '/b'  '/c'. Any other action is a 400, returned before the caller is
		// resolved.
		if("copyTo".equals(dataAction) || "copyFrom".equals(dataAction)){
			command = "cp -r "+files+" "+shellQuote(destPath);
		}else if("moveTo".equals(dataAction)){
			command = "mv "+files+" "+shellQuote(destPath);
		}else{
			logger.error("Invalid action : " + dataAction);
			return Response.status(Response.Status.BAD_REQUEST).build();
		}

		ShellHelper shellHelper = new ShellHelper();
		try{
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponseWithoutMessage(e);
			}
			if(logger.isDebugEnabled()){
				logger.debug("Web service invokes to execute copy or move command: [" + command + "]. with user: "+requestUser);
			}
			// Runs on the local machine as the caller; no execution host is involved.
			int exitValue = shellHelper.executeLSFCommandAsUser(command, requestUser);
			if(exitValue!=0){
				String i18nKey = "pacwebservice.jobs.detail.data.copy.permission.denied";
				if("moveTo".equals(dataAction)){
					i18nKey = "pacwebservice.jobs.detail.data.move.permission.denied";
				}
				String filePaths = Arrays.asList(path).toString().substring(1,
						Arrays.asList(path).toString().length() - 1);
				ErrorMessage error = new ErrorMessage(
						permissionDeniedMsgToFile(shellHelper, i18nKey, filePaths).replaceAll("\n", "; "));
	            return Response.serverError().entity(error).build();
			}
		}catch(Exception e){
			logger.error("Failed to copy or move " + selectedFiles + ".\n Return "+e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		ReturnMessage msg = new ReturnMessage();
		msg.setMessage(shellHelper.getStdout().replaceAll("\n", "; "));
		return Response.ok().entity(msg).build();
	}
	
	/**
	 * Copy or move files and folders to target position for other hosts
	 * @param dataAction
	 * @param selectedFiles
	 * @param destPath
	 * @return
	 */
	@Override
	public Response doRemoteCopyMove(String dataAction, String selectedFiles,
			String destPath) {
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		selectedFiles=StringEscapeUtils.unescapeHtml(selectedFiles);
		destPath=StringEscapeUtils.unescapeHtml(destPath);
		// Each selected entry has the form host:path. The host is taken from the first entry only,
		// the command runs there, and the host part of destPath is dropped. n1:/a,n1:/b into n1:/c
		// runs cp -r '/a' '/b'  '/c' on n1. Only the text between the first and second colon is
		// used as the path.
		String[] _selectedFiles = selectedFiles.split(",");
		String fromHost = _selectedFiles[0].split(":")[0];
		StringBuffer files = new StringBuffer("");
		for(String s: _selectedFiles){
			String[] p = s.split(":");
			files.append(shellQuote(p[1])).append(" ");
		}
		String command = "";
		if("copyTo".equals(dataAction) || "copyFrom".equals(dataAction)){
			command = "cp -r "+files+" "+shellQuote(destPath.split(":")[1]);
		}else if("moveTo".equals(dataAction)){
			command = "mv "+files+" "+shellQuote(destPath.split(":")[1]);
		}else{
			logger.error("Invalid action : " + dataAction);
			return Response.status(Response.Status.BAD_REQUEST).build();
		}
		
		String filePaths = "";
		ShellHelper shellHelper = new ShellHelper();
		try{
			if(logger.isDebugEnabled()){
				logger.debug("Web service invokes to execute copy or move command: [" + command + "]. with user: "+requestUser);
			}
			// Runs on the source host as the caller. Success returns 200 with no body, unlike
			// doCopyMove.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(command, requestUser, fromHost);
			if(exitValue!=0){
				String i18nKey = "pacwebservice.jobs.detail.data.copy.permission.denied";
				if("moveTo".equals(dataAction)){
					i18nKey = "pacwebservice.jobs.detail.data.move.permission.denied";
				}
				
				ErrorMessage error = new ErrorMessage(
						permissionDeniedMsgToFile(shellHelper, i18nKey, filePaths).replaceAll("\n", "; "));
	            return Response.serverError().entity(error).build();
			}
		}catch(Exception e){
			logger.error("Failed to copy or move " + selectedFiles + ".\n Return "+e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		
		return Response.ok().build();
	}
	
	/**
	 * Lists filePath as the caller and checks the write bit of the first item against the caller's
	 * uid and groups. Windows paths skip the bit check. Any failure, including an empty listing,
	 * gives one generic not-access message.
	 */
	@Override
	public Response checkFileWritePermission(String filePath,String hostName) {
		try {
			List<FileItem> fileDataList = null;
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponseWithoutMessage(e);
			}
			filePath = StringEscapeUtils.unescapeHtml(filePath);
			DataOperationFactory factory = DataOperationFactory.getInstance();
			boolean winPathFlag = factory.checkWindowsPath(filePath);
			IDataOperation dataOperation = factory.getDataOperationObj(filePath);
			fileDataList = dataOperation.fileListItems(requestUser, filePath, hostName,true);
			if(!winPathFlag){
				FileItem f = fileDataList.get(0);
				checkFilePermission(f,hostName,requestUser,'w');
			}

		} catch (Exception e) {
			logger.error("Cannot access this file or directory. Permission denied. Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.not.access.msg",httpRequest.getLocale()));
            return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}
	
	/**
	 * Same write check, reached through a GET request.
	 */
	@Override
	public Response checkFileWritePermissionGet(String filePath,String hostName) {
		return checkFileWritePermission(filePath,hostName);
	}
	/***
	 * Check whether the job exists and whether its spoolers are on hosts other than the PAC Server.
	 * @param jobId the job id which you want to check
	 * @return Json with jobId, remoteSpoolerMode and exeHosts; not found if the job does not exist.
	 */
	@Override
	public Response checkJobRemoteSpooler(String jobId, String jobType) {
		String requestUser = null;
		String clusterName;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			clusterName = null;
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		
		// A cluster name that cannot be read is answered with 403.
		try {
			clusterName = CommonUtil.getClusterName();
		} catch (Exception e1) {
			logger.error(e1.getMessage());
			return Response.status(Response.Status.FORBIDDEN).build();
		}

		JobHelper jobHelper = new JobHelper();
		JobInfoVO jobInfoVO = null;
		List<Job> jobs = null;
		Boolean remoteSpoolerMode = false;
		List<JobExecHostVO> execHosts = null;
		try {
			jobHelper.setUserName(requestUser);

			// A blank jobId skips the lookup and ends as 404.
			if(jobId != null && !jobId.trim().equals("")){
				jobs = JobUtil.getJobInfoFromDB(jobId, null, null, requestUser, null,
					workloadDao, jobType);
			}
			if ((jobs != null) && (jobs.size() > 0)) {
				// The requested id is parsed once, and only a record with the same array id and
				// the same array index is used, so array elements are told apart.
				JobId jobIdObj = new JobId(jobId);
				for (Job job : jobs) {
					if (job.getJobId().jobArrayId == jobIdObj.jobArrayId
							&& job.getJobId().jobArrayIndex == jobIdObj.jobArrayIndex) {
						jobInfoVO = jobHelper.getJobInfo(jobId, clusterName, job);
					}
				}
			}
			if (jobInfoVO == null) {
				logger.error("job.data.information.notfound");
				return Response.status(Response.Status.NOT_FOUND).build();
			}
			execHosts =jobInfoVO.getExecHosts();
			String hostName = execHosts.get(0).getName();
			// The job counts as remote when it has more than one execution host, or its only host
			// is not PAC Server. An empty host list throws at get(0) and is answered with 403.
			if (execHosts.size() > 1 || (hostName != null && !hostName.equals("PAC Server"))) {
				remoteSpoolerMode = true;
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return Response.status(Response.Status.FORBIDDEN).build();
			
		}
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("jobId", jobId);
			returnJson.put("remoteSpoolerMode", String.valueOf(remoteSpoolerMode));
			// exeHosts holds the host list as a JSON array serialized to a string, not as a nested
			// array.
			returnJson.put("exeHosts", JSONUtil.fromObjectToJSONArray(execHosts).toString());
		} catch (Exception e) {
			logger.error(e.getMessage());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
		return Response.ok().entity(returnJson.toString()).build();
	}

	/****
	 * download file from server according to filePath and hostName
	 */
	@Override
	public Response downloadFile(String filePath,String hostName){
		ShellHelper shellHelper = new ShellHelper();
		String targetFile = null;
		filePath=StringEscapeUtils.unescapeHtml(filePath);
		// Read permission is checked first through the public checkFilePermission, and any non-200
		// answer is passed back unchanged.
		Response res = checkFilePermission(filePath, hostName);
		if(res.getStatus() != 200){
			return res;
		}
		// The download name is the text after the last separator of the requested path, taken
		// before a remote path is replaced by its temporary copy.
		String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1,filePath.length());
		StreamingOutput stream = null;
		String attachFileName = null;
		try{
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponseWithoutMessage(e);
			}
			//remote host file to a tmp file 
			if(StringUtils.isNotBlank(hostName) && !hostName.equals("PAC Server")){
				// For a remote host, the file is first copied as the caller with lsrcp to /tmp/
				// plus five random characters, and that copy is streamed instead.
				targetFile = "/tmp/"+AppHelper.createRandomChar(5);
				String actionCmd = "lsrcp @" + shellQuote(hostName) +":"+shellQuote(filePath) +" "+targetFile;
				if(logger.isDebugEnabled())
					logger.debug("Copy file "+ filePath +" command: "+ actionCmd);
				
				int exitValue = shellHelper.executeLSFCommandAsUser(actionCmd, requestUser);
				if(exitValue == 0){
					filePath = targetFile;
				} else{
					return Response.serverError().build();
				}
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("Download the file "+filePath);
			}
			CWESafeFile file = new CWESafeFile(filePath);
			if(!file.exists()){
				logger.error("File \"" + filePath + "\" does not exist");
				Response.serverError().build();
			}
			// The input stream is opened here, before the finally block deletes any temporary
			// copy. When the container writes the body, the StreamingOutput copies the stream in
			// 10240-byte chunks and closes both streams.
			final InputStream bis = new BufferedInputStream(new FileInputStream(file));
			stream = new StreamingOutput() {
				public void write(OutputStream output) throws IOException,
						WebApplicationException {
					if (bis != null){
						BufferedOutputStream writer = new BufferedOutputStream(output);
						byte[] b = new byte[10240];
						int len = 0;
						while ((len = bis.read(b)) != -1) {
							writer.write(b, 0, len);
						}
						writer.flush();
						writer.close();
						bis.close();
					}
				}
			};
			// Firefox gets the name as an RFC 2047 encoded word, =?UTF-8?B?<base64>?=. Other
			// agents get it URL-encoded, where a b.txt becomes a+b.txt. indexOf > 0 requires
			// firefox to appear after the first character.
			String agent = httpRequest.getHeader("USER-AGENT");  
			if(agent != null && agent.toLowerCase().indexOf("firefox") > 0){ 
				attachFileName = "=?UTF-8?B?" + (new String(Base64.encodeBase64(fileName.getBytes("UTF-8")))) + "?=";
			}else{ 
				attachFileName = URLEncoder.encode(fileName, "utf-8");
			} 
		} catch (Exception e) {
			logger.error("Cannot access this file. Permission denied. Return " + e.getMessage());
			return Response.serverError().build();
		}finally{
			if(targetFile != null){
				new File(targetFile).delete();
			}
		}
		return Response.ok(stream, "application/octet-stream").header("Content-disposition", "attachment;filename=" + attachFileName).build();

	}
	
	/**
	 * Check file permission, if it exist read permission then return, others will throw execption
	 * @param filePath the file you want to check
	 * @param hostName the file exist host name
	 * @return
	 */
	@Override
	public Response checkFilePermission(String filePath,String hostName){
		try {
			List<FileItem> fileDataList = null;
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				return CommonUtil.findResponseWithoutMessage(e);
			}
			filePath = StringEscapeUtils.unescapeHtml(filePath);
			DataOperationFactory factory = DataOperationFactory.getInstance();
			boolean winPathFlag = factory.checkWindowsPath(filePath);
			IDataOperation dataOperation = factory.getDataOperationObj(filePath);
			// Same listing as the write check. Here the read bit is tested, and Windows paths
			// again skip the bit test.
			fileDataList = dataOperation.fileListItems(requestUser, filePath, hostName,true);
			if(!winPathFlag){
				FileItem f = fileDataList.get(0);
				checkFilePermission(f,hostName,requestUser,'r');
			}
		} catch (Exception e) {
			logger.error("Cannot access this file or directory. Permission denied. Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.not.access.msg",httpRequest.getLocale()));
            return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}
	
	/**
	 * Check file or folder's permission which is correct.
	 * If permission is correct then it returns null, otherwise it throws an exception.
	 */
	private String checkFilePermission(FileItem fileItem, String hostName,String user, char permission)throws Exception{
		// permissionStr is read as nine rwx characters with no leading type letter: owner read and
		// write at 0 and 1, group at 3 and 4, others at 6 and 7. The owner is matched by uid, the
		// group by membership in the caller's space-separated group ids. For example, rw-r-----
		// for a group member asking w looks at index 4, finds -, and throws. A null or blank group
		// list skips every non-owner check.
		String permissionStr = fileItem.getFilePermissionStr();
		String uid = AppHelper.getUserID(hostName, user);
		if(fileItem.getOwner().equals(uid)){ //owner have the permission
			int p = 0;
			if('w' == permission){
				p = 1;
			}
			if(permissionStr.charAt(p) != permission){//have not permission
				throw new Exception("");
			}
		}else{//others permission
			String gid = AppHelper.getUserGroupID(hostName, user);
			if(gid !=null && ! gid.trim().equals("")){
				String[] gidArray = gid.trim().split(" ");
				if(ArrayUtils.contains(gidArray, fileItem.getGroup())){//group permission
					int p = 3;
					if('w' == permission){
						p = 4;
					}
					if(permissionStr.charAt(p) != permission){
						throw new Exception("");
					}
				}else{//other people permission 
					int p = 6;
					if('w' == permission){
						p = 7;
					}
					if(permissionStr.charAt(p) != permission){
						throw new Exception("");
					}
				}
			}
		}
		return null;
	}
	
	
	/**
	 * This method is used to get a List of job submission information according to the given page information 
	 * from the given URI information.
	 *  
	 * @param info					The URI information
	 * @return JsonDataTableModel	The page information
	 */
	@Override
	public Response getJobDirectoryList(UriInfo info){
		JsonDataTableModel jobDirectoryListJson = new JsonDataTableModel();
		Preference pref = null;
		try {
			// The paging and sort preference comes from the HTTP session under jobdirectory_pref.
			// If it is missing or cannot be read, the value is null and WorkloadListParam takes
			// its values from the URI alone.
			pref = (Preference) httpRequest.getSession().getAttribute("jobdirectory_pref");
		} catch(Exception e) {
			logger.warn("Failed to get the job directory preference. Return " + e.getMessage());
		}
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		try {
			WorkloadListParam workloadListParam = new WorkloadListParam(info, pref);
			workloadListParam.setCurrentLoginUser(requestUser);
			workloadListParam.setLocale(httpRequest.getLocale());
			// A failure here still returns 200, with an empty model.
			jobDirectoryListJson = getJobDirectoryListFromDB(workloadListParam);
		} catch (Exception e) {
			logger.error("Failed to get job list.\n"+e.getMessage());
		}
		return Response.ok().entity(jobDirectoryListJson).build();
	}
	
	/**
	 * Attaches the caller's ACL helper to the parameters before querying, filters the result with
	 * the same helper, and copies paging and sort fields from wlParam once the query has run.
	 * Errors are returned inside the model as failure messages, not as an error status.
	 */
	private JsonDataTableModel getJobDirectoryListFromDB(WorkloadListParam wlParam){
		JsonDataTableModel jobDirectoryListJson = new JsonDataTableModel();
		TableMessage tableMsgs = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		tableMsgs.setFailure(failedMsgs);
		try{
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(wlParam.getCurrentLoginUser(), wsPermissionUtil);
			wlParam.setWsJobsACL(wsJobsACL);
			List<Job> jobs = filterJobListByACL(workloadDao.getWorkloadDirectoryList(true,wlParam), wsJobsACL);
			List<Job> jobDirectoryList = new ArrayList<Job>();
			jobDirectoryList.addAll(jobs);
			//set property of job directory list 
			jobDirectoryListJson.setRecords(jobDirectoryList);
			jobDirectoryListJson.setPageSize(wlParam.getPageSize());
			jobDirectoryListJson.setSort(wlParam.getSortBy());
			jobDirectoryListJson.setDir(wlParam.getOrderBy());
			jobDirectoryListJson.setStartIndex(wlParam.getStartIndex());
			jobDirectoryListJson.setTotalRecords(wlParam.getTotalRecords());
		}catch (Exception e) {
			logger.error("Failed to get job directory list.\n"+e.getMessage());
			tableMsgs.getFailure().add(e.getMessage());
			jobDirectoryListJson.setReturnMsgs(tableMsgs);
		}
		
		return jobDirectoryListJson;
	}
	
	
	/**
	 * Keeps, in input order, the jobs the caller may view, and marks those the caller may also
	 * control; the other jobs are dropped. The flag is set on the Job objects passed in.
	 */
	public List<Job> filterJobListByACL(List<Job> jobList, WSJobsACLUtil wsJobsACL){
		List<Job> jobDirList = new ArrayList<Job>();
		String jobUser = null;
		String application = null;
		if(jobList.size() !=0){
			for(Job job: jobList){
				jobUser = job.getUser();
				application = job.getApplication();
				if(wsJobsACL.getJobsViewPermission(jobUser, application)){
					if(wsJobsACL.getJobsControlPermission(jobUser, application)){
						job.setHasControlPermission(true);
					}
					jobDirList.add(job);
				}
				
			}
		}
		return jobDirList;
	}
	
	/**
	 * Resolves the caller itself. If that fails, the error is logged and the ACL helper is built
	 * for a null user.
	 */
	public List<JobDataBean> filterJobListByACL(List<JobDataBean> jobDir){
		List<JobDataBean> jobDirList = new ArrayList<JobDataBean>();
		String jobUser = null;
		String application = null;
		if(jobDir.size() !=0){
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
			for(JobDataBean job: jobDir){
				jobUser = job.getUserName();
				application = job.getAppType();
				if(wsJobsACL.getJobsViewPermission(jobUser, application)){
					if(wsJobsACL.getJobsControlPermission(jobUser, application)){
						job.setHasControlPermission(true);
					}
					jobDirList.add(job);
				}
				
			}
		}
		return jobDirList;
	}
	
	/***
	 * delete job submission directory according to the user input job Ids and control delete remote spoolers according to DELETE_REMOTE_DIR in GUI_CONFDIR/pmc.conf.
	 */
	@Override
	public Response deleteJobDirectory(String removeJobIds) {
		JsonDataTableModel jobDirList = new JsonDataTableModel();
		TableMessage map = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		List<String> successMsgs = new ArrayList<String>();
		if(logger.isDebugEnabled()){
			logger.debug("Web serivce invokes to delete the job directory : "+removeJobIds);
		}
		try {
			JobDataDBManage jobDBMgr = JobDataDBManage.getInstance();
			// removeJobIds lists id:index pairs, e.g. 101:0,102:3. Entries without a colon are
			// skipped with a debug line only.
			String[] jobIDs = removeJobIds.split(",");
			String clusterName=AppHelper.getClusterName();
			String id = null;
			String indexId = null;
			String[] jobIdArray = null;
			for (String jobID : jobIDs) {
				try {
					if(logger.isDebugEnabled()){
						logger.debug("Delete the job directory for job "+jobID);
					}
					if(jobID != null && jobID.indexOf(":") != -1){
						jobIdArray =  jobID.split(":");
						id = jobIdArray[0];
						indexId = jobIdArray[1];
						JobDataBean job = jobDBMgr.getJobInfoById(id, indexId,clusterName);
						// Only records whose pathRemovable equals 1 are removed from disk; other
						// records add a failure message naming the id. An exception for one job is
						// collected as a failure, and the loop moves on.
						if(1 == job.getPathRemovable()){
							removeJobDatainDisk(job,false);
							successMsgs.add(CommonUtil.getMessage("pacwebservice.jobs.detail.directory.delete.success.msg",getCurrentLocale(), id));
						}else{
							failedMsgs.add(CommonUtil.getMessage("pacwebservice.jobs.detail.directory.delete.fail.msg",getCurrentLocale(), id));
						}
					}else{
						if(logger.isDebugEnabled()){
							logger.debug("The passed parameter format is wrong: "+removeJobIds);
						}
					}
				}catch (Exception e) {
					failedMsgs.add(e.getMessage());
				}
			}
			// Success and failure lists share one TableMessage, so a mixed run reports both. The
			// response is 200 either way.
			if(failedMsgs.size() > 0){
				map.setFailure(failedMsgs);
				jobDirList.setReturnMsgs(map);
			}
			if(successMsgs.size() > 0){
				map.setSuccess(successMsgs);
				jobDirList.setReturnMsgs(map);
			}
		} catch (Exception e) {
			logger.error("Failed to delete the job directories. Return " + e.getMessage());
			failedMsgs.add(e.getMessage());
			map.setFailure(failedMsgs);
			jobDirList.setReturnMsgs(map);
            
		} 
		return Response.ok().entity(jobDirList).build();
	}
	
	/**
	 * get active jobs running id in the job directory.
	 * @param dataPaths
	 * @param finishedIds
	 * @return
	 */
	@Override
	public Response getActiveJobIds(String dataPaths, String finishedIds){
		StringBuffer jobIds = null;
		String result = "";
		
		// Paths are deduplicated first, so each distinct path is queried only once.
		Map<String,String> pathId = getPathIDMap(dataPaths,finishedIds);
		try {
			JobDataDBManage jobDBMgr = JobDataDBManage.getInstance();
			Set<Map.Entry<String, String>> set = pathId.entrySet(); 
	        for(Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();){  
	            Map.Entry<String, String> entry = it.next();  
	            // A non-empty result adds active:finished to the output, joined by ';'. Active 7
	            // for /s/a with finished 1,2 and active 9 for /s/b with 3 gives 7:1,2;9:3, with
	            // segments in HashMap order.
	            result = jobDBMgr.getActiveJobIdByPath(AppHelper.getClusterName(),entry.getKey());
	            if(!"".equals(result)){
	            	if(null == jobIds || jobIds.length() == 0){
						jobIds = new StringBuffer(""); 
						jobIds.append(result).append(":").append(entry.getValue());
					}else{
						jobIds.append(";").append(result).append(":").append(entry.getValue());
					}
	            }else if(null == jobIds){
	            	jobIds = new StringBuffer("");
	            }
	      
	        }  
		
		} catch (Exception e) {
			// If a query fails part way, the segments already built are still returned.
			logger.error("Failed to get active job id in job directory when click delete button. Return " + e.getMessage());
		}
		
		if(null == jobIds){
			jobIds = new StringBuffer("");
		}
		return Response.ok().entity(jobIds.toString()).build();
	}
	
	/**
	 * get path and id from the input. put path as key and id as value into an map to remove duplicated path.
	 * @param dataPaths
	 * @param finishedIds
	 * @return
	 */
	private Map<String,String> getPathIDMap(String dataPaths, String finishedIds){
		// Pairs the i-th non-blank path with the i-th id; blank paths use up no id. Repeated paths
		// collect their ids with commas: /s/a,/s/a,/s/b with 1,2,3 gives /s/a=1,2 and /s/b=3.
		// Fewer ids than non-blank paths throws ArrayIndexOutOfBoundsException.
		Map<String,String> pathId = new HashMap<String,String>();
		String[] dataPathArray = dataPaths.split(",");
		String[] idArray = finishedIds.split(",");
		int i=0;
		String value = "";
		for(String dataPath : dataPathArray){
			if(dataPath == null || !dataPath.trim().equals("")){
				if(pathId.get(dataPath) != null){
					value = pathId.get(dataPath) + "," + idArray[i];
					pathId.remove(dataPath);
					pathId.put(dataPath, value);
				}else{
					pathId.put(dataPath, idArray[i]);
				}
				i++;
			}
		}
		return pathId;
	}
	
	/***
	 * 1. remove remote spoolers when DELETE_REMOTE_DIR is Y.
	 * 2. remove PAC spooler.
	 * @param job
	 * @param isAdmin - the job is deleted by admin or user.
	 * @throws Exception
	 */
	private void removeJobDatainDisk(JobDataBean job, boolean isAdmin) throws Exception {
		int exitValue=-1;
		// DELETE_REMOTE_DIR must be Y or N in any case. Any other value, including unset, is
		// treated as N with a warning.
		String controlSubmitDir = GuiHelper.getInstance().getConfigValue("DELETE_REMOTE_DIR");
		if(!"Y".equalsIgnoreCase(controlSubmitDir) && !"N".equalsIgnoreCase(controlSubmitDir)){
			logger.warn("The config DELETE_REMOTE_DIR is invalid, and set default DELETE_REMOTE_DIR is N");
			controlSubmitDir = "N";
		}
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		//if job spoolers no on PAC Server,then delete remote job spooler.
		ShellHelper shellHelper = new ShellHelper();
		if("Y".equalsIgnoreCase(controlSubmitDir)){
			// Execution hosts come from the job's file first, then from its parameters when the
			// file gives none.
			List<JobExecHostVO> execHosts = JobInfoAPIUtil.getExecuteHostsFromFile(job,requestUser);
			
			//fall back to the execution hosts from the job parameters
			if (execHosts.size() == 0) {
				execHosts = JobInfoAPIUtil.getExecHostsFromParam(job, httpRequest);
			}
			
			for(JobExecHostVO execHost: execHosts){
				// Remote locations /tmp and /tmp/ are skipped and only logged.
				if(!"/tmp/".equals(execHost.getLocation()) && !"/tmp".equals(execHost.getLocation())){
					// When isAdmin is true, rm -rf runs as root; otherwise it runs as the caller.
					// deleteJobDirectory always passes false.
					if(isAdmin){
						exitValue = shellHelper.executeRemoteLSFCommandAsUser("rm -rf "+ shellQuote(execHost.getLocation()),"root", execHost.getName());
					}else{
						exitValue = shellHelper.executeRemoteLSFCommandAsUser("rm -rf "+ shellQuote(execHost.getLocation()),requestUser, execHost.getName());
					}
					if(logger.isDebugEnabled()){
						logger.debug("Execute the command to delete remote job path: rm -rf "+execHost.getLocation());
					}
					// A failed remote removal throws before the PAC Server directory is touched,
					// so the local spooler is kept whenever a remote one could not be removed.
					if(exitValue != 0){//delete remote directory failed.
						logger.error("Failed to delete the job directory from the remote host "+ execHost.getName() +" for job "+job.getJobID());
						throw new Exception(CommonUtil.getMessage("pacwebservice.jobs.detail.directory.remote.spooler.delete.failed", getCurrentLocale(), Integer.toString(job.getJobID()), execHost.getName()));
					}
				} else {
					logger.info("The remote job directory of job " + job.getJobID() + " is \"" + execHost.getLocation() + "\", it is ignored to delete.");
					if(logger.isDebugEnabled()){
						logger.debug(execHost.getLocation()+" remote spooler contains the /tmp.");
					}
				}
			}
		}
		
		//delete job spooler of PAC Server
		if(job.getPath()!=null){
			// The local job directory is removed only when the record has a path, and only after
			// every remote removal succeeded.
			if(isAdmin){
				exitValue = shellHelper.executeLSFCommandAsUser("rm -rf "+ shellQuote(job.getPath()),"root");
			}else{
				exitValue = shellHelper.executeLSFCommandAsUser("rm -rf "+ shellQuote(job.getPath()),requestUser);
			}
			if(logger.isDebugEnabled()){
				logger.debug("Execute the command to delete job path: rm -rf "+job.getPath());
			}
			if(exitValue != 0){//delete local job path failed.
				logger.error("Failed to delete the job directory from the PAC Server for job "+job.getJobID());
				throw new Exception(CommonUtil.getMessage("pacwebservice.jobs.detail.directory.pacserver.spooler.delete.failed", Integer.toString(job.getJobID())));
			}
		}
	}
	
	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
	 * quote, reopen), so the shell reads it as one literal word: it's becomes 'it'\''s'. Null
	 * becomes the quoted text null.
	 */
	private static String shellQuote(String value){
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	private String getShellErrorMsg(ShellHelper shellHelper){
		// Stderr comes first, then stdout. Backticks and single quotes are removed before the text
		// goes into a localized message.
		String errorMsg = shellHelper.getStderr()+shellHelper.getStdout();
		errorMsg = errorMsg.replaceAll("`", "");
		errorMsg = errorMsg.replaceAll("'", "");
		return errorMsg;
	}
	
	private String permissionDeniedMsgToFile(ShellHelper shellHelper, String i18nStr, String filePaths){
		// Logs the combined shell output and places it into the localized message named by
		// i18nStr, in the caller's locale.
		String errorMsg = getShellErrorMsg(shellHelper);
		logger.error(errorMsg);
		return CommonUtil.getMessage(i18nStr, getCurrentLocale(), errorMsg);
	}
	
	private String permissionDeniedMsgToFile(String output, String i18nStr){
		// Same as above for failure text returned by an IDataOperation call.
		logger.error(output);
		return CommonUtil.getMessage(i18nStr, getCurrentLocale(), output);
	}
	
	private Locale getCurrentLocale(){
		Locale locale = null;
		// Prefers the injected request, then the current Struts request, then US English.
		if(null == httpRequest){
			if(ServletActionContext.getRequest()!=null){
				locale = ServletActionContext.getRequest().getLocale();
			}else{
				locale = Locale.US;
			}
		}else{
			locale = httpRequest.getLocale();
		}
		return locale;
	}

	@Override
	public Response downloadFileGet(String filePath, String hostName) {
		// Same download, reached through a GET request.
		return downloadFile(filePath,hostName);
	}

	@Override
	public Response getConfigPath() {
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			// If the caller cannot be resolved, the error is only logged and the lookup continues
			// with a null user.
			logger.error(e.getMessage());
		}
		VariableHelper varHelper = VariableHelper.getInstance();
		String base = null;
		try {
			ParserDirectoryHelper pdh = ParserDirectoryHelper.getInstatnce();
			base = pdh.getAllConfigPath(requestUser, null, null,null);
			// Variables in the configured paths are substituted from ActionHelper's environment
			// map. A failure returns a bare 500.
			base = varHelper.substitute(base, ActionHelper.prepareEnvMap());
		} catch (Exception e) {
			return Response.serverError().build();
		}
			
		RemoteDirectory rd = new RemoteDirectory();
		// HOME is read from the caller's workload variables, not from the shell.
		String userHome = WorkloadVariableServiceImpl.getInstance().getVarValue(requestUser, "HOME");
		rd.setHome(userHome);
		
		String[] dirs = null;
		// base is split on ';'. The first entry plus the user name is the job directory, and the
		// rest become shared directories with one trailing slash removed. /share/jobs;/data/;/proj
		// for user u1 gives /share/jobs/u1, /data and /proj.
		if(base != null && !"".equals(base))
			dirs = base.split(";");
		if(dirs!=null&& dirs.length > 0){
			List<SharedDirectory> sharedDirs = new ArrayList<SharedDirectory>();
			SharedDirectory sd = null;
			String myjob = null;
			for(int i=0; i< dirs.length; i++){
				if(i==0){
					myjob = dirs[i];
					if(!dirs[i].endsWith(File.separator))
						myjob = dirs[i]+File.separator;
					myjob=myjob+requestUser;
					rd.setJobDir(myjob);
				} else{
					String str = dirs[i].endsWith(File.separator) ? dirs[i].substring(0, dirs[i].lastIndexOf("/")):dirs[i];
					sd = new SharedDirectory();
					sd.setSharedDir(str);
					sharedDirs.add(sd);
				}
			}
			rd.setShareDirs(sharedDirs);
		}
		
		return Response.ok().entity(rd).build();
	}

	@Override
	public Response checkDepScript(String script, String winScript,String appName) {
		// Relative script names are resolved against the application's draft directory, e.g.
		// pre.sh becomes <sdfPath><DRAFT_PATH><app>/pre.sh.
		String appPath = ApplicationHelper.sdfPath+AppManage.DRAFT_PATH+appName+File.separator;
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			 return CommonUtil.findResponseWithoutMessage(e);
		}
		IDataOperation dataOperation = new LinuxDataOperationImpl();
		List<FileItem> fileDataList = null;
		try {
			// The script must list without error and be executable by the caller. Failures carry
			// the plain keys portal.not.exist and portal.no.permission as message text.
			if(script!=null&&!"".equals(script.trim())){
				if(!script.startsWith(File.separator)){
					script = appPath+script;
				}
				try {
					fileDataList = dataOperation.fileListItems(requestUser, script, null, false);
				} catch(Exception e1){
					throw new Exception("portal.not.exist");
				}
				FileItem f = fileDataList.get(0);
				try {
					checkFileExecPermission(f,requestUser,'x');
				} catch(Exception e1){
					throw new Exception("portal.no.permission");
				}
			} 
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		
		try {
			// winScript is only checked for existence, with key dc.not.exist. Blank names skip
			// their check entirely.
			if(winScript!=null&&!"".equals(winScript.trim())){
				if(!winScript.startsWith(File.separator)){
					winScript = appPath+winScript;
				}
				try {
					fileDataList = dataOperation.fileListItems(requestUser, winScript, null, false);
				} catch(Exception e1){
					throw new Exception("dc.not.exist");
				}
			} 
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
            return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}

	/**
	 * Check dep or post script file executable permission, if it have the x permission then return, others will throw execption
	 * @param fileItem the file you want to check
	 * @param requestUser the user to check for
	 * @param permission the permission character
	 */
	private void checkFileExecPermission(FileItem fileItem, String requestUser,char permission)	throws Exception {
		// Uses indices one higher than checkFilePermission on the same nine-character string:
		// owner w and x at 1 and 2, group at 4 and 5, others at 7 and 8. The check runs on the
		// local host. For example, rwxr-x--- for a user outside the group asking x looks at index
		// 8, finds -, and throws.
		String permissionStr = fileItem.getFilePermissionStr();
		String uid = AppHelper.getUserID(null, requestUser);
		if(fileItem.getOwner().equals(uid)){ //owner have the permission
			int p = 1;
			if('x' == permission){
				p = 2;
			}
			if(permissionStr.charAt(p) != permission){//have not permission
				throw new Exception("");
			}
		}else{//others permission
			String gid = AppHelper.getUserGroupID(null, requestUser);
			if(gid !=null && ! gid.trim().equals("")){
				String[] gidArray = gid.trim().split(" ");
				if(ArrayUtils.contains(gidArray, fileItem.getGroup())){//group permission
					int p = 4;
					if('x' == permission){
						p = 5;
					}
					if(permissionStr.charAt(p) != permission){
						throw new Exception("");
					}
				}else{//other people permission 
					int p = 7;
					if('x' == permission){
						p = 8;
					}
					if(permissionStr.charAt(p) != permission){
						throw new Exception("");
					}
				}
			}
		}
	}
	
	/**
	 * load joblink files and the application's data graph json
	 * @param jobsInfo
	 * @return
	 */
	@Override
	public Response loadJobAdditionalInfo(String jobsInfo){
		if(null!=jobsInfo&&!jobsInfo.isEmpty()){
			// Each comma-separated entry splits on | into job id, status, application, and a field
			// whose text after the first colon is the job directory.
			String[] _jobInfo = jobsInfo.split(","); 
			Map<String, String> dgMap = new HashMap<String, String>();
			JSONArray jobDGArray = new JSONArray();
			ShellHelper sh = new ShellHelper();
			boolean dgFlag = false;
			boolean linkFlag = false;
			for(String jobStr:_jobInfo) {
				String[] j = jobStr.split("\\|");
				// Data graph text is cached per application for this call only. Empty results are
				// not cached, so they are read again for the next job of that application.
				String appDGinfo = dgMap.get(j[2]);
				if(appDGinfo==null){
					appDGinfo = getDGinfo(sh,j[2]);
					if(!appDGinfo.isEmpty()) {
						dgMap.put(j[2], appDGinfo);
					}
				}
				try {
					JSONObject jobDG = new JSONObject();
					jobDG.put("jobid", j[0]);
					if(appDGinfo!=null&&!appDGinfo.isEmpty()) {
						List<String> dgFiles = getDGfiles(j,appDGinfo);
						if(dgFiles!=null){
							jobDG.put("jobDGInfo", appDGinfo);
							jobDG.put("jobDGFiles", dgFiles);
							dgFlag = true;
						}
					}
					// Jobs whose status contains PENDING get no .joblink lookup.
					if(!j[1].contains("PENDING")){
						List<String> lFiles = getCusLink(jobDG, j, ".joblink");
						if(lFiles!=null){
							jobDG.put("jobCusLink", lFiles);
							linkFlag = true;
						}
					}
					// A job appears in the output only if it gained data graph files or link
					// files. Both flags reset for the next job.
					if(linkFlag||dgFlag){
						jobDGArray.add(jobDG);
					}
					linkFlag = false;
					dgFlag = false;
				} catch (Exception e){
					// Errors for one job, including a directory that cannot be listed, are logged
					// at debug and that job is skipped.
					logger.debug("Error occured while parsing json string of data graph info for job["+ j[0] +"] appTemplate["+ j[2] +"], error details:" + e.getMessage());
				}
			}
			return Response.ok().entity(jobDGArray.toString()).build();
		}
		// Null or empty input returns null instead of a Response.
		return null;	
	}
	/**
	 * get the joblink files
	 * @param jobJson
	 * @param job[] job info
	 * @param wildcardName the file suffix
	 * @return
	 */
	private List<String> getCusLink(JSONObject jobJson, String[] job,String wildcardName){
		// Returns the absolute paths of files in the job directory whose names match wildcardName.
		// Returns null when the directory text is empty or nothing matches.
		String jobdir = job[3].split(":")[1];
		List<String> jfiles = null; 
		if(null!=jobdir&&!jobdir.isEmpty()) {
			File dir = new File(jobdir);
		    FileFilter fileFilter = new WildcardFileFilter(wildcardName);
		    File[] files = dir.listFiles(fileFilter);
		    if(files.length!=0) {
		    	jfiles = new ArrayList<String>(3);
		    	for (int i = 0; i < files.length; i++) {
		    		jfiles.add(files[i].getAbsolutePath());
		    	}
		    }
		}
		return jfiles;
	}
	/**
	 * get files of one job dir by suffix
	 * @param job
	 * @param dgInfo
	 * @return
	 * @throws JSONException
	 * @throws SerializeException
	 */
	private List<String> getDGfiles(String[] job,String dgInfo) throws JSONException, SerializeException {
		String jobdir = job[3].split(":")[1];
		List<String> jfiles = null; 
		if(null!=jobdir&&!jobdir.isEmpty()) {
			// The wildcard comes from the dgFileType key of the data graph JSON, e.g. *.csv. The
			// result is null when the directory text is empty or nothing matches.
			JSONObject dgInfoJson = JSONUtil.fromObjectToJSONObject(dgInfo); 
			File dir = new File(jobdir);
		    FileFilter fileFilter = new WildcardFileFilter(dgInfoJson.getString("dgFileType"));
		    File[] files = dir.listFiles(fileFilter);
		    if(files.length!=0) {
		    	jfiles = new ArrayList<String>(files.length);
		    	for (int i = 0; i < files.length; i++) {
		    		jfiles.add(files[i].getAbsolutePath());
				}
		    }
		}
		return jfiles;
	}
	
	/**
	 * get the application's data graph json, from the published template first, then from the draft
	 * @param sh
	 * @param appType
	 * @return
	 */
	private String getDGinfo(ShellHelper sh, String appType) {
		String dgInfo = "";
		// Same lookup as in getJobDataInfo: the published template first, then the draft, each
		// read with cat as root. Names holding '..' or a separator return an empty string.
		if(appType.contains("..") || appType.contains(File.separator)) {
			return dgInfo;
		}
		String fpath = ApplicationHelper.sdfPath+"published"+File.separator+appType+File.separator+appType+".json";
		int exitValue = sh.executeLSFCommandAsUser("cat '"+fpath.replace("'", "'\\''")+"'", "root");
		if(exitValue == 0) {
			dgInfo = sh.getStdout();
		}
		
		if(dgInfo.isEmpty()){
			fpath = ApplicationHelper.sdfPath+"draft"+File.separator+appType+File.separator+appType+".json";
			exitValue = sh.executeLSFCommandAsUser("cat '"+fpath.replace("'", "'\\''")+"'", "root");
			if(exitValue == 0) {
				dgInfo = sh.getStdout();
			}
		}
		return dgInfo;
	}
}
