/*
 * Exposes job data file operations and job directory management as REST endpoints that act for the
 * calling user. Most endpoints first resolve that user through PermissionUtil from the injected
 * request and headers, and unescape any HTML-encoded path arguments. They then either hand the
 * work to an IDataOperation that DataOperationFactory picks for the path, or build a shell command
 * with shellQuote and run it through ShellHelper as that user, locally or on a named host. Results
 * come back as JsonDataTableModel, ReturnMessage, JSON strings or ErrorMessage entities, with
 * localized text from CommonUtil. Job directory endpoints read jobs from the database, filter them
 * with WSJobsACLUtil, and delete directories on the server and, when configured, on execution
 * hosts.
 */
package com.platform.gui.pac.webservice.impl;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.job.api.JobHelper;
import com.platform.gui.pac.job.api.JobInfoAPIUtil;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.JobInfoVO;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.pacwebservice.WebServiceUtil;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.JavaScriptUtil;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.RepositoryHelper;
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
import com.platform.pws.model.ReturnMessage;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.JobUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.pws.model.ErrorMessage;

import jakarta.annotation.PreDestroy;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;
import jakarta.ws.rs.core.UriInfo;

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
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
	 * The logger is registered under the interface class, so log lines from this implementation
	 * appear under the interface's name.
	 */
	static Logger logger = Logger.getLogger(JobDataOperationWebService.class);
	/**
	 * Read together with httpRequest by PermissionUtil.getRequestUser to identify who is calling.
	 */
	@Context
	HttpHeaders requestHeaders;
	@Context
	protected HttpServletRequest httpRequest;

	/**
	 * Used by checkJobRemoteSpooler and the job directory listing; null until setWorkloadDao is
	 * called.
	 */
	protected IWorkloadDao workloadDao;
	/**
	 * Supplies repository lists and the permission lookups behind WSJobsACLUtil; getJobDataInfo,
	 * getConfigPath and both ACL filters depend on it being set.
	 */
	protected WSPermissionUtil wsPermissionUtil;

	/**
	 * Limit in megabytes for doView. verifySize divides the byte count by 1048576, so 10485760
	 * bytes (exactly 10 MB) still passes while 10485761 is refused.
	 */
	static final int MAX_VIEW_SIZE = 10;
	/**
	 * Read once when the class loads. The value is text such as "10M"; every character other than
	 * digits and dots is stripped before use, so a unit letter is ignored and the number is
	 * treated as megabytes. verifyFileSize writes "10M" into this shared static when it is null or
	 * empty.
	 */
	static String MAX_OPEN_SIZE = GuiHelper.getInstance().getConfigValue("MAX_FILE_SIZE_EDIT");
	/**
	 * Each user's VNC session is looked up at VNC_DIR/<user>/vnc.session.
	 */
	private static final String VNC_DIR = GuiHelper.getInstance().getGuiWorkDir()+"/.vnc";
	
	/**
	 * Initialize the Locale object via request headers.
	 * */
	public JobDataOperationWebServiceImpl() {
		// Sets LocaleUtil's per-thread web service locale from the request when the request is
		// available, and otherwise from LocaleUtil's current default; clearLocale undoes it.
		if(httpRequest != null){
			LocaleUtil.setWebserviceUserLocale(httpRequest.getLocale());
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
	
	/**
	 * Runs when the container discards the instance and removes the thread-local locale, so it
	 * does not carry over to later work on the same thread.
	 */
	@PreDestroy
	public void clearLocale(){
		LocaleUtil.clearThreadLocalValue();
	}
	
	/**
	 * This method is get the job data information.
	 * */
	@Override
	public Response getJobDataInfo(String id, String appType){
		
		// getJobDataInfo gathers page settings for the caller into one JSON string: whether a VNC
		// session file exists, control permission over the caller's own jobs, and license
		// availability. It also adds the application JSON for appType when present, the home
		// directory, the spooler path and the repositories the caller may view. Failing to
		// identify the user, or to read a session file that exists, ends in an error response;
		// other lookups fall back to defaults.
		String requestUser = null;
		int userVNCId = 0;
		boolean hasVNC = false;
		boolean hasOwnJobsControl = false;
		boolean licensed = false;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}
		// A missing session file means no VNC session. A file whose session id is not an integer
		// makes parseInt throw, and the catch below returns that as a server error.
		try {
			VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
			File file = new File(VNC_DIR + "/"+ requestUser + "/" + "vnc.session");
			if(!file.exists()){
				userVNCId = 0;
				hasVNC = false;
			} else {
				VNCSession vncsession = sessionHelper.getSessionFromFile(file);
				userVNCId = Integer.parseInt(vncsession.getSid());		
				hasVNC = true;
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("Has VNC: " + hasVNC);
				logger.debug("Get VNC id: " + userVNCId);
			}
		} catch (Exception err) {
			logger.error("Failed to get the VNC session from file: " +  VNC_DIR + "/" + requestUser+ "/" + "vnc.session. Return "+ err.getMessage());
			ErrorMessage error = new ErrorMessage(err.getMessage());
			return Response.serverError().entity(error).build();
		}
		// A failed permission lookup is only logged and hasOwnJobsControl stays false, so the page
		// still loads.
		try{
			hasOwnJobsControl = AppHelper.getControlPermission(requestUser,requestUser, null, httpRequest.getServletContext());
		} catch (Exception e){
			logger.error("Failed to get the control permission!please check your database status.");
		}
		// licensed becomes true only when at least one standard edition license is free; zero or a
		// negative count leaves it false.
		int freeLicense = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, true);
		if (freeLicense > 0) {
			licensed = true;
		}
		
		String dgInfo = "";
		int exitValue = 0;
		if (null != appType) {
			// appType becomes both a directory and a file name under sdfPath, so names containing
			// "|" or the separator, or equal to "..", are refused before any path is built. For
			// appType "demo" the path is sdfPath + "published/demo/demo.json".
			if (appType.contains("|") || "..".equals(appType) || appType.contains(File.separator)) {
				logger.error("Failed to get job data due to illegal appType: " + appType);
				ErrorMessage error = new ErrorMessage("illegal appType");
				return Response.serverError().entity(error).build();
			}
			
			// try to search and return published app json
			String fpath = ApplicationHelper.sdfPath + "published" + File.separator + appType + File.separator + appType + ".json";
			ShellHelper sh = new ShellHelper();

			// The file is read with cat run as root, and stdout is kept only when the exit code is
			// 0; a non-zero exit leaves dgInfo empty.
			exitValue = sh.executeLSFCommandAsUser("cat " + shellQuote(fpath), "root");
			if(exitValue == 0)
				dgInfo = sh.getStdout();
			
			// try to search and return non-published app json
			if (dgInfo.isEmpty()) {
				// The draft copy is tried only when the published read produced nothing, so a
				// published definition wins when both exist; an empty published file also falls
				// through to the draft.
				fpath = ApplicationHelper.sdfPath + "draft" + File.separator + appType + File.separator + appType + ".json";
				exitValue = sh.executeLSFCommandAsUser("cat " + shellQuote(fpath), "root");
				if(exitValue == 0)
					dgInfo = sh.getStdout();
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("VNC list page parameters." + " hasOwnJobsControl: "
					+ hasOwnJobsControl + "\nlicensed: " + licensed);
		}

		// userHome comes from the caller's own shell expanding $HOME. Any failure leaves it empty,
		// and the key is then left out of the JSON.
		String userHome = "";
		try {
			ShellHelper shellHelper = new ShellHelper();
			String actionCmd = "echo $HOME";
			exitValue = shellHelper.executeLSFCommandAsUser(actionCmd, requestUser);
			userHome = shellHelper.getStdout();
		} catch (Exception e) {
			logger.error("Fail to get user home.", e);
			userHome = "";
		}
		
		JSONObject returnJson = new JSONObject();
		// All entries share one try. If a later step such as the repository lookup throws, the
		// error is logged and whatever was already put into returnJson is still returned with
		// status 200.
		try{
			returnJson.put("hasOwnJobsControl", String.valueOf(hasOwnJobsControl));
			returnJson.put("licensed", String.valueOf(licensed));
			
			// the data graph is only returned when the application json was found
			if (!dgInfo.isEmpty()) {
				returnJson.put("dataGraph", dgInfo);
			}

			RepositoryHelper helper = RepositoryHelper.getInstance();
			List<RepositoryBean> reposList = wsPermissionUtil.getReposByPermission(requestUser, Permission.VIEW);
			// The spooler path depends on both the caller and appType, which may be null here.
			String spooler = helper.getSpoolerPath(requestUser,appType);
			returnJson.put("jobRepository", spooler);
			if (userHome != null && !"".equals(userHome)) {
				returnJson.put("userHome", userHome);
			}
			String reposJson = UploadFiles.buildReposListJson(reposList, requestUser);
			returnJson.put("reposJson", reposJson);
			
		} catch (Exception e) {
			logger.error("Fail to get job data information.", e);
		}

		return Response.ok().entity(returnJson.toString()).build();
	}
	
	/**
	 * This method is get the data list.
	 * 
	 * @param dataPath 
	 * 			the data path that will be get the data list.
	 * @param hostName
	 * 			the host name in which the data path exists.
	 * @param sortBy
	 * 			the column that will be sorted.
	 * @param orderBy
	 * 			the order that will be sorted(asc, desc).
	 * @return An {@link Response} object include the data list which match
	 *         the search option.
	 * */
	@Override
	public Response getFileDataList(String dataPath, String hostName, String sortBy, String orderBy, String baseDir) {
		// getFileDataList lists one directory for the caller and returns it as a sortable table.
		// The path may be made relative to the GUI configuration directory, is unescaped and given
		// a trailing separator, and is listed through the IDataOperation for that path. Each
		// item's absolute path, location and name are then rewritten before sorting.
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to get the data list."
					+ " Parameters:\ndataPath:" + dataPath + "\nhostName:" + hostName
					+ "\nsortBy:" + sortBy + "\norderBy:" + orderBy);
		}
		
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		List<FileItem> fileDataList = null;
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}

		// baseDir "conf", in any case, prefixes the GUI configuration directory: with that
		// directory "/opt/gui/conf" and dataPath "apps", the listing path becomes
		// "/opt/gui/conf/apps". Any other baseDir leaves dataPath unchanged.
		if (null != baseDir) {
			if ("conf".equalsIgnoreCase(baseDir)) {
				String conf = GuiHelper.getInstance().getGuiConfDir() + File.separator;
				dataPath = conf + dataPath;
			}
		}
		// replace &amp; to &
		dataPath = StringEscapeUtils.unescapeHtml(dataPath);
		
		// The trailing separator lets the loop below join the directory and a bare item name by
		// plain concatenation.
		if(!dataPath.endsWith(File.separator)){
			dataPath +=File.separator;
		}
		IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(dataPath);
		
		try{
			fileDataList = dataOperation.fileListItems(requestUser, dataPath, hostName, false);
			if (!dataPath.endsWith(File.separator)) {
				dataPath += File.separator;
			}
			// Names holding a separator are treated as full paths and split: "/home/u/run/out.txt"
			// keeps that absolute path, gets location "/home/u/run" and name "out.txt". A bare
			// name "out.txt" under "/home/u/run/" gets absolute path "/home/u/run/out.txt", and
			// its location is the directory with the trailing separator.
			for(FileItem item: fileDataList){
				String name = item.getName();
				if(name.indexOf(File.separator) != -1) {
					item.setAbsolutePath(name);
					String location = name.substring(0, name.lastIndexOf(File.separator));
					item.setLocation(location);
					item.setName(name.substring(location.length() + 1));
				} else {
					item.setAbsolutePath(dataPath + name);
					item.setLocation(dataPath);
				}
				// The JavaScript-escaped copy of the path lets the client embed it in script code.
				item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));				

			}
		} catch (Exception e) {
			logger.error("Failed to get the data list. Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}

		// Set pagination option to response.
		if (null == sortBy) {
			sortBy = "name";
		} 
		if (null == orderBy) {
			orderBy = "asc";
		} 
		// Missing sort options default to name ascending. Any orderBy other than exactly "asc",
		// including "ASC", sorts descending.
		fileDataJson.setSort(sortBy);
		fileDataJson.setDir(orderBy);
		SortOrder sortOrder = orderBy.equals("asc") ? SortOrder.ASC
				: SortOrder.DESC;
		
		// Sort list
		WebServiceUtil.sortFilesByDirSep(fileDataList, sortBy, sortOrder);

		// Generate json
		fileDataJson.setRecords(fileDataList);
		if (fileDataList != null) {
			fileDataJson.setTotal(fileDataList.size());
			fileDataJson.setTotalRecords(fileDataList.size());
		}
		
		return Response.ok().entity(fileDataJson).build();
	}
	
	/**
	 * This method is get the data list.
	 * This method is support to show the files which is folded.
	 * That is product a treeTable of current job data path files.
	 * 
	 * @param dataPath 
	 * 			the data path that will be get the data list.
	 * @param hostName
	 * 			the host name in which the data path exists.
	 * @param sortBy
	 * 			the column that will be sorted.
	 * @param orderBy
	 * 			the order that will be sorted(asc, desc).
	 * @return An {@link Response} object include the data list which match
	 *         the search option.

	 * */
	@Override
	public Response getFileDataListFolderFormat(String dataPath,
			String hostName, 
			String sortBy,
			String orderBy) {
		
		// getFileDataListFolderFormat lists a directory like getFileDataList, but without the
		// configuration base, and converts backslashes to forward slashes. After sorting,
		// folderSortOrderFormat arranges the list for folded tree display. Total counts are not
		// set on the returned model.
		dataPath = StringEscapeUtils.unescapeHtml(dataPath);
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to get the data list."
					+ " Parameters:\ndataPath:" + dataPath + "\nhostName:" + hostName
					+ "\nsortBy:" + sortBy + "\norderBy:" + orderBy);
		}
		
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		// A blank path returns an empty table with status 200 before the caller is even
		// identified.
		if("".equals(dataPath.trim())){
			return Response.ok().entity(fileDataJson).build();
		}
		List<FileItem> fileDataList = null;
		

		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}
		
		DataOperationFactory factory = DataOperationFactory.getInstance(); 
		IDataOperation dataOperation = factory.getDataOperationObj(dataPath);
		
		try{
			String fileSeparator = File.separator;
			fileDataList = dataOperation.fileListItems(requestUser, dataPath, hostName, false);
			
			if (!dataPath.endsWith(fileSeparator)) {
				dataPath += fileSeparator;
			}
			// Backslashes become "/" in the directory and in each name, so "C:\data\run" is
			// handled as "C:/data/run" by the separator tests below.
			dataPath = dataPath.replaceAll("\\\\", "/");
			for(FileItem item: fileDataList){
				String name = item.getName().replaceAll("\\\\", "/");
				if(name.indexOf(fileSeparator) != -1) {
					item.setAbsolutePath(name);
					String location = name.substring(0, name.lastIndexOf(fileSeparator));
					item.setLocation(location);
					item.setName(name.substring(location.length() + 1));
				} else {
					item.setAbsolutePath(dataPath + name);
					item.setLocation(dataPath);
				}
				item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));
			}
		} catch (IOException e) {
			// IOException and any other exception end the same way: the message is logged and
			// returned in a server error.
			logger.error("Failed to get the data list. Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		} catch(Exception e){
			ErrorMessage error = new ErrorMessage(e.getMessage());
			logger.error("Failed to get the data list. Return " + e.getMessage());
			return Response.serverError().entity(error).build();
		}

		// Set pagination option to response.
		if (null == sortBy) {
			sortBy = "name";
		} 
		if (null == orderBy) {
			orderBy = "asc";
		} 
		fileDataJson.setSort(sortBy);
		fileDataJson.setDir(orderBy);
		
		SortOrder sortOrder = orderBy.equals("asc") ? SortOrder.ASC
				: SortOrder.DESC;
		
		// Sort list
		WebServiceUtil.sortFilesByDirSep(fileDataList,sortBy, sortOrder);
		// folderSortOrderFormat runs after sortFilesByDirSep, so it receives the list already
		// ordered by the chosen column.
		WebServiceUtil.folderSortOrderFormat(fileDataList);
			
		// Generate json
		fileDataJson.setRecords(fileDataList);
		
		return Response.ok().entity(fileDataJson).build();
	}

	/**
	 * This method is create a new directory on filePath.
	 * 
	 * @param filePath
	 * 			the parent directory that user would like to create new directory in.
	 * @param hostName
	 * 			the host name in which the data path exists.
	 * @return An {@link Response} object indicates this operation is successful.
	 * */
	@Override
	public Response doMkdir(String filePath, String hostName) {
		// doMkdir creates a directory through the IDataOperation chosen for filePath, acting as
		// the caller on hostName.
		filePath = StringEscapeUtils.unescapeHtml(filePath);
		IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(filePath);
		try {
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				return CommonUtil.findResponseWithoutMessage(e1);
			}
			
			// newFolder returns null on success. A non-null value is the failure output, which is
			// logged and wrapped in the localized mkdir permission message.
			String output = dataOperation.newFolder(requestUser, filePath, hostName);
			if (output != null) {
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(output, "pacwebservice.jobs.detail.data.mkdir.permission.denied"));
				return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			logger.error("Failed to mkdir " + filePath + ". Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}

	/**
	 * This method is rename a file.
	 * 
	 * @param oldFilePath
	 * 			the old file path	
	 * @param newFilePath
	 * 			the new file path	
	 * @param hostName
	 * 			the host name in which the data path exists.
	 * @return An {@link Response} object indicates this operation is successful.
	 * */
	@Override
	public Response doRename(String oldFilePath, String newFilePath, String hostName) {
		// doRename refuses to overwrite: it first lists newFilePath and fails if anything is found
		// there, then asks the IDataOperation to rename.
		oldFilePath = StringEscapeUtils.unescapeHtml(oldFilePath);
		newFilePath = StringEscapeUtils.unescapeHtml(newFilePath);
		List<FileItem> fileDataList = null;
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}
		
		// The operation object is chosen by the new path, and the same object performs both the
		// existence check and the rename.
		IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(newFilePath);
		File _f = new File(newFilePath);
		try{
			// The argument true asks for the entry itself. Any result means the target already
			// exists, and the error names its last path component.
			fileDataList = dataOperation.fileListItems(requestUser, newFilePath, hostName, true);
			if(fileDataList.size() > 0){
				ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.detail.file.exist",
						getCurrentLocale(), new Object[]{_f.getName() }));
				return Response.serverError().entity(error).build();
			}
		} catch(Exception e){
			// Errors from the existence check, for example when the target cannot be listed, are
			// only logged at debug level, and the rename is still attempted.
			if(logger.isDebugEnabled()){
				logger.debug(e.getMessage());
			}
			
		}
		try {
			// renameFile returns null on success; otherwise its output is logged and wrapped in
			// the localized rename permission message.
			String output = dataOperation.renameFile(requestUser, oldFilePath, newFilePath, hostName);
			if (output != null) {
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(output, "pacwebservice.jobs.detail.data.rename.permission.denied"));
				return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			logger.error("Failed to rename " + oldFilePath + ". Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}

	/**
	 * This method is delete directories or files on directories.
	 * 
	 * @param directories
	 * 			the delete directy.
	 * @param files
	 * 			the delete files on directories.
	 * @param hostName
	 * 			the host name in which the data path exists.
	 * @return An {@link Response} object indicates this operation is successful.
	 * */
	@Override
	public Response doDelete(String directories, String files, String hostName) {
		// doDelete removes directories and files through the IDataOperation chosen by the
		// concatenation of both arguments.
		files = StringEscapeUtils.unescapeHtml(files);
		directories = StringEscapeUtils.unescapeHtml(directories);
		IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(directories + files);

		try {
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				return CommonUtil.findResponseWithoutMessage(e1);
			}
				
			String output = dataOperation.deleteFile(requestUser, directories, files, hostName);
			if (output != null) {
				ErrorMessage error = new ErrorMessage(output);
				// On Windows paths the raw output is returned as it is; on other paths it is
				// wrapped in the localized delete permission message.
				if(!DataOperationFactory.getInstance().checkWindowsPath(directories + files)){
					error = new ErrorMessage(permissionDeniedMsgToFile(output, "pacwebservice.jobs.detail.data.delete.permission.denied"));
				}
				return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			logger.error("Failed to delete " + directories + ", " + files+ ". Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}

	/**
	 * This method is get the proper information about current file.
	 * 
	 * @param dataPath
	 * 			the data path.
	 * @param hostName
	 * 			the host name in which the data path exists.
	 * @return An {@link Response} object include the proper information about current file.
	 * */
	@Override
	public Response getFileProperty(String dataPath, String hostName) {
		// getFileProperty returns a single-row table describing one path: its ls entry plus the
		// type reported by file -b.
		dataPath = StringEscapeUtils.unescapeHtml(dataPath);
		// -d describes a directory itself instead of listing its contents, -Q quotes the name, and
		// --time-style=full-iso gives full timestamps for AppHelper.getFileDataList to parse.
		String command = "ls -lQd --time-style=full-iso " + shellQuote(dataPath);
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		List<FileItem> fileDataList = null;
		try {
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				return CommonUtil.findResponseWithoutMessage(e1);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute check dataPath command: " + command 
						+ ", with user: " + requestUser);
			}
			// An empty result skips the steps below and returns an empty record list with status
			// 200.
			fileDataList = AppHelper.getFileDataList(requestUser, command, hostName);
			if (fileDataList.size() != 0) {
				FileItem item = fileDataList.get(0);
				String action = "file -b " + shellQuote(dataPath);
				if (logger.isDebugEnabled()) {
					logger.debug("Web service invokes to execute getting properties command: " + action
							+ ", with user: " + requestUser);
				}
				// The type text from file -b has its line breaks removed so it fits in one table
				// cell.
				String extName = ActionHelper.performFileAction(requestUser,action, hostName);
				// show only one line in the cell
				item.setExtName(extName.replaceAll("\n|\r",""));
				// Same path rewrite as in getFileDataList. The trailing separator is added even
				// when the path is a file, and it is used only when the listed name carries no
				// separator.
				if(!dataPath.endsWith(File.separator)){
					dataPath += File.separator;
				}
				String name = item.getName();
				if(name.indexOf(File.separator) != -1) {
					item.setAbsolutePath(name);
					String location = name.substring(0, name.lastIndexOf(File.separator));
					item.setLocation(location);
					item.setName(name.substring(location.length() + 1));
				} else {
					item.setAbsolutePath(dataPath + name);
					item.setLocation(dataPath);
				}
				item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));
			}
		} catch (Exception e) {
			logger.error("Failed to get properties of " + dataPath + ". Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}

		// Generate json
		fileDataJson.setRecords(fileDataList);
		return Response.ok().entity(fileDataJson).build();
	}

	/**
	 * This method is compress files.
	 * 
	 * @param compressType
	 * 			compression the type.
	 * @param dataPath
	 * 			the current data path.
	 * @param archiveName
	 * 			the compression file name.
	 * @param selectedFiles
	 * 			the files that will be compression.
	 * @param hostName
	 * 			the host name in which the data path exists.
	 * @return An {@link Response} object indicates this operation is successful.
	 * */
	@Override
	public Response doCompress(String compressType, String dataPath, String archiveName,
			String selectedFiles, String hostName) {
		// doCompress builds one archive command for the selected files inside dataPath and runs it
		// as the caller on hostName; an unrecognized compressType falls back to plain tar. For
		// tar.gz with dataPath "/d", archiveName "out" and selectedFiles "a,b", the command is tar
		// -C '/d/' -zcvf '/d/out.tar.gz' 'a' 'b'.
		String command;
		dataPath = StringEscapeUtils.unescapeHtml(dataPath);
		selectedFiles = StringEscapeUtils.unescapeHtml(selectedFiles);
		archiveName = StringEscapeUtils.unescapeHtml(archiveName);

		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes, Parameters: \n" + "compressType:" + compressType
					+ "\n" + "dataPath: " + dataPath + "\n" + "archiveName" + archiveName + "\n" 
					+ "selectedFiles:" + selectedFiles);
		}
		// File names are separated by commas, so a name that itself contains a comma is split into
		// two arguments; each part is quoted on its own.
		String path[] = selectedFiles.split(",");
		StringBuffer files = new StringBuffer("");
		for (String s : path) {
			files.append(shellQuote(s)).append(" ");
		}
		if(!dataPath.trim().endsWith(File.separator)){
			dataPath = dataPath.trim() +File.separator;
		}
		// The tar variants use -C so members are stored relative to dataPath, while the archive
		// itself is written into dataPath.
		if ("tar".equalsIgnoreCase(compressType)) {
			command = "tar -C " + shellQuote(dataPath) + " -cvf " + shellQuote(dataPath + archiveName + ".tar") + " " + files;
		} else if ("gzip".equalsIgnoreCase(compressType)) {
			// gzip compresses each selected file in place in dataPath and does not use
			// archiveName.
			command = "cd " + shellQuote(dataPath) + ";gzip " + files;
		} else if ("zip".equalsIgnoreCase(compressType)) {
			// zip runs after cd into dataPath, so the archive name is relative to that directory,
			// and -r includes directory contents.
			command = "cd " + shellQuote(dataPath) + ";zip -r " + shellQuote(archiveName + ".zip") + " " + files;
		} else if ("tar.bz2".equalsIgnoreCase(compressType)) {
			command = "tar -C " + shellQuote(dataPath) + " -jcvf " + shellQuote(dataPath + archiveName + ".tar.bz2") + " " + files;
		} else if ("tar.gz".equalsIgnoreCase(compressType)) {
			command = "tar -C " + shellQuote(dataPath) + " -zcvf " + shellQuote(dataPath + archiveName + ".tar.gz") + " " + files;
		} else {
			command = "tar -C " + shellQuote(dataPath) + " -cvf " + shellQuote(dataPath + archiveName + ".tar") + " " + files;
		}
		
		try {
			ShellHelper shellHelper = new ShellHelper();
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				return CommonUtil.findResponseWithoutMessage(e1);
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute compress command: [" + command 
						+ "]. with user: " + requestUser);
			}
			// Runs on hostName as the caller; only the exit code decides success.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(command,requestUser,hostName);
			if (exitValue != 0) {
				// The list's text form without its brackets: files "a" and "b" become "a, b".
				String filePaths = Arrays.asList(path).toString().substring(1, Arrays.asList(path).toString().length() - 1);
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(shellHelper, "pacwebservice.jobs.detail.data.compress.permission.denied", filePaths));
				return Response.serverError().entity(error).build();
			}				
		} catch (Exception e) {
			logger.error("Failed to compress " + dataPath + ". Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}

	/**
	 * This method is uncompress files.
	 * 
	 * @param commands
	 * 			uncompress commands, for example: tar xvzCf.
	 * @param hostName
	 * 			the host name in which the data path exists.
	 * @return An {@link Response} object indicates this operation is successful.
	 * */
	@Override
	public Response doUncompress(String commands, String hostName) {
		// doUncompress runs a client-supplied command line after ShellHelper.quoteWords, as the
		// caller on hostName, and reports a non-zero exit with the shell's error text.
		try {
			ShellHelper shellHelper = new ShellHelper();
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				return CommonUtil.findResponseWithoutMessage(e1);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute uncompress command: [" + commands
						+ "]. with user: "+requestUser);
			}
			// Exceptions here are turned into a server error without being logged.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(ShellHelper.quoteWords(commands), requestUser, hostName);

			if (exitValue != 0) {
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(shellHelper, "pacwebservice.jobs.detail.data.uncompress.permission.denied", commands));
				return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}

	/**
	 * This method is an action for file or directory, such as tar to file. download file sub list...
	 * 
	 * @param commands
	 * 			uncompress commands, the command is determined according to the configuration.
	 * @param filePath
	 * 			the file path.
	 * @param actionName
	 * 			the action name.
	 * @param fileName
	 * 			the name of target file after performed the action.
	 * @param execHost
	 * 			the execute host name.
	 * @return An {@link Response} object indicates this operation is successful.
	 * */
	@Override
	public Response doAction(String commands, String filePath, String actionName, String fileName, String execHost) {
		// doAction runs a configured command on the selected paths on execHost. It then writes a
		// report of the outcome into /tmp/<fileName> and moves or copies that report next to the
		// first selected path. Failures of the command or of the copy are only logged; the
		// response is 200 unless an exception is thrown.
		ShellHelper shellHelper = new ShellHelper();
		String returnMsg = null;
		String outPath = null;
		
		try {
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				return CommonUtil.findResponseWithoutMessage(e1);
			}
			
			//File path
			StringBuffer files = new StringBuffer();
			// outPath is the directory of the first path, cut at its last "/":
			// "/home/u/r/a.dat,/home/u/r/b.dat" gives "/home/u/r". Every path must contain "/",
			// otherwise substring throws and a server error is returned. Without filePath the
			// report goes to /tmp.
			if (filePath != null) {
				filePath = StringEscapeUtils.unescapeHtml(filePath);
				if (filePath.indexOf(",") == -1) {
					outPath = filePath.substring(0, filePath.lastIndexOf("/"));
					files.append(shellQuote(filePath) + " ");
				} else {
					String[] fileArr = filePath.split(",");
					int lastIndex = fileArr[0].lastIndexOf("/");
					outPath = filePath.split(",")[0].substring(0, lastIndex);
					for (String f : fileArr) {
						files.append(shellQuote(f) + " ");
					}
				}
			} else {
				outPath = "/tmp";
			}

			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timestamp = format1.format(new Date());
			File actionFile = new File("/tmp" + File.separator + fileName);
			
			// touch runs as the caller so the report file exists before the command; its exit code
			// alone decides whether a report is written and delivered.
			int exitValuet = shellHelper.executeLSFCommandAsUser("touch "+ shellQuote(actionFile.getAbsolutePath()),requestUser);
			
			if (logger.isDebugEnabled()) {
				logger.debug("/action/doaction: " + commands + " "+ files.toString());
			}
			
			// The command words are quoted by quoteWords, and the already quoted file list is
			// appended.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(ShellHelper.quoteWords(commands) + " " + files.toString(), requestUser, execHost);
			if (exitValue != 0) {
				returnMsg = shellHelper.getStdout() + " " + shellHelper.getStderr();
				logger.error(returnMsg);
			}
			
			// FileWriter opened without append replaces the file with a header naming the action,
			// timestamp and caller. The header is followed by either the stderr text or a success
			// line with stdout, each ending in "\n\r".
			if (exitValuet == 0) {
				BufferedReader br = new BufferedReader(new FileReader(actionFile));
				FileWriter fw = null;
				try {
					fw = new FileWriter(actionFile);
					fw.write("Output and error messages generated by the custom job data action \"" 
							+ actionName + "\", which was run at " + timestamp + " by " + requestUser + "\n\r");
					if (exitValue != 0) {
						fw.write("Error: " + shellHelper.getStderr() + "\n\r");
					} else {
						fw.write("Action was completed successfully.\n\r");
						fw.write(shellHelper.getStdout() + "\n\r");
					}
					fw.flush();
				} catch(IOException e){
					logger.error(e);
				} finally {
					if (null != br) {
						br.close();
					}
					if (null != fw) {
						fw.close();
					}
				}
				String cmd = null;
				// A null execHost or "PAC Server" means the server itself, where the report is
				// moved into outPath. Any other host receives it through lsrcp at
				// "@host:outPath/fileName".
				if (execHost != null && !execHost.trim().equals("PAC Server")) {
					cmd = "lsrcp " + shellQuote(actionFile.getAbsolutePath()) + " " + shellQuote("@" + execHost + ":" + outPath + File.separator + fileName);
				} else {	
					cmd = "mv " + shellQuote(actionFile.getAbsolutePath()) + " " + shellQuote(outPath + File.separator);
				}
				exitValue = shellHelper.executeLSFCommandAsUser(cmd, requestUser);
				// The /tmp copy is deleted whatever the copy result; after a successful mv it no
				// longer exists there.
				actionFile.delete();
				if (exitValue != 0) {
					// The copy error text is added to returnMsg only when the command had already
					// failed.
					if(returnMsg != null) {
						returnMsg += ". "+ shellHelper.getStdout() + " " + shellHelper.getStderr();
					}
					logger.error(returnMsg);
				}
			}
		} catch (Exception e) {
			logger.error("Failed to do action: " + commands + " " + filePath + ". Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}

	/**
	 * This method is view the content of file.
	 * 
	 * @param filePath
	 * 			the file path which will be view content of file.
	 * @param hostName
	 * 			the host name which the file path exists.
	 * @param fileSize
	 * 			the file size.
	 * @return An {@link Response} object include the proper information about current file.
	 * */
	@Override
	public Response doView(String filePath, String hostName, String fileSize) {
		// doView returns a text file's content as HTML for display, refusing files over
		// MAX_VIEW_SIZE megabytes before reading anything.
		filePath = StringEscapeUtils.unescapeHtml(filePath);
		
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}
		
		// A null or non-numeric fileSize counts as 0 bytes and passes; "15728640" is 15 MB and is
		// refused. The message uses the request locale directly.
		boolean fSize = verifySize(fileSize);
		if(!fSize){
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.view.size.error", httpRequest.getLocale(),new Object[]{}));
			return Response.serverError().entity(error).build();
		}
		ShellHelper shellHelper = null;
		try {
			IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(filePath);
			shellHelper = dataOperation.viewFile(requestUser, filePath, hostName);
			
			// Any non-blank stderr counts as failure, even if stdout has content.
			if(shellHelper.getStderr() != null && !shellHelper.getStderr().trim().equals("")){
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(shellHelper, "pacwebservice.jobs.detail.data.view.permission.denied", filePath));
				return Response.serverError().entity(error).build();
			}else{
				String result = shellHelper.getStdout();
				// The content is HTML-escaped and each "\n" becomes "<br>", so "a<b\nc" is sent as
				// "a&lt;b<br>c".
				return Response.ok().entity(StringEscapeUtils.escapeHtml(result).replaceAll("\n", "<br>")).build();
			}
		} catch (Exception e) {
			logger.error("Failed to view the file: " + filePath+ ". Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}
	}

   /**
    * This method is open the content of file.
    * 
    * @param filePath
    * 			the file path which will be view content of file.
    * @param hostName
    * 			the host name which the file path exists.
    * @param fileSize
    * 			the file size.
    * @return An {@link Response} object include the proper information about current file.
    * */
	@Override
	public Response doOpen(String filePath, String hostName, String fileSize) {
		// doOpen returns the raw content of a file for editing, after checking its size against
		// MAX_FILE_SIZE_EDIT and a 1024 MB ceiling.
		filePath = StringEscapeUtils.unescapeHtml(filePath);
		
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}
		
		// verifyFileSize answers "0" above the configured limit, "-1" above 1024 MB and "1"
		// otherwise. The file name shown in messages is the text after the last "/".
		String fSize = verifyFileSize(fileSize);
		int pos = filePath.lastIndexOf("/");
		String fileName = filePath;
		if(pos != -1) {	
			fileName = filePath.substring(pos+1);
		}
		// With the default 10 MB limit, any file over 1024 MB is already over 10 MB and gets "0",
		// so "-1" appears only when the limit is at least 1024.
		if("0".equals(fSize)){
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.open.size.error", getCurrentLocale(),new Object[]{fileName,MAX_OPEN_SIZE}));
			return Response.serverError().entity(error).build();
		} else if("-1".equals(fSize)){
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.open.size.big", getCurrentLocale(),new Object[]{fileName}));
			return Response.serverError().entity(error).build();
		}
		ShellHelper shellHelper = null;
		try {
			IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(filePath);
			shellHelper = dataOperation.viewFile(requestUser, filePath, hostName);
			if(shellHelper.getStderr() != null && !shellHelper.getStderr().trim().equals("")){
				ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.open.fail", getCurrentLocale(),new Object[]{}));
				return Response.serverError().entity(error).build();
			}else{
				// Unlike doView, the content is returned unescaped inside a ReturnMessage.
				String result = shellHelper.getStdout();
				ReturnMessage msg = new ReturnMessage(result);
				return Response.ok().entity(msg).build();
			}
		} catch (Exception e) {
			logger.error("Failed to view the file: " + filePath+ ". Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.error", getCurrentLocale(),new Object[]{e.getMessage()}));
			return Response.serverError().entity(error).build();
		} 
	}

	@Override
	public Response executeScriptWithParam(String script, String ... param) {
		
		// executeScriptWithParam runs an executable found on the server's file system with the
		// given parameters, as the caller, and returns its stdout.
		script = StringEscapeUtils.unescapeHtml(script);
		
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}
		// Existence and the executable bit are checked by the server process on its own file
		// system, before any command runs as the caller.
		Path p = FileSystems.getDefault().getPath(script);
		
		if(Files.notExists(p)){
			return Response.serverError().entity(new ErrorMessage("cannot access " + script+": No such file or directory")).build();
		}
		if(!Files.isExecutable(p)){
			return Response.serverError().entity(new ErrorMessage(script + ": file not executeable")).build();
		}
		try {
			 StringBuilder command=new StringBuilder();
		     command.append(p.toAbsolutePath().toString());
		     // Each parameter is single-quoted and appended after the script's absolute path:
		     // script "/opt/s.sh" with "a b" and "c" gives /opt/s.sh 'a b' 'c'.
		     Arrays.asList(param).stream().forEach(e->command.append(" "+shellQuote(e)));
		     
			ShellHelper shellHelper = new ShellHelper();
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute cat command: [" + command
				+ "]. with user: "
						+ requestUser+" on PAC Server");
			}
			// A null host is passed, which the debug message above labels as the PAC Server; a
			// non-zero exit returns stderr as the error.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(command.toString(),requestUser ,null);
			if (exitValue != 0) {
				return Response.serverError().entity(new ErrorMessage(shellHelper.getStderr())).build();
			}else {
				String result = shellHelper.getStdout();
				ReturnMessage msg = new ReturnMessage(result);
				return Response.ok().entity(msg).build();
			}
		} catch (Exception e) {
			logger.error("Failed to view the file: " + p.toAbsolutePath().toString()+ ". Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.error", getCurrentLocale(),new Object[]{e.getMessage()}));
			return Response.serverError().entity(error).build();
		} 
	}

	
   /**
    * This method is search the file in file path.
    * 
    * @param dataPath
    * 			the data path.
    * @param hostName
    * 			the host name in which the data path exists.
    * @param key
    * 			the search key.
    * @return An {@link Response} object include match search key in file path file.
    * */
	@Override
	public Response searchFileDataList(String dataPath, String hostName, String key) {
		// searchFileDataList searches below dataPath for key through the IDataOperation and
		// returns the matches with the key highlighted in HTML, sorted by name ascending.
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to search the data files. Parameters:\n"
					+ "dataPath:" + dataPath + "\nhostName:" + hostName);
		}
		
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		List<FileItem> fileDataList = null;
	
		dataPath = StringEscapeUtils.unescapeHtml(dataPath);
		if(!dataPath.endsWith(File.separator)){
			dataPath +=File.separator;
		}
		try{
			IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(dataPath);
			// The caller is resolved inside the main try, so a failure here becomes a generic
			// server error with the exception message.
			String requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			fileDataList = dataOperation.searchJobDataFile(key, requestUser, hostName,dataPath);
			// The key is HTML-escaped once so it can be found inside the escaped names.
			String k = StringEscapeUtils.escapeHtml(key);
			fileDataList.stream().forEach(e->{
			// Each name is replaced by display HTML: for key "log", name "run.log" in "/home/u"
			// becomes "run.<mark>log</mark><br />/home/u". Every occurrence of the key is marked,
			// and the match is case-sensitive.
			e.setName(StringEscapeUtils.escapeHtml(e.getName()).replace(k, "<mark>"+k+"</mark>") + "<br />"+StringEscapeUtils.escapeHtml(e.getLocation()));
			e.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(e.getAbsolutePath()));
		});
			// Set pagination option to response.
			fileDataJson.setSort("name");
			// Sort options are fixed to name ascending.
			fileDataJson.setDir("asc");

			SortOrder sortOrder =SortOrder.ASC;
			
			// Sort list
			WebServiceUtil.sortFilesByDirSep(fileDataList,"name", sortOrder);

			// Generate json
			fileDataJson.setRecords(fileDataList);
			if (fileDataList != null) {
				fileDataJson.setTotal(fileDataList.size());
				fileDataJson.setTotalRecords(fileDataList.size());
			}
			
			return Response.ok().entity(fileDataJson).build();
		} catch (Exception e) {
			logger.error("Failed to search file. Return " + e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}
	}

   /**
    * This method is allow to save content of file on the file path.
    * 
    * @param filePath
    * 			the file path.
    * @param hostName
    * 			the host name in which the data path exists.
    * @param fileContent
    * 			the file content.
    * @return An {@link Response} object that indicates the save operation is already complete.
    * */
	@Override
	public Response doSave(String filePath, String fileContent, String hostName) {
		// replace &amp; to &
		filePath = StringEscapeUtils.unescapeHtml(filePath);
		
		// doSave writes edited content to filePath as the caller. It first writes the content to a
		// temporary file, then copies it into place, with lsrcp when the file lives on another
		// host and cp otherwise.
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}
		
		// A null body is rejected with 400 before anything is written; an empty string is allowed
		// and saves an empty file.
		if(fileContent == null) {
			logger.error("Failed to save the file: "+ filePath+". File content is null.");
			return Response.status(Response.Status.BAD_REQUEST).build();
		}
		// The content arrives HTML-escaped and is unescaped once, so "&amp;" is saved as "&".
		fileContent = StringEscapeUtils.unescapeHtml(fileContent);
		if (logger.isDebugEnabled()) {
			logger.debug("hostname = " + hostName + ", filePath = " + filePath);
		}
		boolean sameHost = true;
		try {
			String tmpFileName = null;
			String actionCmd = null;
			int exitValue = 0;
			
			// A null hostName or "PAC Server" in any case means the local host. For other names,
			// the remote branch is taken only if the name differs from this machine's name.
			if (hostName != null && !"PAC Server".equalsIgnoreCase(hostName)){
				String remoteHost = hostName;
				InetAddress addr = InetAddress.getLocalHost();
				String localHost = addr.getHostName();
				// When the local host name contains a dot, the canonical name is used instead; a
				// short name such as "node1" is kept as it is. The comparison with the remote name
				// ignores case.
				int pos = localHost.indexOf(".");
				if (pos != -1) {
					localHost = addr.getCanonicalHostName();
				}
				if(logger.isDebugEnabled()){
					logger.debug("hostname = " + localHost + ", remote spooler host = " + remoteHost);
				}
				
				if (!remoteHost.equalsIgnoreCase(localHost)) {
					sameHost = false;
					// Characters in the host name other than letters, digits, ".", "_" and "-"
					// become "_", so host "h:1" gives a temp file named /tmp/h_1 followed by the
					// current milliseconds.
					tmpFileName = File.separator+"tmp" + File.separator+remoteHost.replaceAll("[^A-Za-z0-9._-]", "_") + System.currentTimeMillis();
					
					// lsrcp pushes the temp file to "@host:filePath" as the caller.
					actionCmd = "lsrcp " + shellQuote(tmpFileName) + " " + shellQuote("@" + remoteHost + ":" + filePath);
					
					exitValue = transfertoSaveFile(requestUser, tmpFileName, fileContent, actionCmd);
					
					if (exitValue != 0) {
						logger.error("Failed to copy remote file by lsrun, the file name = " + filePath);
						return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
					}
				}
			}
			if (sameHost) {
				// The local branch uses a "temp" prefix plus milliseconds. If that file already
				// exists, transfertoSaveFile fails because createNewFile refuses an existing file.
				tmpFileName = File.separator+"tmp" + File.separator + "temp"+ System.currentTimeMillis();
				actionCmd = "cp  " + shellQuote(tmpFileName)  + " " + shellQuote(filePath);
				exitValue = transfertoSaveFile(requestUser, tmpFileName, fileContent, actionCmd);
				if (exitValue != 0) {
					logger.error("Failed to save file by move command, the file name = " + filePath);
					return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
				}
			}
		} catch (Exception e) {
			logger.error("Failed to save the file: "+ filePath +". Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.save.fail.body", getCurrentLocale(),new Object[]{e.getMessage()}));
			return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}

	/**
	 * transfertoSaveFile writes the content into a new temporary file, runs actionCmd as the
	 * caller to copy it into place, and removes the temporary file whatever the outcome. It
	 * returns 0 on success; a failed command or an existing temp file is reported by throwing.
	 */
	private int transfertoSaveFile(String requestUser, String tmpFileName, String content, String actionCmd) throws Exception {
		BufferedWriter fw = null;
		int retValue = 0;
		CWESafeFile file = new CWESafeFile(tmpFileName);
		try {
			// createNewFile succeeds only when the file did not exist, so a leftover file with the
			// same name raises an exception instead of being overwritten.
			if (file.createNewFile()) {
				fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFileName), "UTF-8"));
				if (content != null) {
					// Every carriage return is removed, turning "a\r\nb" into "a\nb", and the text
					// is written as UTF-8.
					fw.write(content.replaceAll("\r", ""));
				} else {
					fw.write("");
				}
				// Flushing before the command lets the copy see the whole content, since the
				// writer is closed only in finally.
				fw.flush();
				ShellHelper shellHelper = new ShellHelper();
                // A non-zero exit is turned into an exception carrying stderr, so callers see a
                // thrown error rather than the exit code.
                retValue = shellHelper.executeLSFCommandAsUser(actionCmd, requestUser);
				if (retValue != 0) {
					throw new Exception(shellHelper.getStderr());
				}
			} else {
					throw new Exception("Failed to create file, the file already exists in temp dir.");
			}
		}finally{
			try {
				if (fw != null) {
					fw.close();
				}
				// The temporary file is removed in every case, including after a failed copy.
				if (file != null && CWESafeFile.fileExists(tmpFileName)) {
					file.delete();
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}
		return retValue;
	}

	/**
	 * Checks whether a file of the given size in bytes may be viewed.
	 * @param fileSize the file size in bytes
	 * @return false when the size exceeds the view limit in MB
	 */
	private boolean verifySize(String fileSize) {
		if(fileSize != null) {
			fileSize = fileSize.trim();
			double size = NumberUtils.toDouble(fileSize);
			// Bytes become megabytes by dividing by 1048576, and only a value strictly greater
			// than MAX_VIEW_SIZE is refused. A null size skips the test.
			double sized = size/(1024*1024);
			if(sized > MAX_VIEW_SIZE) {
				return Boolean.FALSE;
			}
		}
		
		return Boolean.TRUE;
	}
	
	/**
	 * Checks whether a file of the given size in bytes may be opened for editing.
	 * @param fileSize the file size in bytes
	 * @return "0" when above MAX_FILE_SIZE_EDIT, "-1" when above 1024 MB, otherwise "1"
	 */
	private String verifyFileSize(String fileSize) {
		// Returns "1" for a null fileSize; a non-numeric size parses as 0 and also returns "1".
		if(fileSize != null){
			fileSize = fileSize.trim();
			double size = NumberUtils.toDouble(fileSize);
			// Missing configuration is replaced in the shared static, so later calls see "10M" as
			// well.
			if(MAX_OPEN_SIZE ==null || "".equals(MAX_OPEN_SIZE) ){
				MAX_OPEN_SIZE="10M";
			}
			double sized = size/(1024*1024);
			// Removes every character other than digits and dots: "20M" becomes "20", and "1.5G"
			// becomes "1.5", which is then read as 1.5 MB. Text without digits falls back to 10.
			String regEx="[^0-9\\.]"; 
			Pattern pattern = Pattern.compile(regEx);
			Matcher matcher = pattern.matcher(MAX_OPEN_SIZE);
			String tempMax = matcher.replaceAll(""); 
			if(tempMax == null  || "".equals(tempMax.trim())){
				logger.warn("The parameter value of MAX_FILE_SIZE_EDIT in pmc.conf is not valid, use 10M as the default size.");
				tempMax = "10";
			}
			double d = Double.valueOf(tempMax.trim());
			// The configured limit is tested first: limit "20M" and size 31457280 bytes (30 MB)
			// gives "0". With limit "2048M", 1536 MB passes that test and the next one gives "-1".
			if(sized > d){
				return "0";
			}
			if(sized > 1024){
				return "-1"; 
			}
		}
		return "1";
	}

	@Override
	public Response doTail(String filePath, String numOfLines, String hostName) {
		// doTail returns the last numOfLines lines of a file on hostName, read as the caller with
		// tail -n.
		filePath = StringEscapeUtils.unescapeHtml(filePath);
		// Both arguments are quoted. A null numOfLines becomes the text 'null', which tail
		// rejects, and the failure is reported through the tail permission message.
		String command = "tail -n " + shellQuote(String.valueOf(numOfLines)) + " " + shellQuote(filePath);
		ShellHelper shellHelper = new ShellHelper();
		try {
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				return CommonUtil.findResponseWithoutMessage(e1);
			}
			
			// stdout is read from shellHelper after the try, so the text returned is this
			// command's output.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(command, requestUser, hostName);
			if (exitValue != 0) {
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(shellHelper, "pacwebservice.jobs.detail.data.tail.permission.denied", filePath));
				return Response.serverError().entity(error).build();
			} 
		} catch (Exception e) {
				logger.error(e);
				ErrorMessage error = new ErrorMessage(e.getMessage());
				return Response.serverError().entity(error).build();
		}
		
		ReturnMessage msg = new ReturnMessage(shellHelper.getStdout());
		return Response.ok().entity(msg).build();
	}

	@Override
	public Response doCopyMove(String dataAction, String selectedFiles,
			String destPath) {
		// doCopyMove copies (cp -r) or moves (mv) comma-separated paths into destPath on the
		// server, as the caller. Any action other than copyTo, copyFrom or moveTo is answered with
		// 400 before the caller is identified.
		selectedFiles = StringEscapeUtils.unescapeHtml(selectedFiles);
		destPath = StringEscapeUtils.unescapeHtml(destPath);
		String[] path = selectedFiles.split(",");
		String command = null;
		StringBuffer files = new StringBuffer("");
		for (String s : path) {
			files.append(shellQuote(s)).append(" ");
		}
		if ("copyTo".equals(dataAction) || "copyFrom".equals(dataAction)) {
			command = "cp -r "+files+" "+shellQuote(destPath);
		} else if ("moveTo".equals(dataAction)) {
			command = "mv "+files+" "+shellQuote(destPath);
		} else {
			logger.error("Invalid action : "+ dataAction);
			return Response.status(Response.Status.BAD_REQUEST).build();
		}
		
		ShellHelper shellHelper = new ShellHelper();
		try {
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				return CommonUtil.findResponseWithoutMessage(e1);
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute copy or move command: [" + command 
						+ "]. with user: "	+requestUser);
			}
			
			// Runs locally as the caller without a host; the stdout of cp or mv is returned with
			// line breaks turned into "; ".
			int exitValue = shellHelper.executeLSFCommandAsUser(command,requestUser);
			if (exitValue != 0) {
				String i18nKey = "pacwebservice.jobs.detail.data.copy.permission.denied";
				if ("moveTo".equals(dataAction)) {
					i18nKey = "pacwebservice.jobs.detail.data.move.permission.denied";
				}
				// Paths "a" and "b" become the text "a, b" by cutting the brackets off the list's
				// text form.
				String filePaths = Arrays.asList(path).toString().substring(1, Arrays.asList(path).toString().length() - 1);
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(shellHelper, i18nKey, filePaths).replaceAll("\n", "; "));
				return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			logger.error("Failed to copy or move "+selectedFiles+".\n Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}
		ReturnMessage msg = new ReturnMessage();
		msg.setMessage(shellHelper.getStdout().replaceAll("\n", "; "));
		return Response.ok().entity(msg).build();
	}
	/**
	 * Filter paths between remote servers, the paths format is "spooler1:fullPath1,spooler1:fullPath2,spooler2:fullPath1,spooler2:fullPath3..."
	 * @param dataAction
	 * @param selectedFiles
	 * @param destPath
	 * @return
	 */
	@Override
	public Response doRemoteCopyMove(String dataAction, String selectedFiles,
			String destPath) {
		// doRemoteCopyMove takes entries of the form host:path and runs a single cp -r or mv on
		// the host of the first entry. The host parts of later entries are ignored, so a selection
		// should share one host. For "h1:/a/x,h1:/a/y" with destPath "h1:/b" and moveTo, h1 runs
		// mv '/a/x' '/a/y' '/b'.
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}
		selectedFiles = StringEscapeUtils.unescapeHtml(selectedFiles);
		destPath = StringEscapeUtils.unescapeHtml(destPath);
		// Filter paths within each server
		String[] _selectedFiles = selectedFiles.split(",");
		String[] p = null;
		// Each entry keeps only the text between its first and second colon, so every entry must
		// contain a colon and its path must not contain one. A missing colon throws an index error
		// that is not caught.
		String fromHost = _selectedFiles[0].split(":")[0];
		StringBuffer files = new StringBuffer("");
		for (String s : _selectedFiles) {
			 p = s.split(":");
			files.append(shellQuote(p[1])).append(" ");
		}
		String command = "";
		if ("copyTo".equals(dataAction) || "copyFrom".equals(dataAction)) {
			// destPath is also split on ":" and only its path part is used.
			command = "cp -r "+files+" "+shellQuote(destPath.split(":")[1]);
		} else if ("moveTo".equals(dataAction)) {
			command = "mv "+files+" "+shellQuote(destPath.split(":")[1]);
		} else {
			logger.error("Invalid action : "+ dataAction);
			return Response.status(Response.Status.BAD_REQUEST).build();
		}
		String filePaths = "";
		ShellHelper shellHelper = new ShellHelper();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute copy or move command: [" + command 
						+ "]. with user: "	+requestUser);
			}
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(command,requestUser,fromHost);
			if (exitValue != 0) {
				String i18nKey = "pacwebservice.jobs.detail.data.copy.permission.denied";
				if ("moveTo".equals(dataAction)) {
					i18nKey = "pacwebservice.jobs.detail.data.move.permission.denied";
				}
				ErrorMessage error = new ErrorMessage(permissionDeniedMsgToFile(shellHelper, i18nKey, filePaths).replaceAll("\n", "; "));
				return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			logger.error("Failed to copy or move "+selectedFiles+".\n Return "+ e.getMessage());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}

	@Override
	public Response checkFileWritePermission(String filePath, String hostName ){
		
		// checkFileWritePermission lists the path itself and, for non-Windows paths, checks the
		// write bit that applies to the caller. Any failure, including an empty listing, produces
		// the localized no-access message.
		try {
			List<FileItem> fileDataList = null;
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				return CommonUtil.findResponseWithoutMessage(e1);
			}
			
			filePath = StringEscapeUtils.unescapeHtml(filePath);
			DataOperationFactory factory = DataOperationFactory.getInstance();
			// Windows paths only need to be listable; their permission bits are not checked.
			boolean winPathFlag = factory.checkWindowsPath(filePath);
			IDataOperation dataOperation = factory.getDataOperationObj(filePath);
			fileDataList = dataOperation.fileListItems(requestUser, filePath, hostName, true);
			if(!winPathFlag){
				FileItem f = fileDataList.get(0);
				checkFilePermission(f, hostName, requestUser, 'w');
			}
		} catch (Exception e1) {
			logger.error("Cannot access this file or directory. Permission denied. Return " 
					+ e1.getMessage());
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.not.access.msg", 
					httpRequest.getLocale(),new Object[]{}));
			return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}

	@Override
	public Response checkFileWritePermissionGet(String filePath, String hostName) {
		// GET variant that delegates to the same check.
		return checkFileWritePermission(filePath, hostName);
	}
	
	/**
	 * Check whether job is a remote spooler job
	 * @param jobId
	 *            Job ID with format "jobId:index".
	 * @param jobType
	 *            the job type.
	 * @return
	 */
	@Override
	public Response checkJobRemoteSpooler(String jobId, String jobType) {
		// checkJobRemoteSpooler decides whether a job's data lives away from the server. It loads
		// the job from the database and matches it by array ID and index. Remote mode is reported
		// when the job has more than one execution host, or when its first host is not "PAC
		// Server". Lookup errors give 403, and an unknown job gives 404.
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}
		
		String clusterName = null;
		try {
			// Failing to read the cluster name answers 403.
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
			if (jobId != null && !jobId.trim().equals("")) {
				// A null or blank jobId skips the database lookup and leads to 404 below.
				jobs = JobUtil.getJobInfoFromDB(jobId, null, null, requestUser, null, workloadDao, jobType);
			}
			if (jobs != null && jobs.size() > 0) {
				// jobId is parsed into array ID and index, as in "123:4"; when several rows match,
				// the last one wins.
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
			execHosts = jobInfoVO.getExecHosts();
			// A job with no execution hosts makes get(0) throw, which is answered with 403.
			String hostName = execHosts.get(0).getName();
			// One host named "PAC Server" is local; one host "node1", or any two hosts, is remote.
			if (execHosts.size() > 1 || (hostName != null && !hostName.equals("PAC Server"))) {
				remoteSpoolerMode = true;
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
			return Response.status(Response.Status.FORBIDDEN).build();
		}

		JSONObject returnJson = new JSONObject();
		try{
			returnJson.put("jobId", jobId);
			returnJson.put("remoteSpoolerMode", String.valueOf(remoteSpoolerMode));
			// exeHosts is a JSON array serialized to text and nested as a string value, like the
			// other two values.
			returnJson.put("exeHosts", JSONUtil.fromObjectToJSONArray(execHosts).toString());
		} catch (Exception e){
			logger.error(e.getMessage());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}

		return Response.ok().entity(returnJson.toString()).build();
	}

	@Override
	public Response downloadFile(String filePath, String hostName) {
		// downloadFile streams a file as an attachment after checking the caller's read
		// permission. A file on another host is first copied with lsrcp into a randomly named /tmp
		// file, and that copy is streamed.
		ShellHelper shellHelper = new ShellHelper();
		String targetFile = null;
		
		filePath = StringEscapeUtils.unescapeHtml(filePath);
		
		// Calls the public check, which resolves the caller and the path again; any non-200 answer
		// is returned unchanged.
		Response res = checkFilePermission(filePath, hostName);
		if(res.getStatus() != 200) {
			return res;
		}
		// The download name is the text after the last separator of the original path, taken
		// before filePath may be replaced by the temp copy.
		String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());

		StreamingOutput stream = null;
		String attachFileName = null;

		try {
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				return CommonUtil.findResponseWithoutMessage(e1);
			}
			
			if(StringUtils.isNotBlank(hostName) && !hostName.equals("PAC Server")) {
				//The hostName may carry a cluster name, e.g. host1@CLUSTER1; strip it off
				String hostnameWithoutCluster = hostName;
				// A host name like "host1@CLUSTER1" is reduced to "host1" for lsrcp.
				if(hostName.contains("@")){
					hostnameWithoutCluster = hostName.split("@")[0];
					logger.info("===Update the hostName, hostName: "+hostName+" new hostName: "+hostnameWithoutCluster);
				}
				// Here use tmp directory make sure that PMC user has permission to write copy file.
				targetFile = "/tmp/"+AppHelper.createRandomChar(5);
				// Copies from "@host:path" to the temp file as the caller; any non-zero exit ends
				// with a bare 500.
				String actionCmd = "lsrcp " + shellQuote("@" + hostnameWithoutCluster + ":" + filePath) + " " + targetFile;
				if (logger.isDebugEnabled()) {
					logger.debug("Copy file " + filePath + " command: " + actionCmd);
				}
				int exitValue = shellHelper.executeLSFCommandAsUser(actionCmd,requestUser);
				if (exitValue != 0) {
					return Response.serverError().build();
				}
				filePath = targetFile;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Download the file " + filePath);
			}
			// A missing file, local or copied, ends with a bare 500.
			final CWESafeFile file = new CWESafeFile(filePath);
			if (!file.exists()) {
				 logger.error("File \"" + filePath + "\" does not exist");
				return Response.serverError().build();
			}

			// The stream is opened here, before the finally below deletes the temp copy. On POSIX
			// file systems an open file stays readable after deletion, so the later write can
			// still read it.
			final InputStream bis = new BufferedInputStream(new FileInputStream(file));
			stream = new StreamingOutput() {
				public void write(OutputStream output) throws IOException, WebApplicationException {
					if(bis != null) {
						BufferedOutputStream writer = new BufferedOutputStream(output);
						// Copies in 10240-byte chunks, then closes both the response stream and
						// the file.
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
			String agent = httpRequest.getHeader("USER-AGENT");
			if (agent != null && agent.toLowerCase().indexOf("firefox") > 0) {
				// Firefox receives an RFC 2047 encoded word: "a.txt" becomes
				// "=?UTF-8?B?YS50eHQ=?=". Other browsers get URL encoding, where a space becomes
				// "+", so "a b.txt" is sent as "a+b.txt".
				attachFileName = "=?UTF-8?B?"+ new String(Base64.encodeBase64(fileName.getBytes("UTF-8")))+ "?=";
			} else {
				attachFileName = URLEncoder.encode(fileName, "utf-8");
			}
			
		} catch (Exception e) {
			logger.error("Cannot access this file. Permission denied. Return " + e.getMessage());
			return Response.serverError().build();
		} finally {
			// Deletes only the temp copy made for a remote host; a local file is not removed.
			if(targetFile != null){
				new File(targetFile).delete();
			}
		}
		
		return Response.ok(stream, "application/octet-stream").header(
				"Content-disposition", "attachment;filename="+ attachFileName).build();
	}
	
	@Override
	public Response checkFilePermission(String filePath, String hostName) {
		
		// Public read check used by downloadFile; it works like checkFileWritePermission but tests
		// the read bit.
		try {
			List<FileItem> fileDataList = null;
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				return CommonUtil.findResponseWithoutMessage(e1);
			}
			
			filePath = StringEscapeUtils.unescapeHtml(filePath);
			DataOperationFactory factory = DataOperationFactory.getInstance();
			boolean winPathFlag = factory.checkWindowsPath(filePath);
			IDataOperation dataOperation = factory.getDataOperationObj(filePath);
			// true asks for the entry itself, so fileDataList.get(0) is the path being checked; an
			// empty list throws and yields the no-access message.
			fileDataList = dataOperation.fileListItems(requestUser, filePath, hostName, true);
			if(!winPathFlag){
				FileItem f = fileDataList.get(0);
				checkFilePermission(f, hostName, requestUser, 'r');
			}
		
		} catch (Exception e1) {
			logger.error("Cannot access this file or directory. Permission denied. Return " 
					+ e1.getMessage());
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.detail.data.not.access.msg", 
					httpRequest.getLocale(),new Object[]{}));
			return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}
	
	
	/**
	 * Reads one character of the item's permission string at a fixed position, as in "rw-r-----":
	 * owner positions 0 and 1, group 3 and 4, other 6 and 7, for read and write. It throws an
	 * exception with an empty message when the expected letter is absent, and returns null
	 * otherwise.
	 */
	private String checkFilePermission(FileItem fileItem, String hostName, String user, char permission) throws Exception{
		String permissionStr = fileItem.getFilePermissionStr();
		String uid = AppHelper.getUserID(hostName, user);
		// The owner field is compared as text with what AppHelper.getUserID returns for the caller
		// on hostName; equality selects the owner positions.
		if(fileItem.getOwner().equals(uid)){
			// check user's permission.
			int p=0; //read,
			if('w' == permission){
				p = 1;
			}
			// For "rw-r-----", the owner asking for 'w' reads position 1, which is 'w', and
			// passes.
			if(permissionStr.charAt(p)!=permission){
				throw new Exception("");
			}
		}else{
			// check the user group permission.
			String gid = AppHelper.getUserGroupID(hostName, user);
			// When the caller's group list is empty, no position is checked and the method returns
			// normally.
			if(gid != null && !gid.trim().equals("")){
				String[] gidArray = gid.trim().split(" ");
				// Group IDs are space-separated, and membership in any of them selects the group
				// positions. For "rw-r-----", a member asking for 'r' reads position 3 and passes,
				// while asking for 'w' reads position 4, '-', and throws.
				if(ArrayUtils.contains(gidArray, fileItem.getGroup())){
					int p = 3;
					if('w' == permission){
						p = 4;
					}
					if(permissionStr.charAt(p)!=permission){
						throw new Exception("");
					}
				}else{
					//check the other permission
					int p= 6;
					// Others use positions 6 and 7, so with "rw-r-----" even reading fails.
					if('w' == permission){
						p = 7;
					}
					if(permissionStr.charAt(p)!=permission){
						throw new Exception("");
					}
				}
			}											
		}
		return null;
	}

	/**
	 * This method is get the job directory list.
	 * 
	 * @param info
	 *            the UriInfo object. This object stores all parameters which
	 *            search jobs.
	 * @return An {@link Response} object include the job list which match the
	 *         search option.
	 * */
	@Override
	public Response getJobDirectoryList(UriInfo info) {
		// getJobDirectoryList answers with the job directories the caller may view, paged and
		// sorted by the query parameters and the session preference. Errors during listing are
		// only logged, and an empty table is returned with 200.
		JsonDataTableModel jobDirectoryListJson = new JsonDataTableModel();
		Preference pref = null;
		try {
			// The preference is optional; failing to read the session attribute only logs a
			// warning and leaves pref null.
			pref = (Preference) httpRequest.getSession().getAttribute(
					"jobdirectory_pref");
		} catch (Exception e) {
			logger.warn("Failed to get the job directory preference. Return "
					+ e.getMessage());
		}

		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}
		
		try {
			WorkloadListParam workloadListParam = new WorkloadListParam(info,pref);
			workloadListParam.setCurrentLoginUser(requestUser);
			workloadListParam.setLocale(httpRequest.getLocale());
			jobDirectoryListJson = getJobDirectoryListFromDB(workloadListParam);
		} catch (Exception e) {
			logger.error("Failed to get job list.\n" + e.getMessage());
		}

		return Response.ok().entity(jobDirectoryListJson).build();
	}
	
	private JsonDataTableModel getJobDirectoryListFromDB(
			WorkloadListParam wlParam) {
		// getJobDirectoryListFromDB stores the caller's ACL helper in the parameters and asks the
		// DAO for directories. It keeps those the ACL allows and copies paging and sort settings
		// back from the parameters. Any exception is recorded as a failure message on the returned
		// model instead of being thrown.
		JsonDataTableModel jobDirectoryListJson = new JsonDataTableModel();
		TableMessage tableMsgs = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		tableMsgs.setFailure(failedMsgs);

		try {
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(wlParam.getCurrentLoginUser(),wsPermissionUtil);
			wlParam.setWsJobsACL(wsJobsACL);
			
			List<Job> jobs = filterJobListByACL(workloadDao.getWorkloadDirectoryList(true, wlParam), wsJobsACL );
			List<Job> jobDirectoryList = new ArrayList<Job>();
			jobDirectoryList.addAll(jobs);
			
			jobDirectoryListJson.setRecords(jobDirectoryList);
			// Paging values, including totalRecords, are read from wlParam after the DAO call, so
			// they reflect whatever that call left in it.
			jobDirectoryListJson.setPageSize(wlParam.getPageSize());
			jobDirectoryListJson.setSort(wlParam.getSortBy());
			jobDirectoryListJson.setDir(wlParam.getOrderBy());

			jobDirectoryListJson.setStartIndex(wlParam.getStartIndex());
			jobDirectoryListJson.setTotalRecords(wlParam.getTotalRecords());
		} catch (Exception e) {
			logger.error("Failed to get job directory list.\n" + e.getMessage());
			tableMsgs.getFailure().add(e.getMessage());
			jobDirectoryListJson.setReturnMsgs(tableMsgs);
		}

		return jobDirectoryListJson;
	}
	/**
	 * Remove the job can not get the ViewPermission.
	 * @param jobList
	 * @param wsJobsACL
	 * @return
	 */
	public List<Job> filterJobListByACL(List<Job> jobList , WSJobsACLUtil wsJobsACL){
		// Keeps each job the ACL lets the caller view, and marks it when the caller may also
		// control it. The kept Job objects are the input instances, so the flag is set on them. An
		// empty input gives an empty list.
		List<Job> jobDirList = new ArrayList<Job>();
		String jobUser = null;
		String application = null;
		
		if (jobList.size()!=0){
			for (Job job: jobList){
				jobUser = job.getUser();
				application = job.getApplication();
				if (wsJobsACL.getJobsViewPermission(jobUser,application)){
					if (wsJobsACL.getJobsControlPermission(jobUser, application)){
						job.setHasControlPermission(true);
					}
					jobDirList.add(job);
				}
			}
		}
		return jobDirList;
	}
	
	/**
	 * Remove the job can not get the ViewPermission.
	 * @param jobDir
	 * @return
	 */
	public List<JobDataBean> filterJobListByACL(List<JobDataBean> jobDir){
		// Same filter for JobDataBean lists, but the caller is resolved here; a lookup failure is
		// logged and the ACL is built with a null user.
		List<JobDataBean> jobDirList = new  ArrayList<JobDataBean>();
		String jobUser = null;
		String application = null;
		
		if(jobDir.size() !=0){
			String requestUser = null;
			try {
				requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			} catch (Exception e1) {
				logger.error(e1.getMessage());
			}
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
			for(JobDataBean job:jobDir){
				jobUser = job.getUserName();
				application = job.getAppType();
				if(wsJobsACL.getJobsViewPermission(jobUser,application)){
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
	 * This method is delete the job directory.
	 * 
	 * @param removeJobIds
	 *            the job IDs that will be deleted.
	 * @return An {@link Response} object that indicates the operation is
	 *         already complete.
	 * */
	@Override
	public Response deleteJobDirectory(String removeJobIds) {
		// deleteJobDirectory handles comma-separated "jobId:index" entries one at a time. It
		// deletes the directory of each removable job and collects localized success and failure
		// messages. The response is 200 in every case, with the results carried in the model's
		// return messages.
		JsonDataTableModel jobDirList = new JsonDataTableModel();
		TableMessage map = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		List<String> successMsgs = new ArrayList<String>();

		if (logger.isDebugEnabled()) {
			logger.debug("Web serivce invokes to delete the job directory : "
					+ removeJobIds);
		}
		
		try {
			JobDataDBManage jobDBMgr = JobDataDBManage.getInstance();
			// "101:0,102:3" is handled as job 101 index 0 and job 102 index 3. An entry without
			// ":" is skipped with a debug log and adds no message.
			String[] jobIDs = removeJobIds.split(",");
			String clusterName = AppHelper.getClusterName();
			String id = null;
			String indexId = null;
			String[] jobIdArray = null;
			for (String jobID : jobIDs) {
				try {
					if (logger.isDebugEnabled()) {
						logger.debug("Delete the job directory for job " + jobID);
					}

					// get job information by job ID
					if (jobID != null && (jobID.indexOf(":") != -1)) {
						jobIdArray = jobID.split(":");
						id = jobIdArray[0];
						indexId = jobIdArray[1];
						
						JobDataBean job = jobDBMgr.getJobInfoById(id,indexId,clusterName);

						// Only a job whose removable flag equals 1 is deleted; any other value
						// adds a failure message naming the job ID.
						if (1 == job.getPathRemovable()) {
							removeJobDatainDisk(job,false);
							successMsgs.add(CommonUtil.getMessage("pacwebservice.jobs.detail.directory.delete.success.msg", 
									getCurrentLocale(),new Object[]{id}));
						} else {
						 	failedMsgs.add(CommonUtil.getMessage("pacwebservice.jobs.detail.directory.delete.fail.msg", 
						 			getCurrentLocale(),new Object[]{id}));
						 }
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("The passed parameter format is wrong: " + removeJobIds);
						}
					}
				} catch (Exception e) {
					// An exception for one entry, such as a failed rm, adds its message, and the
					// loop continues with the next entry.
					failedMsgs.add(e.getMessage());
				}
			}

			// Both lists go into the same TableMessage, so when both exist the model carries
			// failures and successes together.
			if (failedMsgs.size() > 0) {
				map.setFailure(failedMsgs);
				jobDirList.setReturnMsgs(map);
			}
			if (successMsgs.size() > 0) {
				map.setSuccess(successMsgs);
				jobDirList.setReturnMsgs(map);
			}
		} catch (Exception e) {
			logger.error("Failed to delete the job directories. Return "
					+ e.getMessage());
			failedMsgs.add(e.getMessage());
			map.setFailure(failedMsgs);
			jobDirList.setReturnMsgs(map);
		}
		
		return Response.ok().entity(jobDirList).build();
	}

	/**
	 * get and verify the active job Ids by the data paths. If there except job id not exist, stop delete the job directory.
	 * @param dataPaths
	 * @return
	 */
	@Override
	public Response getActiveJobIds(String dataPaths, String finishedIds) {
		// getActiveJobIds reports each selected job directory that an active job still uses. Each
		// entry is that active job's ID followed by the finished job IDs that pointed at the
		// directory, as "active:finished[,finished]". Entries are joined by ";", and an empty
		// string means none.
		StringBuffer jobIds = null;
		String result = "";
		Map<String, String> pathId = getPathIDMap(dataPaths,finishedIds);
		
		try {
			JobDataDBManage jobDBMgr = JobDataDBManage.getInstance();
			Set<Map.Entry<String, String>> set = pathId.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while(it.hasNext()){
				Map.Entry<String, String> entry = it.next();
				// Paths come from a HashMap, so the order of entries in the result does not follow
				// the request order.
				result = jobDBMgr.getActiveJobIdByPath(AppHelper.getClusterName(), entry.getKey());
				
				if(!"".equals(result)){
					// Paths "/a,/b" with finished IDs "1,2", where only "/a" is used by active job
					// 7, give "7:1".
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
			logger.error("Failed to get active job id in job directory when click delete button. Return " + e.getMessage());
		}
		// A database error is logged, and whatever was gathered so far is returned; nothing found
		// gives "".
		if(null == jobIds){
			jobIds = new StringBuffer("");
		}

		return Response.ok().entity(jobIds.toString()).build();
	}
	
	/**
	 * Pairs paths with finished job IDs by position and merges the IDs of repeated paths: paths
	 * "/a,/b,/a" with IDs "1,2,3" give {"/a": "1,3", "/b": "2"}. Blank paths are skipped but still
	 * use up their ID. finishedIds must have at least as many entries as dataPaths, or the lookup
	 * throws.
	 */
	private Map<String, String> getPathIDMap(String dataPaths,String finishedIds){
		Map<String, String> pathId = new HashMap<String,String>();
		String[] dataPathArray = dataPaths.split(",");
		String[] idArray = finishedIds.split(",");
		int i = 0;
		String value ="";
		for(String dataPath:dataPathArray){
			if(dataPath != null && !dataPath.trim().equals("")){
				if(pathId.get(dataPath) != null){
					value = pathId.get(dataPath)+","+idArray[i];
					pathId.remove(dataPath);
					pathId.put(dataPath, value);
				}else{
					pathId.put(dataPath, idArray[i]);
				}
			}
			i++;
		}
		
		return pathId;
	}

	/**
	 * This method is remove job directory in disk.
	 * 
	 * @param job
	 * @param isAdmin
	 * @throws Exception
	 */
	private void removeJobDatainDisk(JobDataBean job,boolean isAdmin)
			throws Exception {

		// removeJobDatainDisk deletes a job's directories with rm -rf. It works first on execution
		// hosts when DELETE_REMOTE_DIR is Y, then on the job path on the server. isAdmin chooses
		// root instead of the caller, and within this class it is called with false. The first
		// failing host stops the process with a localized exception.
		int exitValue = -1;
		// Only Y or N, in any case, are accepted; anything else, including a missing value, is
		// treated as N after a warning.
		String controlSubmitDir = GuiHelper.getInstance().getConfigValue("DELETE_REMOTE_DIR");
		if (!"Y".equalsIgnoreCase(controlSubmitDir)
				&& !"N".equalsIgnoreCase(controlSubmitDir)) {
			logger.warn("The config DELETE_REMOTE_DIR is invalid, and set default DELETE_REMOTE_DIR is N");
			controlSubmitDir = "N";
		}
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			logger.error(e1.getMessage());
		}
		
		ShellHelper shellHelper = new ShellHelper();
		// 1. do remote
		if ("Y".equalsIgnoreCase(controlSubmitDir)) {
			// Hosts come from the job's host file first, and from the request parameters only when
			// that gives none.
			List<JobExecHostVO> execHosts = JobInfoAPIUtil.getExecuteHostsFromFile(job, requestUser);
			if (execHosts.size() == 0) {
				execHosts = JobInfoAPIUtil.getExecHostsFromParam(job, httpRequest);
			}
			for (JobExecHostVO execHost : execHosts) {
				// A location of "/tmp" or "/tmp/" is never removed; it is logged and skipped.
				if (!"/tmp/".equals(execHost.getLocation())&& !"/tmp".equals(execHost.getLocation())) {
					if(isAdmin){
						exitValue = shellHelper.executeRemoteLSFCommandAsUser("rm -rf "+ shellQuote(execHost.getLocation()),
								"root", execHost.getName());
					}else{
						exitValue = shellHelper.executeRemoteLSFCommandAsUser("rm -rf "+ shellQuote(execHost.getLocation()),
								requestUser, execHost.getName());
					}
					if (logger.isDebugEnabled()) {
						logger.debug("Execute the command to delete remote job path: rm -rf "
								+ execHost.getLocation());
					}
					if (exitValue != 0) {
						logger.error("Failed to delete the job directory from the remote host "
								+ execHost.getName() + " for job "+job.getJobID());
						throw new Exception(
								CommonUtil.getMessage("pacwebservice.jobs.detail.directory.remote.spooler.delete.failed", 
										getCurrentLocale(), new Object[]{Integer.toString(job.getJobID()) , execHost.getName() }));
					}
				} else {
					logger.info("The remote job directory of job "+job.getJobID()+" is \""+
							execHost.getLocation()+"\", it is ignored to delete.");
					if (logger.isDebugEnabled()) {
						logger.debug(execHost.getLocation() + " remote spooler contains the /tmp.");
					}
				}
			}
		}
		// The server-side path is removed only when the job has one, and only after every remote
		// deletion succeeded.
		if (null != job.getPath()) {
			// 2. do local
			if(isAdmin){
				exitValue = shellHelper.executeLSFCommandAsUser("rm -rf " + shellQuote(job.getPath()), "root");
			}else{
				exitValue = shellHelper.executeLSFCommandAsUser("rm -rf " + shellQuote(job.getPath()), requestUser);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Execute the command to delete job path: rm -rf "+ job.getPath());
			}
			if (exitValue != 0) {
				logger.error("Failed to delete the job directory from the PAC Server for job "+job.getJobID());
				// This message uses the overload without a locale, unlike the remote failure
				// message above.
				throw new Exception(CommonUtil.getMessage("pacwebservice.jobs.detail.directory.pacserver.spooler.delete.failed"
						,Integer.toString(job.getJobID())));
			}
		}
	}

	
	
	/**
	 * Joins stderr then stdout and drops backticks and single quotes, so "cp: cannot stat 'x'"
	 * becomes "cp: cannot stat x".
	 */
	private String getShellErrorMsg(ShellHelper shellHelper) {
		String errorMsg = shellHelper.getStderr() + shellHelper.getStdout();
		errorMsg = errorMsg.replaceAll("`", "");
		errorMsg = errorMsg.replaceAll("'", "");

		return errorMsg;
	}

	/**
	 * Wraps a value in single quotes so the shell treats it as one literal argument.
	 */
	private static String shellQuote(String value) {
		// Each quote is replaced by closing the string, adding an escaped quote and reopening it,
		// so O'Brien becomes 'O'\''Brien'. The value must not be null.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	private String permissionDeniedMsgToFile(ShellHelper shellHelper, String i18nStr, String filePaths) {
		
		// The shell's error text is logged and inserted as the only argument of the localized
		// message.
		String errorMsg = getShellErrorMsg(shellHelper);
		logger.error(errorMsg);
		
		return CommonUtil.getMessage(i18nStr, getCurrentLocale(),new Object[]{errorMsg});
	}
	
	/**
	 * Create an error message with permission denied command.
	 * @param output
	 * @param i18nStr
	 * @return
	 */
	private String permissionDeniedMsgToFile(String output, String i18nStr ){
		// Variant for operations that already return their error text as a string.
		logger.error(output);
		return CommonUtil.getMessage(i18nStr, getCurrentLocale(),new Object[]{output});
	}
	
	private Locale getCurrentLocale() {
		Locale locale = null;
		// The locale comes from the injected request, else from the Struts request, else
		// Locale.US.
		if (null == httpRequest) {
			if(ServletActionContext.getRequest() != null) {
				locale = ServletActionContext.getRequest().getLocale();
			}else {
				locale = Locale.US;
			}
		
		} else {
			locale = httpRequest.getLocale();
		}
		return locale;
	}
	/**
	 * GET variant of downloadFile; supports files on remote spooler hosts.
	 */
	@Override
	public Response downloadFileGet(String filePath, String hostName) {
		return downloadFile(filePath, hostName);
	}
	
	@Override
	public Response getConfigPath() {
		// getConfigPath returns the repositories the caller may view as JSON. A failure to
		// identify the caller is only logged, and the lookup runs with a null user.
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			logger.error(e1.getMessage());
		}
		
		List<RepositoryBean> reposList = wsPermissionUtil.getReposByPermission(requestUser, Permission.VIEW);
		String reposJson = UploadFiles.buildReposListJson(reposList, requestUser);
		return Response.ok().entity(reposJson).build();
	}
	
	@Override
	public Response checkDepScript(String script,String winScript,String appName) {
		// checkDepScript checks that an application's dependency scripts exist; the Linux script
		// must also be executable by the caller. Relative names are resolved in the draft
		// directory of appName, so "run.sh" for app "demo" becomes sdfPath + DRAFT_PATH +
		// "demo/run.sh". Errors carry message keys rather than text.
		String appPath = ApplicationHelper.sdfPath + AppManage.DRAFT_PATH+appName+File.separator;
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponseWithoutMessage(e1);
		}
		// The Linux implementation is used for both scripts.
		IDataOperation dataOperation = new LinuxDataOperationImpl();
		List<FileItem> fileDataList = null;
		
		try{
			if(script != null && !"".equals(script.trim())){
				if(!script.startsWith(File.separator)){
					 script = appPath + script;
				}
				 try {
					 fileDataList = dataOperation.fileListItems(requestUser, script, null, false);
				 }catch (Exception e1) {
					 throw new Exception("portal.not.exist");
				 }
					// An empty listing makes get(0) throw outside the inner try, so the outer
					// handler returns that exception's message instead of a key.
					FileItem f = fileDataList.get(0);
					try {
					// Failing the execute check is reported with the key "portal.no.permission".
					checkFileExecPermission(f, requestUser, 'x');
					}catch (Exception e1) {
						throw new Exception("portal.no.permission");

					}
			}
			
		}catch (Exception e1) {
			ErrorMessage error = new ErrorMessage(e1.getMessage());
			return Response.serverError().entity(error).build();
		}
		try{
			if(winScript != null && !"".equals(winScript.trim())){
				if(!winScript.startsWith(File.separator)){
					 winScript = appPath + winScript;
				}
				 try {
					 // Only existence is checked for winScript; a listing failure gives
					 // "dc.not.exist".
					 fileDataList = dataOperation.fileListItems(requestUser, winScript, null, false);
				 }catch (Exception e1) {
					 throw new Exception("dc.not.exist");
				 }
			}
			
		}catch (Exception e1) {
			ErrorMessage error = new ErrorMessage(e1.getMessage());
			return Response.serverError().entity(error).build();
		}
		return Response.ok().build();
	}
	
	/*
	 *Judge it has the execute permission or not
	 */
	private void checkFileExecPermission(FileItem fileItem, String requestUser, char permission) throws Exception{
		// Reads the execute letter from the permission string on the local host: owner position 2,
		// group 5, other 8. Any other permission character selects positions 1, 4 and 7. With
		// "rwxr-x---", the owner and group members pass and others fail. As in
		// checkFilePermission, an empty group list skips the check.
		String permissionStr = fileItem.getFilePermissionStr();
		String uid = AppHelper.getUserID(null, requestUser);
		if(fileItem.getOwner().equals(uid)){
			// check user's permission.
			int p=1;
			if('x' == permission){
				p = 2;
			}
			if(permissionStr.charAt(p)!=permission){
				throw new Exception("");
			}
		}else{
			// check the user group permission.
			String gid = AppHelper.getUserGroupID(null, requestUser);
			if(gid != null && !gid.trim().equals("")){
				String[] gidArray = gid.trim().split(" ");
				if(ArrayUtils.contains(gidArray, fileItem.getGroup())){
					int p = 4;
					if('x' == permission){
						p = 5;
					}
					if(permissionStr.charAt(p)!=permission){
						throw new Exception("");
					}
				}else{
					//check the other permission
					int p= 7;
					if('x' == permission){
						p = 8;
					}
					if(permissionStr.charAt(p)!=permission){
						throw new Exception("");
					}
				}
			}											
		}
		
		
	}
	/**
	 * loadJobAdditionalInfo returns, as a JSON array, the data graph files and custom link files
	 * found in the listed jobs' directories; jobs with neither are left out. A null or empty input
	 * returns null instead of a Response.
	 */
	@Override
	public Response loadJobAdditionalInfo(String jobsInfo) {
		
		/*
		 * input param-> jobId|jobStatus|appType|<prefix>:<jobDir>, . . .
		 * 
		 */

		if (null != jobsInfo && !jobsInfo.isEmpty()) {

			String[] _jobInfo = jobsInfo.split(",");
			Map<String, String> dgMap = new HashMap<>();
			JSONArray jobDGArray = new JSONArray();
			JSONObject jobDG;
			boolean dgFlag = false, linkFlag = false;
			for (String jobStr : _jobInfo) {
				jobDG = new JSONObject();
				// Fields split on "|": j[0] job ID, j[1] status, j[2] application type, j[3]
				// "<prefix>:<jobDir>". j[2] is read before the try, so an entry with fewer than
				// three fields throws out of the method.
				String[] j = jobStr.split("\\|");
				String appDGinfo = dgMap.get(j[2]);
				try {
					if (appDGinfo == null) {
						// The application JSON is read through getDGinfo. appPath is added only
						// when that read produced content, and it points at the published file if
						// that exists and at the draft otherwise.
						appDGinfo = getDGinfo(new ShellHelper(), j[2]);
						if (!appDGinfo.isEmpty()) {
							dgMap.put(j[1], appDGinfo);
							Path _appJsonFile = Paths.get(ApplicationHelper.sdfPath + "published" + File.separator + j[2]
									+ File.separator + j[2] + ".json");
							if (!_appJsonFile.toFile().exists()) {
								_appJsonFile = Paths.get(ApplicationHelper.sdfPath + "draft" + File.separator + j[2]
										+ File.separator + j[2] + ".json");
							}
							jobDG.put("appPath", _appJsonFile.toString());
						}
					}

					jobDG.put("jobid", j[0]);
					// Data graph files are searched only for jobs whose application JSON was
					// found.
					if (appDGinfo != null && !appDGinfo.isEmpty()) {
						List<String> dgFiles = getDGfiles(j, appDGinfo);
						if (dgFiles != null) {
							jobDG.put("jobDGInfo", appDGinfo);
							jobDG.put("jobDGFiles", dgFiles);
							dgFlag = true;
						}
					}
					// Custom links are searched in the job directory unless the status contains
					// "PENDING".
					if (!j[1].contains("PENDING")) {
						List<String> lFiles = getCusLink(jobDG, j, ".joblink");
						if (lFiles != null) {
							jobDG.put("jobCusLink", lFiles);
							linkFlag = true;
						}
					}
					// An entry is kept when either kind of file list was produced.
					if (linkFlag || dgFlag) {
						jobDGArray.add(jobDG);
					}
					// Both flags are reset for the next job.
					linkFlag = dgFlag = false;
				} catch (Exception e) {
					// Any error for one job, such as a missing directory or bad JSON, is logged at
					// debug level, and only that job is skipped.
					logger.debug("Error occured while parsing json string of data graph info for job[" + j[0]
							+ "] appTemplate[" + j[2] + "], error details:" + e.getMessage());
				}
			}

			return Response.ok().entity(jobDGArray.toString()).build();
		}
		return null;
	}
	
	/**
	 * getCusLink returns the absolute paths of the files in the job directory that match
	 * wildcardName, or null when none match. The directory is the text after the first ":" of the
	 * fourth field, so "spool:/home/u/job1" gives "/home/u/job1".
	 */
	private List<String> getCusLink(JSONObject jobJson, String[] job, String wildcardName) {
		String jobdir = job[3].split(":")[1];
		List<String> jfiles = null;
		if(null!= jobdir && !jobdir.isEmpty()){
			File dir = new File(jobdir);
			FileFilter fileFilter = new WildcardFileFilter(wildcardName);
			// listFiles returns null when the directory does not exist; the resulting exception is
			// caught by the caller and the job is skipped.
			File[] files = dir.listFiles(fileFilter); 
			if (files.length != 0) {
				jfiles = new ArrayList<>(3);
				for(int i = 0;i<files.length;i++){
					jfiles.add(files[i].getAbsolutePath());
				}
			}
		}
		return jfiles;

	}
	/**
	 * getDGfiles parses dgInfo as a JSON array and, for each element, lists the files in the job
	 * directory that match its "dgFileType" wildcard, for example "*.vtk". Matches from every
	 * pattern are appended, so overlapping patterns repeat files. A missing directory gives an
	 * empty list, never null.
	 */
	private List<String> getDGfiles(String[] job, String dgInfo) throws JSONException, SerializeException {
		String jobdir = job[3].split(":")[1];

		List<String> jfiles = new ArrayList<String>();
		if (null != jobdir && !jobdir.isEmpty()) {

			JSONArray dgInfoJson = JSONUtil.fromObjectToJSONArray(dgInfo);
			if (Files.exists(Paths.get(jobdir))) {
				File dir = Paths.get(jobdir).toFile();
				for (int i = 0; i < dgInfoJson.length(); i++) {
					JSONObject e = dgInfoJson.getJSONObject(i);
					FileFilter fileFilter = new WildcardFileFilter(e.getString("dgFileType"));
					File[] files = dir.listFiles(fileFilter);
					if (files.length != 0) {
						for (File f : files) {
							jfiles.add(f.getAbsolutePath());
						}
					}
				}
			}
		}
		return jfiles;
	}
	
    /**
     * getDGinfo reads an application's JSON as root, preferring the published copy and falling
     * back to the draft. It returns "" when neither can be read, and also returns "" before
     * building any path for names equal to ".." or containing the separator.
     */
    private String getDGinfo(ShellHelper sh, String appType){

		String dgInfo="";
		if("..".equals(appType) || appType.contains(File.separator)) {
			return dgInfo;
		}
		
		// try to search and return published app json
		int exitValue;
		String fpath = ApplicationHelper.sdfPath + "published" + File.separator + appType + File.separator + appType + ".json";

		exitValue = sh.executeLSFCommandAsUser("cat " + shellQuote(fpath), "root");
		if(exitValue == 0)
			dgInfo = sh.getStdout();
			
		// try to search and return non-published app json
		if (dgInfo.isEmpty()) {
			fpath = ApplicationHelper.sdfPath + "draft" + File.separator + appType + File.separator + appType + ".json";
			exitValue = sh.executeLSFCommandAsUser("cat " + shellQuote(fpath), "root");
			if(exitValue == 0)
				dgInfo = sh.getStdout();
		}
		
		return dgInfo;
    }
}
