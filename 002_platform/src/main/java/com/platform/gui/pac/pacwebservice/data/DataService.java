/*
 * Serves a JAX-RS resource under /data that lets the logged-in user browse, search, inspect, view,
 * edit, tail, compress, uncompress, copy, move, rename, delete and download files, and list or
 * delete job directories. Listing endpoints choose an IDataOperation from DataOperationFactory by
 * path, rewrite each FileItem's name, location and absolute path, and sort the result. File
 * actions build shell command strings, wrapping user-supplied paths with shellQuote, and run them
 * through ShellHelper as the requesting user, either through a repository wrapper or on a named
 * host. Most actions first resolve a RepositoryBean: under limited access the folder must match a
 * configured repository and, unless it is a job directory, pass reposPermCheck against the user's
 * role permissions. Plain-text endpoints return null on success and a localized message on
 * failure.
 */
package com.platform.gui.pac.pacwebservice.data;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.exception.LogicException;
import com.platform.gui.pac.job.api.JobInfoAPIUtil;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WebServiceUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.JavaScriptUtil;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.RepositoryHelper;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.model.WorkloadListParam;

import jakarta.annotation.PreDestroy;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;
import jakarta.ws.rs.core.UriInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.ContentDisposition;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * This an API for data
 */
@Path("/data")
public class DataService extends BaseWebservice{

	static Logger logger = Logger.getLogger(DataService.class);
	/**
	 * Size limit in megabytes for /action/view. verifySize divides the byte count by 1024*1024
	 * before comparing, so 11,000,000 bytes (about 10.49 MB) is refused while 10,485,760 bytes
	 * (exactly 10 MB) is allowed.
	 */
	static final int MAX_VIEW_SIZE = 10;
	/**
	 * Raw MAX_FILE_SIZE_EDIT config value, read once when the class loads. verifyFileSize replaces
	 * a null or empty value with "10M" and strips everything but digits and dots, so "20M" means
	 * 20 MB. The field is static and is reassigned, so that replacement is seen by every later
	 * request.
	 */
	static String MAX_OPEN_SIZE = GuiHelper.getInstance().getConfigValue("MAX_FILE_SIZE_EDIT");

	/**
	 * Used by reposPermCheck to substitute the user's environment values into repository
	 * descriptions before prefix matching.
	 */
	private static VariableHelper varHelper = VariableHelper.getInstance();
	/**
	 * The local host name and address are resolved once here. reposPermCheck lets a repository
	 * description that has no host part also match paths prefixed with either of them.
	 */
	private static String hostname;
	private static String hostip;
	static {
		try {
			// getLocalHost can throw when the local name does not resolve. The catch keeps class
			// loading alive and leaves both values empty, so reposPermCheck's prefixed form
			// becomes ":" plus the description.
			InetAddress ina=InetAddress.getLocalHost();
        	hostname = ina.getHostName();
			hostip = ina.getHostAddress();
		} catch (Exception e) {
			logger.error(e);
			hostname = "";
			hostip = "";
		}
	}

	/**
	 * Leaves the inherited httpRequest unset, so getCurrentLocale falls back to the Struts request
	 * or Locale.US.
	 */
	public DataService(){
		
	}
	
	/**
	 * Request-scoped constructor. It keeps the injected request for the bundle lookups below and
	 * puts the caller's locale in LocaleUtil's thread-local value. Without a request it falls back
	 * to LocaleUtil.getLocale().
	 */
	public DataService(@Context HttpServletRequest httpRequest){
		if(httpRequest != null){
		this.httpRequest = httpRequest;
		LocaleUtil.setWebserviceUserLocale(httpRequest.getLocale());
		}else{
			LocaleUtil.setWebserviceUserLocale(LocaleUtil.getLocale());
		}
	}
	/**
	 * Runs when the resource instance is destroyed and removes the thread-local locale set in the
	 * constructor, so a reused worker thread does not carry one caller's locale into the next
	 * request.
	 */
	@PreDestroy
	public void clearLocale(){
		LocaleUtil.clearThreadLocalValue();
	}
	/**
	 * Get data file list and return to JSON.
	 * 
	 * @param FormParam dataPath
	 * @param FormParam hostName
	 * @param FormParam sortBy Sort
	 * @param FormParam orderBy asc and desc
	 * @param FormParam pageNum Not used now.
	 * @param FormParam pageSize Not used now.
	 * @return JSON format data file list
	 */
	@SuppressWarnings("unchecked")
	@Path("/list")
    @POST
    @Produces("application/json")
	public JsonDataTableModel getFileDataList(@FormParam("dataPath") String dataPath, 
			@FormParam("hostName") String hostName,
			@FormParam("sortBy") String sortBy, @FormParam("orderBy") String orderBy,
			@FormParam("pageNum") int pageNum, @FormParam("pageSize") int pageSize) {

		// The concatenation is guarded so that it only happens when debug logging is on.
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to get the data list. Parameters:"
					+ "\ndataPath:" + dataPath + "\nhostName:" + hostName
					+ "\nsortBy:" + sortBy + "\norderBy:" + orderBy
					+ "\npageNum:" + pageNum + "\npageSize:" + pageSize);
		}
		
		
		logger.error("HERE IS JUST FOR TESTING===============");
		
		
		// The model carries either records or, after a failure, a TableMessage whose failure list
		// holds a single message. Clients tell the two apart by whether returnMsgs is set.
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		TableMessage map = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		// Get file list
		List<FileItem> fileDataList = null;
		// The listing runs as this user, so what comes back reflects that user's file access.
		String user = this.getUserInfo().getUsername();
	
		// A trailing separator is added before the factory sees the path, so "/home/u" is handled
		// as "/home/u/" both by the factory and by the joins below.
		if(!dataPath.endsWith(File.separator)){
			dataPath = dataPath+File.separator;
		}
	    DataOperationFactory factory = DataOperationFactory.getInstance();
	    IDataOperation dataOperation = factory.getDataOperationObj(dataPath);
		
		try {
			fileDataList = dataOperation.fileListItems(user, dataPath, hostName,
					false);
            if (!dataPath.endsWith(File.separator)) {
				dataPath += File.separator;
			}
			// A name that already contains a separator is treated as a full path and split. For
			// example, "/data/a/b.txt" gives location "/data/a" and name "b.txt". A bare name is
			// joined to dataPath, so "b.txt" under "/data/a/" gives absolute path "/data/a/b.txt"
			// and location "/data/a/", which keeps the trailing separator.
			for (FileItem item : fileDataList) {
				String name = item.getName();
				if (name.indexOf(File.separator) != -1) {
					item.setAbsolutePath(name);
					String location = name.substring(0, name
							.lastIndexOf(File.separator));
					item.setLocation(location);
					item.setName(name.substring(location.length() + 1));
				} else {
					item.setAbsolutePath(dataPath + name);
					item.setLocation(dataPath);
				}		
				// A JavaScript-escaped copy of the path is kept for embedding in page script, next
				// to the raw absolute path.
				item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));
			}
		} catch (IOException e) {
			// An IOException message is passed to the client unchanged as the only failure entry.
			logger.error("Failed to get the data list. Return " + e.getMessage());
			failedMsgs.add(e.getMessage());
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		} catch (Exception e) {
			// For any other exception, the message is treated as a key in the job resource bundle
			// for the request locale, and the "_DIR_" placeholder in the result is replaced with
			// dataPath. If that lookup throws, the raw exception message is used instead.
			logger.error("Failed to get the data list. Return " + e.getMessage());
			try {
                // Used to internationalize the dir name.
				String errorMsg = MessageUtil
						.getMessage(
								ResourceBundle
										.getBundle(
												"com.platform.gui.pac.job.package",
												httpRequest.getLocale()),
								e.getMessage(), new String[0]);
				failedMsgs.add(errorMsg.replaceAll("_DIR_", dataPath));
			} catch (Exception ex) {
				failedMsgs.add(e.getMessage());
			}
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		}
		// When no sort column or order is sent, the list is sorted by name ascending. Only the
		// exact string "asc" selects ascending, so "ASC" or any other value sorts descending.
		if ( null == sortBy ){
			sortBy = "name";
		}
		if ( null == orderBy ){
			orderBy = "asc";
		}
		fileDataJson.setSort(sortBy);
		fileDataJson.setDir(orderBy);
		SortOrder sortOrder = orderBy.equals("asc")? SortOrder.ASC:SortOrder.DESC;
		// The return value is not assigned, so the helper reorders the given list itself before it
		// is attached as the records.
		WebServiceUtil.sortFilesByDirSep(fileDataList, sortBy, sortOrder);

		fileDataJson.setRecords(fileDataList);

		return fileDataJson;
	}
	
	/**
	 * Get data file list and return to JSON.
	 * 
	 * @param FormParam dataPath
	 * @param FormParam hostName
	 * @param FormParam sortBy Sort
	 * @param FormParam orderBy asc and desc
	 * @param FormParam pageNum Not used now.
	 * @param FormParam pageSize Not used now.
	 * @return JSON format data file list
	 */
	@Path("/listDirectory")
    @POST
    @Produces("application/json")
	public JsonDataTableModel listDirectory(@FormParam("dataPath") String dataPath, 
			@FormParam("hostName") String hostName,
			@FormParam("sortBy") String sortBy, @FormParam("orderBy") String orderBy,
			@FormParam("pageNum") int pageNum, @FormParam("pageSize") int pageSize) {
		
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		TableMessage map = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		// Get file list

		List<FileItem> fileDataList ;
		try {
			// listed as the user, hidden files too; each entry is then described from its path
			IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(dataPath);
			dataOperation.showHiddenFile(true);
			// Unlike the list endpoint, the host passed to the listing is null, so the hostName
			// form value is ignored. dataPath is not given a trailing separator, and the sort and
			// paging values are not sent on to the listing.
			fileDataList = dataOperation.fileListItems(this.getUserInfo().getUsername(), dataPath, null, false).stream()
					.map(item -> new FileItem(new File(item.getAbsolutePath())))
					.collect(Collectors.toList());
		} catch (IOException e) {
			logger.error("Failed to get the data list. Return " + e.getMessage());
			failedMsgs.add(e.getMessage());
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		} catch (Exception e) {
			logger.error("Failed to get the data list. Return " + e.getMessage());
			try {
				String errorMsg = MessageUtil
						.getMessage(
								ResourceBundle
										.getBundle(
												"com.platform.gui.pac.job.package",
												httpRequest.getLocale()),
								e.getMessage(), new String[0]);
				failedMsgs.add(errorMsg.replaceAll("_DIR_", dataPath));
			} catch (Exception ex) {
				failedMsgs.add(e.getMessage());
			}
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		}
		// The defaults and the rule that anything other than "asc" means descending are the same
		// as in getFileDataList.
		if ( null == sortBy ){
			sortBy = "name";
		}
		if ( null == orderBy ){
			orderBy = "asc";
		}
		fileDataJson.setSort(sortBy);
		fileDataJson.setDir(orderBy);
		SortOrder sortOrder = orderBy.equals("asc")? SortOrder.ASC:SortOrder.DESC;
		WebServiceUtil.sortFilesByDirSep(fileDataList, sortBy, sortOrder);

		fileDataJson.setRecords(fileDataList);

		return fileDataJson;
	}

	/**
	 * Get data file list and return to JSON.
	 *
	 * @param FormParam dataPath
	 * @param FormParam hostName
	 * @return JSON format data file list
	 */
	@Path("/searchDirectory")
	@POST
	@Produces("application/json")
	public JsonDataTableModel searchDirectory(@FormParam("dataPath") String dataPath,
										 @FormParam("hostName") String hostName,
										 @FormParam("key") String key) {

		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		TableMessage map = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		List<FileItem> fileDataList ;
		try {
			// the folder and all below it listed as the user, hidden files too; each match is then described from its path
			IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(dataPath);
			dataOperation.showHiddenFile(true);
			String user = this.getUserInfo().getUsername();
			// Joins the listing called with true and the recursive listing, then keeps entries
			// whose name contains key, ignoring case, so key "LOG" matches "run.log". A null key
			// raises inside the stream, and the generic catch below reports it.
			fileDataList = java.util.stream.Stream.concat(dataOperation.fileListItems(user, dataPath, null, true).stream(),
					dataOperation.fileListItemsRecursive(user, dataPath, null, false).stream())
					.filter(item -> item.getName().toLowerCase().contains(key.toLowerCase()))
					.map(item -> new FileItem(new File(item.getAbsolutePath())))
					.collect(Collectors.toList());


		} catch (IOException e) {
			logger.error("Failed to get the data list. Return " + e.getMessage());
			failedMsgs.add(e.getMessage());
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		} catch (Exception e) {
			logger.error("Failed to get the data list. Return " + e.getMessage());
			try {
				String errorMsg = MessageUtil
						.getMessage(
								ResourceBundle
										.getBundle(
												"com.platform.gui.pac.job.package",
												httpRequest.getLocale()),
								e.getMessage(), new String[0]);
				failedMsgs.add(errorMsg.replaceAll("_DIR_", dataPath));
			} catch (Exception ex) {
				failedMsgs.add(e.getMessage());
			}
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		}
		// No sort parameters are accepted here, so the matches are always ordered by name
		// ascending.
		fileDataJson.setSort("name");
		fileDataJson.setDir("asc");
		WebServiceUtil.sortFilesByDirSep(fileDataList, "name", SortOrder.ASC);

		fileDataJson.setRecords(fileDataList);

		return fileDataJson;
	}

	/**
	 * Get data file list and return to JSON.
	 * This method will set the folder ahead of file in the file list.
	 * But the file is listed alphabetically.
	 * 
	 * @param FormParam dataPath
	 * @param FormParam hostName
	 * @param FormParam sortBy
	 * @param FormParam orderBy asc and desc
	 * @param FormParam pageNum  Not used now.
	 * @param FormParam pageSize Not used now.
	 * @return JSON format data file list
	 */
	@SuppressWarnings("unchecked")
	@Path("/list/folderformat")
    @POST
    @Produces("application/json")
	public JsonDataTableModel getFileDataListFolderFormat(@FormParam("dataPath") String dataPath, 
			@FormParam("hostName") String hostName,
			@FormParam("sortBy") String sortBy, @FormParam("orderBy") String orderBy,
			@FormParam("pageNum") int pageNum, @FormParam("pageSize") int pageSize) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to get the data list. Parameters:"
					+ "\ndataPath:" + dataPath + "\nhostName:" + hostName
					+ "\nsortBy:" + sortBy + "\norderBy:" + orderBy
					+ "\npageNum:" + pageNum + "\npageSize:" + pageSize);
		}
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		// A blank or whitespace-only path returns an empty model that has no records and no
		// messages, and no listing is run.
		if ("".equals(dataPath.trim())){
			return fileDataJson;
		}
		TableMessage map = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		// Get file list
		List<FileItem> fileDataList = null;
		String user = this.getUserInfo().getUsername();
		DataOperationFactory factory = DataOperationFactory.getInstance();
		IDataOperation dataOperation = factory.getDataOperationObj(dataPath);
		
		try {
			String fileSeparator = File.separator;
			fileDataList = dataOperation.fileListItems(user, dataPath, hostName,
					false);
            if (!dataPath.endsWith(fileSeparator)) {
				dataPath += fileSeparator;
			}
			// After the separator is appended, backslashes in dataPath and in each name become
			// forward slashes. On a server whose File.separator is "/", a returned name "a\\b.txt"
			// therefore becomes "a/b.txt" and is split like a full path.
			dataPath = dataPath.replaceAll("\\\\", "/");
			for (FileItem item : fileDataList) {
				String name = item.getName().replaceAll("\\\\", "/");
				if (name.indexOf(fileSeparator) != -1) {
					item.setAbsolutePath(name);
					String location = name.substring(0, name
							.lastIndexOf(fileSeparator));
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
			failedMsgs.add(e.getMessage());
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		} catch (Exception e) {
			logger.error("Failed to get the data list. Return " + e.getMessage());
			try {
                // Used to internationalize the dir name.
				String errorMsg = MessageUtil
						.getMessage(
								ResourceBundle
										.getBundle(
												"com.platform.gui.pac.job.package",
												httpRequest.getLocale()),
								e.getMessage(), new String[0]);
				failedMsgs.add(errorMsg.replaceAll("_DIR_", dataPath));
			} catch (Exception ex) {
				failedMsgs.add(e.getMessage());
			}
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		}
		if ( null == sortBy ){
			sortBy = "name";
		}
		if ( null == orderBy ){
			orderBy = "asc";
		}
		fileDataJson.setSort(sortBy);
		fileDataJson.setDir(orderBy);
		SortOrder sortOrder = orderBy.equals("asc")? SortOrder.ASC:SortOrder.DESC;
		WebServiceUtil.sortFilesByDirSep(fileDataList, sortBy, sortOrder);
		// This runs on the list after the column sort, so the folder-first arrangement is built
		// from the already sorted entries.
		WebServiceUtil.folderSortOrderFormat(fileDataList);
		
		fileDataJson.setRecords(fileDataList);

		return fileDataJson;
		}
	
	/**
	 * Make a directory
	 * 
	 * @param filePath
	 * @param hostName
	 * @return null on success, otherwise an error message
	 */
	@POST
	@Path("/action/mkdir")
	@Produces("text/plain")
	public String doMkdir(@FormParam("filePath") String filePath, @FormParam("hostName") String hostName) {
		DataOperationFactory factory = DataOperationFactory.getInstance();
		IDataOperation dataOperation = factory.getDataOperationObj(filePath);
		
		try {
			String userName = getUserInfo().getUsername();
			// The parent folder is the text before the last "/". A path with no "/" makes
			// substring throw, and the catch returns that exception's message as plain text.
			String folderPath = filePath.substring(0,filePath.lastIndexOf("/"));
			// Any non-null host, including an empty one, prefixes the folder with "host:". For
			// example, "h1" and "/data/new" give "h1:/data".
			if(hostName!=null||"".equals(hostName)){
				folderPath = hostName+":"+filePath.substring(0,filePath.lastIndexOf("/"));
			}
			RepositoryHelper helper = RepositoryHelper.getInstance();
			RepositoryBean repos = null;
			// Under limited access, the parent folder must match a configured repository.
			// Job-directory repositories skip the role check, and any other repository needs
			// CONFIGURE_CONTROL from reposPermCheck. Without limits, reposHostCheck picks the
			// repository and no role check runs. Either way, the bean is passed to the data
			// operation.
			if(helper.isAccessLimit()){
				repos = helper.reposPathCheck(userName, folderPath);
            	if (repos != null) { // Repository configured with user or user group.
					if (!"jobDir".equalsIgnoreCase(repos.getType()) && !reposPermCheck(userName, folderPath, Permission.CONFIGURE_CONTROL)) {
						throw new LogicException("Cannot create directory under '" + filePath
								+ "': Permission denied");
					}
				}else{
					throw new LogicException("Cannot create directory under '" + filePath
							+ "': This directory is not configured in Repository.xml.");
				}
			}else{
				repos = helper.reposHostCheck(userName, folderPath);
            }
				
			// newFolder returns null on success. Otherwise it returns the command output, which is
			// wrapped in the localized permission-denied message.
			String output = dataOperation.newFolder(userName, filePath, hostName, repos);
			if (output == null) { // Successed to execute	
				return null;
			}
			// Permission denied
			return permissionDeniedMsgToFile(output, "job.data.mkdir.permission.denied");
		}catch (Exception e) {
			logger.error("Failed to mkdir " + filePath + ". Return " + e.getMessage());
			return e.getMessage();
		}
	}
	/**
	 * Rename a file
	 * 
	 * @param oldFilePath
	 * @param newFilePath
	 * @param hostName
	 * @return null on success, otherwise an error message
	 */
	@POST
	@Path("/action/rename")
	@Produces("text/plain")

	public String doRename(@FormParam("oldFilePath") String oldFilePath, @FormParam("newFilePath") String newFilePath
			,@FormParam("hostName") String hostName) {
		List<FileItem> fileDataList = null;
		String userName =  getUserInfo().getUsername();
		
		DataOperationFactory factory = DataOperationFactory.getInstance();
		
		IDataOperation dataOperation = factory.getDataOperationObj(newFilePath);
		// The repository checks are made against the parent folder of the new path, with the same
		// host prefixing as doMkdir.
		String folderPath = newFilePath.substring(0,newFilePath.lastIndexOf("/"));
		if(hostName!=null||"".equals(hostName)){
			folderPath = hostName+":"+newFilePath.substring(0,newFilePath.lastIndexOf("/"));
		}
		RepositoryHelper helper = RepositoryHelper.getInstance();
		RepositoryBean repos = null;
		// The access check has its own try block, so a denial returns before the existence check
		// or the rename is attempted.
		try{
			if(helper.isAccessLimit()){
				repos = helper.reposPathCheck(userName, folderPath);
				if(repos != null){
					if (!"jobDir".equalsIgnoreCase(repos.getType()) && !reposPermCheck(userName, folderPath, Permission.CONFIGURE_CONTROL)) {
						//No configure/control permission, cannot rename file/folder.
						throw new LogicException("Cannot rename '" + folderPath
								+ "': Permission denied");
					}
				}else{
					throw new LogicException("Cannot rename '" + folderPath
							+ "': This directory is not configured in Repository.xml.");
				}
			}else{
				repos = helper.reposHostCheck(userName, folderPath);
			}
		}catch(Exception e){
			logger.error(e.getMessage());
			return e.getMessage();
		}
		
		try{						
			// The wrapped path is only used for its last component in the "file exists" message.
			CWESafeFile _f = new CWESafeFile(newFilePath);
			// Listing the target path with the true flag finds any existing entry. A non-empty
			// result means the name is already taken, and the localized exists message is returned
			// without renaming.
			fileDataList = dataOperation.fileListItems(userName,
							newFilePath,hostName,true, repos);
			if(fileDataList.size() > 0) {//The target file or folder is already exists.
				ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.job.package", httpRequest.getLocale());
				
				return MessageUtil.getMessage(bundle,"job.data.detail.file.exist",new String[]{_f.getName()});
			}
		}catch(Exception e){
			if(logger.isDebugEnabled()) {
				logger.debug(e.getMessage());
			}
		}	
		try{						
			// renameFile follows the same contract as newFolder: null means success, and anything
			// else is output to wrap in the rename-denied message.
			String output = dataOperation.renameFile(userName, oldFilePath, newFilePath, hostName, repos);
			if (output == null) { // Successed to execute	
				return null;
			}
			// Permission denied
			return permissionDeniedMsgToFile(output, "job.data.rename.permission.denied");
		}catch (Exception e) {
			logger.error("Failed to rename " + oldFilePath + ". Return " + e.getMessage());
			return e.getMessage();
		}	
	}
	/**
	 * Delete a file
	 * 
	 * @param directories
	 * @param filePath
	 * @param hostName
	 * @return null on success, otherwise an error message
	 */
	@POST
	@Path("/action/delete")
	@Produces("text/plain")

	public String doDelete(@FormParam("directories") String directories, @FormParam("filePath") String files, @FormParam("hostName") String hostName) {
		DataOperationFactory factory = DataOperationFactory.getInstance();
		// The operation is chosen from the directories and files values joined together, so either
		// part can make the factory treat the request as a Windows-style path.
		IDataOperation dataOperation = factory.getDataOperationObj(directories + files);		
		try{
			String userName =  getUserInfo().getUsername();
			// Repository checks use the parent of the files value, with the host prefix rule used
			// elsewhere in this class.
			String folderPath = files.substring(0,files.lastIndexOf("/"));
			if(hostName!=null||"".equals(hostName)){
				folderPath = hostName+":"+files.substring(0,files.lastIndexOf("/"));
			}
			RepositoryHelper helper = RepositoryHelper.getInstance();
			RepositoryBean repos = null;
			if(helper.isAccessLimit()){
				repos = helper.reposPathCheck(userName, folderPath);
				if(repos != null){
					if (!"jobDir".equalsIgnoreCase(repos.getType()) && !reposPermCheck(userName, folderPath, Permission.CONFIGURE_CONTROL)){
						//No configure/control permission, cannot remove file/folder.
						throw new LogicException("Cannot remove under '" + folderPath
								+ "': Permission denied");
					}
				}else{
					throw new LogicException("Cannot remove under '" + folderPath
							+ "': This directory is not configured in Repository.xml.");
				}
			}else{
				repos = helper.reposHostCheck(userName, folderPath);
			}
			String output = dataOperation.deleteFile(userName, directories, files, hostName, repos);
			if (output == null) { // Successed to execute	
				return null;
			}
			// For Windows-style paths, the raw output from deleteFile is returned without the
			// localized wrapper.
			if(DataOperationFactory.checkWindowsPath(directories + files)){
				return output;
			}
			// Permission denied
			return permissionDeniedMsgToFile(output, "job.data.delete.permission.denied");
		}catch (Exception e) {
			logger.error("Failed to delete " + directories + ", " + files + ". Return " + e.getMessage());
			return e.getMessage();
		}		
			
		
	}
	
	/**
	 * Get properties of a file
	 * 
	 * @param dataPath
	 * @param hostName
	 * @return JSON format data file property
	 */
	@POST
	@Path("/action/property")
	@Produces("application/json")
	public FileItem getFileProperty(@FormParam("dataPath") String dataPath,
			@FormParam("hostName") String hostName) {

		// "ls -lQd" lists the path itself rather than its contents, with the name quoted and full
		// ISO times. The leading echo writes a "total 1" line, the line that a long directory
		// listing starts with, ahead of the single entry.
		String command = "echo 'total 1'; ls -lQd --time-style=full-iso " + shellQuote(dataPath);
		List<FileItem> fileDataList = null;
		try {
			String userName = getUserInfo().getUsername();
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute check dataPath command: "
						+ command + ", with user: " + userName);
			}
			
			String folderPath = dataPath.substring(0,dataPath.lastIndexOf("/"));
			if(hostName!=null||"".equals(hostName)){
				folderPath = hostName+":"+dataPath.substring(0,dataPath.lastIndexOf("/"));
			}
			RepositoryHelper helper = RepositoryHelper.getInstance();
			RepositoryBean repos = null;
			if(helper.isAccessLimit()){
				repos = helper.reposPathCheck(userName, folderPath);
				if(repos != null){
					// Reading properties asks for CONFIGURE_CONTROL, the same level required for
					// creating, renaming and deleting.
					if (!"jobDir".equalsIgnoreCase(repos.getType()) && !reposPermCheck(userName, folderPath, Permission.CONFIGURE_CONTROL)){
						//No configure/control permission, cannot get the file/folder properties.
						throw new LogicException("Cannot get properties of '" + folderPath
								+ "': Permission denied");
					}
				}else{
					throw new LogicException("Cannot get properties of '" + folderPath
							+ "': This directory is not configured in Repository.xml.");
				}
			}else{
				repos = helper.reposHostCheck(userName, folderPath);
			}
			
			// An empty parse result means the path produced no entry, and the endpoint replies
			// with null.
			fileDataList = AppHelper.getDataExplorerFileList(userName,
						command,  hostName, repos);
			if (fileDataList.size() == 0 ) {
				return null;
			}
			FileItem item=fileDataList.get(0); 
			// "file -b" prints only the type description, without the file name, and that text
			// becomes the item's extName.
			String action = "file -b " + shellQuote(dataPath);
			if (logger.isDebugEnabled()) {
				logger
						.debug("Web service invokes to execute getting properties command: "
								+ action + ", with user: " + userName);
			}
			String extName = ActionHelper.performFileAction(userName,
					action, hostName, repos);
			  
			item.setExtName(extName);
			
			// The name and location are normalised with the same split-or-join rule as
			// getFileDataList.
			if (!dataPath.endsWith(File.separator)) {
				dataPath += File.separator;
			}
			String name = item.getName();
			if (name.indexOf(File.separator) != -1) {
				item.setAbsolutePath(name);
				String location = name.substring(0, name
						.lastIndexOf(File.separator));
				item.setLocation(location);
				item.setName(name.substring(location.length() + 1));
			} else {
				item.setAbsolutePath(dataPath + name);
				item.setLocation(dataPath);
			}
			item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));
			return item;
		} catch (Exception e) {
			logger.error("Failed to get properties of " + dataPath + ". Return " + e.getMessage());
			return null;
		}
	}
	
		
	/**
	 * Compress a file or folder
	 * 
	 * @param dataPath
	 * @param selectedFiles
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/action/compress")
	@Produces("text/plain")
	public String doCompress(@FormParam("compressType") String compressType,@FormParam("dataPath") String dataPath,
			@FormParam("archiveName") String archiveName,@FormParam("selectedFiles") String selectedFiles, @FormParam("hostName") String hostName) {

		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes, Parameters: "
					+ "\ncompressType:" + compressType + "\ndataPath: "+dataPath+"\narchiveName"+archiveName+"\nselectedFiles:" + selectedFiles);
		}
		
		// The selection is split on commas, and each name is quoted and followed by a space. For
		// example, "a.txt,b dir" becomes "'a.txt' 'b dir' ", so a name that itself contains a
		// comma becomes two arguments.
		String[] path = selectedFiles.split(",");
		StringBuffer files = new StringBuffer("");
		for (String s:path){
			files.append(shellQuote(s)).append(" ");
		}
		
		// The path is trimmed and given a trailing separator so archive names join directly:
		// dataPath "/d" with archiveName "out" gives "/d/out.tar".
		if(!dataPath.trim().endsWith(File.separator))
			dataPath = dataPath.trim()+File.separator;
		
		String command =null;
		// The type is matched ignoring case. gzip compresses each selected file in place and uses
		// no archive name, zip writes a relative archive after cd, and tar.bz2 and tar.gz add -j
		// and -z. Any other value, null included, falls through to a plain tar archive.
		if("tar".equalsIgnoreCase(compressType)){	
			command = "tar -C "+shellQuote(dataPath)+" -cvf "+shellQuote(dataPath+archiveName+".tar")+" "+files;
		}else if("tar".equals(compressType)){
			command = "tar -C '"+dataPath+"' -cvf '"+dataPath+archiveName+".tar' "+files;	
		}else if("gzip".equalsIgnoreCase(compressType)){
			command = "cd "+shellQuote(dataPath)+";"+"gzip "+files;
		}else if("zip".equalsIgnoreCase(compressType)){
			command = "cd "+shellQuote(dataPath)+";"+"zip -r "+shellQuote(archiveName+".zip")+" "+files;
		}else if("tar.bz2".equalsIgnoreCase(compressType)){
			command = "tar -C "+shellQuote(dataPath)+" -jcvf "+shellQuote(dataPath+archiveName+".tar.bz2")+" "+files;
		}else if("tar.gz".equalsIgnoreCase(compressType)){
			command = "tar -C "+shellQuote(dataPath)+" -zcvf "+shellQuote(dataPath+archiveName+".tar.gz")+" "+files;
		}else{
			command = "tar -C "+shellQuote(dataPath)+" -cvf "+shellQuote(dataPath+archiveName+".tar")+" "+files;
		}

		
		
		try {
			
			ShellHelper shellHelper = new ShellHelper();
			String userName = getUserInfo().getUsername();
			if (logger.isDebugEnabled()) {
				logger
						.debug("Web service invokes to execute compress command: ["
								+ command + "]. with user: " + userName);
			}
			
			// Because dataPath now ends in a separator, the last "/" is that trailing one, so
			// "/d/" gives folder "/d" before any host prefix is added.
			String folderPath = dataPath.substring(0,dataPath.lastIndexOf("/"));
			if(hostName!=null||"".equals(hostName)){
				folderPath = hostName+":"+dataPath.substring(0,dataPath.lastIndexOf("/"));
			}
			RepositoryHelper helper = RepositoryHelper.getInstance();
			RepositoryBean repos = null;
			if(helper.isAccessLimit()){
				repos = helper.reposPathCheck(userName, folderPath);
				if(repos != null){
					if (!"jobDir".equalsIgnoreCase(repos.getType()) && !reposPermCheck(userName, folderPath, Permission.CONFIGURE_CONTROL)){
						//No configure/control permission, cannot compress the files.
						throw new LogicException("Cannot compress '" + files
								+ "': Permission denied");
					}
				}else{
					throw new LogicException("Cannot compress '" + files
							+ "': This directory is not configured in Repository.xml.");
				}
			}else{
				repos = helper.reposHostCheck(userName, folderPath);
			}

			// When the repository defines a wrapper, the wrapper runs with two arguments, the
			// command and the repository host, which defaults to "localhost" when empty. Otherwise
			// the command runs as the user on hostName. Only exit code 0 counts as success.
			int exitValue = 1;
			if (repos.getWrapper() != null
					&& !"".equals(repos.getWrapper())) {
				String[] args = new String[2];
				args[0] = command;
				args[1] = repos.getHost();
				if (repos.getHost() == null
						|| "".equals(repos.getHost())) {
					args[1] = "localhost";
				}
				exitValue = shellHelper.executeShell(userName, repos
						.getWrapper(), args);
			} else {
				exitValue = shellHelper.executeRemoteLSFCommandAsUser(
						command, userName, hostName);
			}
			if (exitValue == 0) {
				return null;
			}

			// List.toString with its brackets removed gives the selection as "a.txt, b dir".
			String filePaths = Arrays.asList(path).toString().substring(1, Arrays.asList(path).toString().length() - 1);
			return permissionDeniedMsgToFile(shellHelper, "job.data.compress.permission.denied", filePaths);
		} catch (Exception e) {

			return e.getMessage();
		}
	}
	
	/**
	 * Uncompress a file
	 * 
	 * @param commands
	 * @param hostName
	 * @param filePath
	 * @return
	 */
	@POST
	@Path("/action/uncompress")
	@Produces("text/plain")
	public String doUncompress(@FormParam("commands") String commands, @FormParam("hostName") String hostName, @FormParam("filePath") String filePath) {
				
		try {
			
			ShellHelper shellHelper = new ShellHelper();
			String userName = getUserInfo().getUsername();
			
			if (logger.isDebugEnabled()) {
				logger
						.debug("Web service invokes to execute uncompress command: ["
								+ commands + "]. with user: " + userName);
			}
			// Here the host prefix goes onto filePath itself, and the whole "host:path" is checked
			// against the repositories, not its parent folder.
			if(hostName!=null||"".equals(hostName)){
				filePath = hostName+":"+filePath;
			}
			RepositoryHelper helper = RepositoryHelper.getInstance();
			RepositoryBean repos = null;
			if(helper.isAccessLimit()){
				repos = helper.reposPathCheck(userName, filePath);
				if(repos != null){
					if (!"jobDir".equalsIgnoreCase(repos.getType()) && !reposPermCheck(userName, filePath, Permission.CONFIGURE_CONTROL)){
						//No configure/control permission, cannot uncompress the file.
						throw new LogicException("Cannot uncompress '" + filePath
								+ "': Permission denied");
					}
				}else{
					throw new LogicException("Cannot uncompress '" + filePath
							+ "': This directory is not configured in Repository.xml.");
				}
			}else{
				repos = helper.reposHostCheck(userName, filePath);
			}
			
			int exitValue = 1;
			if (repos.getWrapper() != null
					&& !"".equals(repos.getWrapper())) {
				String[] args = new String[2];
				// The client-sent command string goes through ShellHelper.quoteWords before it is
				// handed to the wrapper or the host.
				args[0] = ShellHelper.quoteWords(commands);
				args[1] = repos.getHost();
				if (repos.getHost() == null
						|| "".equals(repos.getHost())) {
					args[1] = "localhost";
				}
				exitValue = shellHelper.executeShell(userName, repos
						.getWrapper(), args);
			} else {
				exitValue = shellHelper.executeRemoteLSFCommandAsUser(
						ShellHelper.quoteWords(commands), userName, hostName);
			}
			if (exitValue == 0) {
				return null;
			}
						
			return permissionDeniedMsgToFile(shellHelper, "job.data.uncompress.permission.denied", commands);
		} catch (Exception e) {

			return e.getMessage();
		}
	}
	
	/**
	 * Actions for external commands
	 * 
	 * @param commands
	 * @param filePath
	 * @param actionName
	 * @param fileName
	 * @param execHost
	 * @return
	 */
	@POST
	@Path("/action/doaction")
	@Produces("text/plain")
	public String doAction(@FormParam("commands") String commands, @FormParam("filePath") String filePath, @FormParam("actionName") String actionName, 
			@FormParam("fileName") String fileName, @FormParam("execHost") String execHost) {	
		
		ShellHelper shellHelper = new ShellHelper();
		String returnMsg = null;
		String outPath = null;
		try {
			
			String userName =  getUserInfo().getUsername();
			String files = "";
			// Output goes to the parent of filePath, or of the first entry when several
			// comma-separated paths are sent. For example, "/d/a.txt,/e/b.txt" gives "/d", and no
			// filePath gives "/tmp".
			if (filePath != null) {
				if (filePath.indexOf(",") == -1) {
					outPath = filePath.substring(0, filePath.lastIndexOf("/"));
				} else {
					int lastIndex = filePath.split(",")[0].lastIndexOf("/");
					outPath = filePath.split(",")[0]
							.substring(0, lastIndex);
				}
				// Each selected path is quoted and they are joined with single spaces, then
				// appended after the command.
				StringBuffer quotedFiles = new StringBuffer("");
				for (String s : filePath.split(",")) {
					quotedFiles.append(shellQuote(s)).append(" ");
				}
				files = quotedFiles.toString().trim();
			} else {
				outPath = "/tmp";
			}
			
			// The time of the run, formatted for the header line of the output file.
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String timestamp = format1.format(new Date());
    		
    		
    		// The result file is first created in /tmp under the client-given fileName. The touch
    		// runs as the user, so the file is created under that user's identity before this
    		// process writes to it.
    		CWESafeFile actionFile = new CWESafeFile("/tmp"+File.separator+fileName);
			int exitValuet = shellHelper.executeLSFCommandAsUser("touch " + shellQuote(actionFile.getAbsolutePath()), userName);
			
			if (logger.isDebugEnabled()) {
				logger.debug("/action/doaction: " + commands + " " + files);
			}
			// The action runs on execHost. On a non-zero exit, the reply text becomes its stdout
			// and stderr joined by a space.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(ShellHelper.quoteWords(commands) + " " + files, userName, execHost);
			if(exitValue != 0) {
				returnMsg = shellHelper.getStdout() + " " + shellHelper.getStderr();
			}
			// If the result file could not be created, nothing is written or moved, and the reply
			// is the action's error text, or null when the action succeeded.
			if (exitValuet != 0){
				return returnMsg;
			}
			
			BufferedReader br = new BufferedReader(new FileReader(actionFile));
			FileWriter fw = null;
			try {
				// Opening the FileWriter truncates the touched file. It then gets a header naming
				// the action, time and user, followed by either the error output or a success line
				// and stdout, each ending with "\n\r".
				fw = new FileWriter(actionFile);
				
				fw.write("Output and error messages generated by the custom job data action \"" + actionName + "\", which was run at " + timestamp + " by " + userName + "\n\r");
				
				if (exitValue != 0){
					fw.write("Error: " + shellHelper.getStderr() + "\n\r");
				}
				else{
					fw.write("Action was completed successfully." + "\n\r");
					fw.write(shellHelper.getStdout() + "\n\r");
				}
				fw.flush();
			} catch (IOException e) {
				logger.error(e);
			}finally{
				if (null != br) {
					br.close();
				}
				if (null != fw) {
					fw.close();
				}				
			}
						
			String cmd = null;
			// Null or the literal "PAC Server" means the local server, where the file is moved
			// into outPath. Any other host gets a remote copy to host:outPath/fileName.
			if (execHost != null && !execHost.trim().equals("PAC Server")) {
				cmd = "lsrcp "+shellQuote(actionFile.getAbsolutePath())+" @"+shellQuote(execHost)+":"+shellQuote(outPath+File.separator+fileName);
			} else {								
				cmd = "mv "+shellQuote(actionFile.getAbsolutePath())+" "+shellQuote(outPath+File.separator);
			}
			
			exitValue = shellHelper.executeLSFCommandAsUser(cmd, userName);
			// After a remote copy the local result file still exists and is removed here. After a
			// move it is normally already gone.
			if(CWESafeFile.fileExists(actionFile.getAbsolutePath())) {
				actionFile.delete();
			}
			
			// When the transfer succeeds, the reply is null if the action also succeeded,
			// otherwise the action's error text. Transfer output is appended only when the action
			// had already failed, so a failed transfer after a successful action still yields
			// null.
			if (exitValue == 0) {
				return returnMsg;
			}
			if(returnMsg!=null){
				returnMsg = returnMsg +". " + shellHelper.getStdout() + " " + shellHelper.getStderr();
			}
			
			return returnMsg;
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * View a file content
	 * 
	 * @param filePath
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/action/view")
	@Produces("text/plain")
	public String doView(@FormParam("filePath") String filePath, @FormParam("hostName") String hostName, @FormParam("fileSize") String fileSize) {
		String userName = getUserInfo().getUsername();
		// verifySize returns "true" or "false", and "false" means the size is over MAX_VIEW_SIZE
		// megabytes.
		String fSize = verifySize(fileSize);
		
		if (!fSize.equals("true")) {
			
			ResourceBundle rb = ResourceBundle.getBundle("com.platform.gui.pac.job.package", getCurrentLocale());
			if (fSize.equals("false")) {
				
				return MessageUtil.getMessage(rb, "job.data.view.size.error", new String[] {});
			} else {
				return fSize;
			}
		}
		
		ShellHelper shellHelper = null;
		try{
			DataOperationFactory factory = DataOperationFactory
					.getInstance();
			IDataOperation dataOperation = factory
					.getDataOperationObj(filePath);
			// The view is read without a repository check, and any non-blank stderr is treated as
			// a failure.
			shellHelper = dataOperation.viewFile(userName, filePath,
					hostName);
			if(shellHelper.getStderr()!=null&&!shellHelper.getStderr().trim().equals("")){
		  		return "error:"+permissionDeniedMsgToFile(shellHelper, "job.data.view.permission.denied", filePath);  		
			}
			// The output is HTML-escaped and its newlines become "<br>" so the reply can be
			// inserted as markup.
			return StringEscapeUtils.escapeHtml(shellHelper.getStdout()).replaceAll("\n", "<br>");
		} catch (Exception e) {
			logger.error("Failed to view the file: " + filePath + ". Return " + e.getMessage());
			// Use to display the error message in the tooltip boxes. 
			return "error:" + e.getMessage();
		} 
		
	}

	
	/**
	 * Open(edit) a file content
	 * 
	 * @param filePath
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/action/open")
	@Produces("text/plain")
	public String doOpen(@FormParam("filePath") String filePath, @FormParam("hostName") String hostName, @FormParam("fileSize") String fileSize) {
		
		String userName = getUserInfo().getUsername();
		// verifyFileSize answers "0" when the size is over the configured edit limit, "-1" when
		// over 1024 MB, and "1" otherwise.
		String fSize = verifyFileSize(fileSize);
		ResourceBundle rb = ResourceBundle.getBundle("com.platform.gui.pac.job.package", getCurrentLocale());
		// Only the last path component is used in the size messages.
		int pos = filePath.lastIndexOf("/");
		String fileName = filePath;
		if (pos != -1) {
			fileName = filePath.substring(pos + 1);
		}

		if ("0".equals(fSize)) {
			return MessageUtil.getMessage(rb, "job.data.open.size.error", new Object[] {fileName, MAX_OPEN_SIZE});
		}
		if ("-1".equals(fSize)) {
			return MessageUtil.getMessage(rb, "job.data.open.size.big", new Object[] {fileName});
		}
		
		ShellHelper shellHelper = null;
		
		try{
			DataOperationFactory factory = DataOperationFactory.getInstance();
			IDataOperation dataOperation = factory.getDataOperationObj(filePath);
			String folderPath = filePath.substring(0,filePath.lastIndexOf("/"));
			if(hostName!=null||"".equals(hostName)){
				folderPath = hostName+":"+filePath.substring(0,filePath.lastIndexOf("/"));
			}
			RepositoryHelper helper = RepositoryHelper.getInstance();
			RepositoryBean repos = null;
			if(helper.isAccessLimit()){
				repos = helper.reposPathCheck(userName, folderPath);
				if(repos != null){
					// Opening for edit needs CONFIGURE_CONTROL, the same level as other changes.
					if (!"jobDir".equalsIgnoreCase(repos.getType()) && !reposPermCheck(userName, folderPath, Permission.CONFIGURE_CONTROL)){
						throw new LogicException("Cannot edit '" + folderPath
								+ "': Permission denied");
					}
				}else{
					throw new LogicException("Cannot edit '" + folderPath
							+ "': This directory is not configured in Repository.xml.");
				}
			}else{
				repos = helper.reposHostCheck(userName, folderPath);
			}
			shellHelper = dataOperation.viewFile(userName, filePath,
					hostName, repos);
			if(shellHelper.getStderr()!=null&&!shellHelper.getStderr().trim().equals("")){
				return MessageUtil.getMessage(rb, "job.data.open.fail", new String[] {});
			}
			// The content is returned as-is, without the HTML escaping that doView applies,
			// because it feeds an editor.
			return shellHelper.getStdout();
		} catch (Exception e) {
			logger.error("Failed to view the file: " + filePath + ". Return " + e.getMessage());
			return MessageUtil.getMessage(rb, "job.data.error", new String[] {e.getMessage()});
		}

	}

	private String verifySize(String fileSize) {
		if (fileSize != null) {
			fileSize = fileSize.trim();
			double size = NumberUtils.toDouble(fileSize);
			double sized = size / (1024 * 1024);

			if (sized > MAX_VIEW_SIZE) {
				return "false";
			}
		}
		return "true";
	}

	/**
	 * Returns a code string rather than a boolean. With MAX_FILE_SIZE_EDIT "10M", 15 MB gives "0".
	 * With "2048M", a 1536 MB file is within the limit but over 1024 MB and gives "-1". A null
	 * size gives "1".
	 */
	private String verifyFileSize(String fileSize) {
		if (fileSize != null) {
			fileSize = fileSize.trim();
			double size = NumberUtils.toDouble(fileSize);

			if (MAX_OPEN_SIZE == null || "".equals(MAX_OPEN_SIZE)) {
				MAX_OPEN_SIZE = "10M";
			}
			// Convert to MB.
			double sized = size / (1024 * 1024);
			// Everything except digits and dots is removed, so "1.5G" becomes "1.5" and is read as
			// 1.5 MB.
			String regEx = "[^0-9\\.]";
			Pattern pattern = Pattern.compile(regEx);
			Matcher matcher = pattern.matcher(MAX_OPEN_SIZE);
			String tempMax = matcher.replaceAll(""); // only leave the numbers in the value to avoid the wrong value.

			if (tempMax == null || "".equals(tempMax.trim())) {
				logger.warn("The parameter value of MAX_FILE_SIZE_EDIT in pmc.conf is not valid, use 10M as the default size.");
				tempMax = "10";
			}

			// A value such as "1.2.3" gets past the filter and makes Double.valueOf throw. doOpen
			// calls this method before its try block, so that exception is not caught there.
			double d = Double.valueOf(tempMax.trim());

			// MAX_OPEN_SIZE means the maxim file size can be edit. So greater
			// than it is not OK.
			if (sized > d) {
				return "0";
			} else if (sized > 1024) {
				// the file is too large to open.
				return "-1";
			}
		}
		return "1";
	}

	/**
	 * View file tail
	 * 
	 * @param filePath
	 * @param numOfLines
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/action/tail")
	@Produces("text/plain")
	public String doTail(@FormParam("filePath") String filePath, @FormParam("numOfLines") String numOfLines, @FormParam("hostName") String hostName) {
		String command = null;
		ShellHelper shellHelper = new ShellHelper();
		try{
			if (numOfLines == null || !numOfLines.trim().matches("[+-]?\\d+")) {
				throw new LogicException("Cannot tail '" + filePath
						+ "': Invalid number of lines '" + numOfLines + "'");
			}
			command = "tail -n " + numOfLines.trim() + " " + shellQuote(filePath);
			String userName = getUserInfo().getUsername();
			String folderPath = filePath.substring(0,filePath.lastIndexOf("/"));
			if(hostName!=null||"".equals(hostName)){
				folderPath = hostName+":"+filePath.substring(0,filePath.lastIndexOf("/"));
			}
			RepositoryHelper helper = RepositoryHelper.getInstance();
			RepositoryBean repos = null;
			if(helper.isAccessLimit()){
				repos = helper.reposPathCheck(userName, folderPath);
				if(repos != null){
					// Tail needs only VIEW permission, unlike the editing actions.
					if (!"jobDir".equalsIgnoreCase(repos.getType()) && !reposPermCheck(userName, folderPath, Permission.VIEW)){						
						throw new LogicException("Cannot tail '" + folderPath
								+ "': Permission denied");
					}
				}else{
					throw new LogicException("Cannot tail '" + folderPath
							+ "': This directory is not configured in Repository.xml.");
				}
			}else{
				repos = helper.reposHostCheck(userName, folderPath);
			}
			
			
			int exitValue = 1;
			if (repos.getWrapper() != null
					&& !"".equals(repos.getWrapper())) {
				String[] args = new String[2];
				args[0] = command;
				args[1] = repos.getHost();
				if (repos.getHost() == null
						|| "".equals(repos.getHost())) {
					args[1] = "localhost";
				}
				exitValue = shellHelper.executeShell(userName, repos
						.getWrapper(), args);
			} else {
				exitValue = shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
			}
			// A non-zero exit gives an "error:"-prefixed message, the same convention doView uses
			// for its client.
			if (exitValue != 0) {
		  		return "error:"+ permissionDeniedMsgToFile(shellHelper, "job.data.tail.permission.denied", filePath);
			}
		}catch (Exception e) {
			logger.error(e.getMessage());
			return "error:"+e.getMessage();
		}
		// The output is HTML-escaped, its newlines become "<br/>", and the result is wrapped in a
		// pre element.
		return '<' + "pre" + '>' + StringEscapeUtils.escapeHtml(shellHelper.getStdout()).replaceAll("\n", "<br/>") + '<' + "/pre" + '>';
	}
	
	/**
	 * Copy or move file 
	 * 
	 * @param dataAction
	 * @param selectedFiles
	 * @param destPath
	 * @return
	 */
	@POST
	@Path("/action/copymove")
	@Produces("text/plain")
	public String doCopyMove(@FormParam("dataAction") String dataAction,
			@FormParam("selectedFiles") String selectedFiles,
			@FormParam("destPath") String destPath) {
		String[] path = selectedFiles.split(",");
		String command = null;
		StringBuffer files = new StringBuffer("");
		for (String s:path){
			files.append(shellQuote(s)).append(" ");
		}
		// "copyTo" and "copyFrom" both copy recursively, and "moveTo" moves. Any other action
		// returns "Wrong action" before anything runs.
		if ("copyTo".equals(dataAction) || "copyFrom".equals(dataAction)) {
			command = "cp -r " + files + " " + shellQuote(destPath);
		} else if ("moveTo".equals(dataAction)) {
			command = "mv " + files + " " + shellQuote(destPath);
		} else {
			return "Wrong action";
		}
		
		ShellHelper shellHelper = new ShellHelper();
		try {
			String userName = getUserInfo().getUsername();
			if (logger.isDebugEnabled()) {
				logger
						.debug("Web service invokes to execute copy or move command: ["
								+ command + "]. with user: " + userName);
			}
			// Only the destination is checked, and only under limited access. The command then
			// runs locally as the user, with no wrapper or host.
			if(RepositoryHelper.getInstance().isAccessLimit()){
				copyDestinationRepository(userName, destPath);
			}
			int exitValue = shellHelper.executeLSFCommandAsUser(command, userName);
			if (exitValue != 0) {
				String i18nKey = "job.data.copy.permission.denied";
				if ("moveTo".equals(dataAction)) {
					i18nKey = "job.data.move.permission.denied";
				}
				String filePaths = Arrays.asList(path).toString().substring(1, Arrays.asList(path).toString().length() - 1);	
				// Newlines are turned into "; " so the plain-text reply stays on one line.
				return permissionDeniedMsgToFile(shellHelper, i18nKey, filePaths).replaceAll("\n", "; ");
			}
		} catch (Exception e) {
			logger.error("Failed to copy or move " + selectedFiles + ".\n Return "
					+ e.getMessage());
			return e.getMessage();
		}
		
		// Success returns the command's stdout, possibly empty, rather than null.
		return shellHelper.getStdout().replaceAll("\n", "; ");
	}
	
	/**
	 * Copy or move file Between Hosts.
	 * 
	 * @param dataAction
	 * @param selectedFiles
	 * @param destPath
	 * @return
	 */
	@POST
	@Path("/action/remoteCopyMove")
	@Produces("text/plain")
	public String doRemoteCopyMove(@FormParam("dataAction") String dataAction, 
			@FormParam("selectedFiles") String selectedFiles,
			@FormParam("destPath") String destPath) {

		String userName = getUserInfo().getUsername();
		// Each entry is "host:path". The source host comes from the first entry, and only the text
		// between the first and second colon of each entry is used as the path. For example,
		// "h1:/d/a,h1:/d/b" gives host "h1" and "'/d/a' '/d/b' ". An entry with no colon throws
		// before the try block.
		String[] _selectedFiles = selectedFiles.split(",");
		String fromHost = _selectedFiles[0].split(":")[0];
		StringBuffer files = new StringBuffer("");
		for (String s:_selectedFiles){
			String[] p = s.split(":");
				files.append(shellQuote(p[1])).append(" ");
		}
		String command = "";
		if ("copyTo".equals(dataAction) || "copyFrom".equals(dataAction)) {		
			command = "cp -r " + files + " " + shellQuote(destPath.split(":")[1]);
		} else if ("moveTo".equals(dataAction)) {		
			command = "mv " + files + " " + shellQuote(destPath.split(":")[1]);
		} else {
			return "Wrong action";
		}
		
		String filePaths = "";
		ShellHelper shellHelper = new ShellHelper();
		try {
			

			if (logger.isDebugEnabled()) {
				logger
						.debug("Web service invokes to execute copy or move command: ["
								+ command + "]. with user: " + userName);
			}
			
			RepositoryHelper helper = RepositoryHelper.getInstance();
			RepositoryBean repos = null;
			// The destination is checked with its host prefix still attached, for example
			// "h2:/dest".
			if(helper.isAccessLimit()){
				repos = copyDestinationRepository(userName, destPath);
			}else{
				repos = helper.reposHostCheck(userName, destPath);
			}
			
			int exitValue = 1;
			if (repos.getWrapper() != null
					&& !"".equals(repos.getWrapper())) {
				String[] args = new String[2];
				args[0] = command;
				args[1] = repos.getHost();
				if (repos.getHost() == null
						|| "".equals(repos.getHost())) {
					args[1] = "localhost";
				}
				exitValue = shellHelper.executeShell(userName, repos
						.getWrapper(), args);
			} else {
				// Without a wrapper, the command runs on the source host, so the destination path
				// must be reachable from there.
				exitValue = shellHelper.executeRemoteLSFCommandAsUser(command, userName, fromHost);
			}
			if (exitValue == 0) {
				return null;
			}

			String i18nKey = "job.data.copy.permission.denied";
			if ("moveTo".equals(dataAction)) {
				i18nKey = "job.data.move.permission.denied";
			}
			return permissionDeniedMsgToFile(shellHelper, i18nKey, filePaths).replaceAll("\n", "; ");
		} catch (Exception e) {
			logger.error("Failed to copy or move " + selectedFiles + ".\n Return "
					+ e.getMessage());
			return e.getMessage();
		}
	}
	
	/**
	 * Check if the file is writable
	 * 
	 * @param filePath
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/checkWritePermission/file")
	@Produces("text/plain")
	public String checkFileWritePermission(
			@FormParam("filePath") String filePath,
			@FormParam("hostName") String hostName) {
		try {
			List<FileItem> fileDataList = null;
			String user = this.getUserInfo().getUsername();
			DataOperationFactory factory = DataOperationFactory.getInstance();
			// For Windows-style paths the listing still has to succeed, but the permission-bit
			// check is skipped.
			boolean winPathFlag = DataOperationFactory.checkWindowsPath(filePath);
			IDataOperation dataOperation = factory.getDataOperationObj(filePath);
			fileDataList = dataOperation.fileListItems(user, filePath,
					hostName, true);
			if (!winPathFlag) {
				// The first listed entry is checked for write access. An empty listing throws and
				// ends in the not-accessible reply.
				FileItem f = fileDataList.get(0);
				checkFilePermission(f, hostName, user, 'w');
			}
		} catch (Exception e) {
			logger.error("Cannot access this file or directory. Permission denied. Return "
					+ e.getMessage());
			// The reply is a resource key, not translated text. null means the file is writable.
			return "job.detail.data.not.access.msg";
		}
		return null;
	}
	
	/**
	 * Check if the file is writable
	 * 
	 * @param filePath
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/checkWritePermission/path")
	@Produces("text/plain")
	public String checkFileWritePermissionGet(
			@QueryParam("filePath") String filePath,
			@QueryParam("hostName") String hostName) {
		// Same check with query parameters instead of form fields. The endpoint is still POST.
		return checkFileWritePermission(filePath, hostName);
	}
	
	/**
	 * Download file from directly for web
	 * 
	 * @param filePath
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/download")
	public Response downloadFile(@FormParam("filePath") String filePath,
			@FormParam("hostName") String hostName) throws UnsupportedEncodingException {
		ShellHelper shellHelper = new ShellHelper();
		String targetFile = null;
		String command = null;
		List<Attachment> atts = new LinkedList<Attachment>();
		boolean winPath = false;
		// The download name is the text after the last File.separator.
		String fileName = filePath.substring(filePath
				.lastIndexOf(File.separator) + 1, filePath.length());
		try {
			String userName = getUserInfo().getUsername();
			winPath = DataOperationFactory.checkWindowsPath(filePath);
			// A Windows-style path is first copied from hostName into /tmp under a five-character
			// random name. The rest of the method then reads that local copy, using the "PAC
			// Server" host value.
			if (winPath) {
				// Download data file in remote execution file actions.
				targetFile = '/' + "tmp" + '/'
						+ AppHelper.createRandomChar(5);
				String actionCmd = "lsrcp @" + shellQuote(hostName) + ":" + shellQuote(filePath)
						+ " " + targetFile;
				if (logger.isDebugEnabled()) {
					logger.debug("Copy file " + filePath + " command: "
							+ actionCmd);
				}
				int exitValue = shellHelper.executeLSFCommandAsUser(
						actionCmd, userName);
				if (exitValue != 0) {
					return Response.serverError().build();
				}
				filePath = targetFile;
				hostName = "PAC Server";
			}
			command = " cat " + shellQuote(filePath);

			if (logger.isDebugEnabled()) {
				logger
						.debug("Download the file " + filePath + ", and execute the command "
								+ "get the outputstream: " + command);
			}
			// The file is read by running cat as the user on the host, and the stream returned
			// here becomes the attachment body.
			InputStream fis = shellHelper.executeRemoteLSFCommandAsUser(command,
					userName, null, hostName);
			StreamingOutput fileOutput = new StreamingOutput() {

				public void write(OutputStream output) throws IOException,
						WebApplicationException {
					if (fis != null) {
						BufferedOutputStream writer = new BufferedOutputStream(
								output);
						// Copies in 10,240-byte chunks until read returns -1, then flushes and
						// closes both the writer and the input stream.
						byte[] b = new byte[10240];
						int len = 0;
						while ((len = fis.read(b)) != -1) {
							writer.write(b, 0, len);
						}
						writer.flush();
						writer.close();
						fis.close();
					}
				}
			};
			// URL-encoding keeps non-ASCII and reserved characters out of the header. For example,
			// "my file.txt" becomes "my+file.txt".
			String attachFileName = URLEncoder.encode(fileName,
					"utf-8");
			ContentDisposition cd = new ContentDisposition(
					"attachment;filename=" + attachFileName);
			Attachment att = new Attachment(fileName, fis, cd);
			atts.add(att);

		} catch (Exception e) {
			logger.error("Cannot access this file. Permission denied. Return "
					+ e.getMessage());
			return Response.serverError().build();
		} finally {
			// The finally block removes the /tmp copy on every exit, including success.
			if (targetFile != null) {
				new File(targetFile).delete();
			}
		}
		if (atts.size() <= 0) {
			return Response.status(Response.Status.NOT_FOUND).build();
		}

		MultipartBody mp = new MultipartBody(atts);
		if (winPath) {
			if (targetFile != null) {
				new File(targetFile).delete();
			}
		}
		Response.ResponseBuilder rb = Response.ok(mp);
		return rb.build();

	}
	
	
	/**
	 * Answers "ControlConfig", "ViewOnly" or the not-accessible key for "hostName:filePath". A
	 * job-directory repository or unlimited access gives ControlConfig. Any other repository needs
	 * VIEW, and then VIEW_CONFIGURE_CONTROL decides between the two answers. The result is kept in
	 * the instance fields hasView and hasControlConfig.
	 */
	@POST
	@Path("/checkPermission/file")
	@Produces("text/plain")
	public String checkFilePermission(
			@FormParam("filePath") String filePath,
			@FormParam("hostName") String hostName) {
		try{
			String user = this.getUserInfo().getUsername();
			RepositoryBean repos = null;
			RepositoryHelper helper = RepositoryHelper.getInstance();
			// The host is always prefixed, so a null hostName gives "null:/path".
			String path = hostName+":"+filePath;
			if(helper.isAccessLimit()){
				repos = helper.reposPathCheck(user, path);
				if(repos != null){
					if("jobDir".equalsIgnoreCase(repos.getType())){
						hasControlConfig = true;
					}else{
						hasView = reposPermCheck(user, path, Permission.VIEW);
						if(hasView){
			            	hasControlConfig = reposPermCheck(user, path, Permission.VIEW_CONFIGURE_CONTROL);
						}else{
							throw new LogicException("Cannot access '" + filePath
									+ "': Permission denied");
						}
					}
				}else{
					throw new LogicException("Cannot access '" + filePath
							+ "': This directory is not configured in Repository.xml.");
				}
			}else{
				repos = helper.reposHostCheck(user, path);
				hasControlConfig = true;
			}
		} catch (Exception e) {
			logger.error("Cannot access this file or directory. Permission denied.", e);
			return "job.detail.data.not.access.msg";
		}
		
		return hasControlConfig?"ControlConfig":"ViewOnly";
	}

	
	/**
	 * Checks one permission letter in the file's permission string for the owner, group or other
	 * class, and throws an Exception with an empty message when the letter is absent. The indexes
	 * treat the string as starting with the owner's read bit: 'w' reads index 1, 4 or 7, and any
	 * other letter reads 0, 3 or 6. For "rw-r-----", a group member asking for 'w' reads index 4,
	 * finds '-', and fails.
	 */
	private String checkFilePermission(FileItem fileItem, String hostName,
			String user, char permission) throws Exception {
		String permissionStr = fileItem.getFilePermissionStr();
		String uid = AppHelper.getUserID(hostName, user);
		if (fileItem.getOwner().equals(uid)) {
			// The user owns the file
			int p = 0;
			if ('w' == permission) {
				p = 1;
			}
			if (permissionStr.charAt(p) != permission) {
				throw new Exception("");
			}
		} else {
			String gid = AppHelper.getUserGroupID(hostName, user);
			// When the user's group ids cannot be found, the check ends without an error.
			if (gid == null || gid.trim().equals("")) {
				return null;
			}
			// Group ids arrive as one space-separated string. The group slots are used only when
			// the file's group is one of them, and the other slots otherwise.
			String[] gidArray = gid.trim().split(" ");
			if (ArrayUtils.contains(gidArray, fileItem.getGroup())) {
				int p = 3;
				if ('w' == permission) {
					p = 4;
				}
				if (permissionStr.charAt(p) != permission) {
					throw new Exception("");
				}
			} else {
				int p = 6;
				if ('w' == permission) {
					p = 7;
				}
				if (permissionStr.charAt(p) != permission) {
					throw new Exception("");
				}
			}
		}
		return null;
	}

	/*****
	 * jobdirectory     ********
	 */
	
	/**
	 * Return the job directory list.
	 * 
	 * @return	A template with a job directory list.
	 */
	@GET
    @Path("/jobdirectory/filter")
	@Produces("application/json")
	public JsonDataTableModel getJobDirectoryList(@Context UriInfo info) {
		JsonDataTableModel jobDirectoryListJson = new JsonDataTableModel();
		Preference pref = null;
		try{
			// The saved preference comes from the session under "jobdirectory_pref". Any failure
			// leaves it null and is only logged as a warning.
			pref = (Preference) httpRequest.getSession().getAttribute("jobdirectory_pref");
           	 }
		catch(Exception e){
		     logger.warn("Failed to get the job directory preference. Return " + e.getMessage());		
		   }
				
		try {
			WorkloadListParam workloadListParam = new WorkloadListParam(info, pref);
					
			workloadListParam.setCurrentLoginUser(this.getUserInfo().getUsername());
			workloadListParam.setLocale(httpRequest.getLocale());
			jobDirectoryListJson = getJobDirectoryListFromDB(workloadListParam);
		} catch (Exception e) {
			// On failure the empty model built above is returned, and the message goes only to the
			// log.
			logger.error("Failed to get job list.\n" + e.getMessage());
		}
		return jobDirectoryListJson;
	}
	
	/**
	 * @param WorkloadListParam workloadListParam
	 * @return append job directory list to Json.
	 */
	@SuppressWarnings("unchecked")
	private JsonDataTableModel getJobDirectoryListFromDB(WorkloadListParam wlParam) {
		JsonDataTableModel jobDirectoryListJson = new JsonDataTableModel();
		TableMessage tableMsgs = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		// The failure list is attached before the query, so messages added in the catch are
		// already part of the TableMessage.
		tableMsgs.setFailure(failedMsgs);
		try {
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(wlParam.getCurrentLoginUser(), wsPermissionUtil);
			wlParam.setWsJobsACL(wsJobsACL);
			// Rows come from the inherited workloadDao and are kept only when the user's ACL
			// allows viewing them. The paging and total-count fields are then read back from the
			// parameter object.
			List<Job> jobs = filterJobListByACL(workloadDao.getWorkloadDirectoryList(true, wlParam), wsJobsACL);
			List<Job> jobDirectoryList = new ArrayList<Job>();
			jobDirectoryList.addAll(jobs);
			jobDirectoryListJson.setRecords(jobDirectoryList);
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
	 * Filter job lists by ACL for job list.
	 * 
	 * @param jobList
	 * @return new job list.
	 */
	public List<Job> filterJobListByACL(List<Job> jobList, WSJobsACLUtil wsJobsACL) {		
		// A job is kept when the ACL allows viewing it, and is flagged when control is also
		// allowed. The flag is only ever set to true, never cleared. An empty input returns an
		// empty list.
		List<Job> jobDirList = new ArrayList<Job>();
		String jobUser = null;
		String application = null;
		if (jobList.size() != 0) {
			for (Job job : jobList) {
				jobUser = job.getUser();
				application = job.getApplication();

				if (wsJobsACL.getJobsViewPermission(jobUser,
						application)) {

					if (wsJobsACL.getJobsControlPermission(jobUser,
							application)) {
						job.setHasControlPermission(true);
					}
					jobDirList.add(job);
				}
			}
		}
		return jobDirList;
	}
	
	/**
	 * Filter job lists by ACL for job directory.
	 * 
	 * @param JobDataBean Object contain userNames, application types of all the jobs.
	 * @return new job list.
	 */
	public List<JobDataBean> filterJobListByACL(List<JobDataBean> jobDir) {
		// Same filtering as the Job overload. The ACL helper is built for the current user only
		// when the list is non-empty, so an empty list needs no user lookup.
		List<JobDataBean> jobDirList = new ArrayList<JobDataBean>();
		String jobUser = null;
		String application = null;

		if (jobDir.size() != 0) {
			
			String userName = getUserInfo().getUsername();
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(userName, wsPermissionUtil);
			
			
			for (JobDataBean job : jobDir) {
				jobUser = job.getUserName();
				application = job.getAppType();

				if (wsJobsACL.getJobsViewPermission(jobUser,
						application)) {
											
					if (wsJobsACL.getJobsControlPermission(jobUser,
							application)) {
						job.setHasControlPermission(true);
					}
					
					jobDirList.add(job);
				}
			}
		}
		return jobDirList;
	}
	
	
	/**
	 * Ajax delete job data by remote execution or on PAC server.
	 * 
	 * @param removeJobIds which is combination of job id with ':' and array index, 
	 * for example, id:arrayIndex.
	 * @return ajax message to web page.
	 */
	@SuppressWarnings("unchecked")
	@POST
	@Path("/jobdirectory/delete")
	@Produces("application/json")
	public JsonDataTableModel deleteJobDirectory(@FormParam("removeJobIds") String removeJobIds) {		
		JsonDataTableModel jobDirList = new JsonDataTableModel();	
		TableMessage map = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		List<String> successMsgs = new ArrayList<String>();
		if(logger.isDebugEnabled()){
			logger.debug("Web serivce invokes to delete the job directory : " + removeJobIds);
		}
		try {
			JobDataDBManage jobDBMgr = JobDataDBManage.getInstance();
			
		    // The input is a comma-separated list of "jobId:arrayIndex" pairs, for example
		    // "101:0,102:3". An entry without a colon is skipped with a debug line only and adds
		    // no message.
		    String[] jobIDs = removeJobIds.split(",");		    
		    String clusterName = AppHelper.getClusterName();
		   ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.job.package", httpRequest.getLocale());
		   
		   String id = null;
		   String indexId = null;
		   String[] jobIdArray = null;
		    for(String jobID : jobIDs){
		    	try{
		    		if(logger.isDebugEnabled()){
			    		logger.debug("Delete the job directory for job "+ jobID);
			    	}
		    		if(jobID != null && jobID.indexOf(":") != -1){//Pay attention when delete the data in remote execution.
		    			jobIdArray = jobID.split(":");
		    			id = jobIdArray[0];
		    			indexId = jobIdArray[1];
		    			// The job is looked up by id, index and cluster. Its data is removed only
		    			// when getPathRemovable() is 1; any other value gives the localized
		    			// failure message for that id.
		    			JobDataBean job = jobDBMgr.getJobInfoById(id, indexId, clusterName);
		    			// false is passed as the admin flag, so removal runs as the current user,
		    			// not as root.
		    			if(1 == job.getPathRemovable()){
				    		removeJobDatainDisk(job, false, bundle);
		    				successMsgs.add(MessageUtil.getMessage(bundle, "job.directory.delete.success.msg", new Object[]{id}));
		    			}else{
		    				failedMsgs.add(MessageUtil.getMessage(bundle, "job.directory.delete.fail.msg", new Object[]{id}));
		    			}
		    		} else {
		    			if(logger.isDebugEnabled()){
		    				logger.debug("The passed parameter format is wrong: "+removeJobIds);
		    			}
		    		}
		    	} catch (Exception e) {
		    		failedMsgs.add(e.getMessage());
		    	}
		    }
            // The same TableMessage holds both lists, so a mixed outcome reports successes and
            // failures together.
            if(failedMsgs.size()>0){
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
		return jobDirList;
	}
	
	/**
	 * Get all active job id combine with arrayIndex
	 * 
	 * @return String 
	 */
	@POST
	@Path("/jobdirectory/checkActiveId")
	@Produces("text/plain")
	public String getActiveJobIds(@FormParam("dataPaths") String dataPaths,
			@FormParam("finishedIds") String finishedIds) {
		//Combination has the same data dir and finished job.
		StringBuffer jobIds = null;
		String result = "";
		// Builds a map from each data path to the comma-joined finished ids that share it. This
		// runs before the try block, so a null parameter throws out of the endpoint.
		Map<String, String> pathId = getPathIDMap(dataPaths, finishedIds);
		try {
			JobDataDBManage jobDBMgr = JobDataDBManage.getInstance();
			Set<Map.Entry<String, String>> set = pathId.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while(it.hasNext()) {
			    Map.Entry<String, String> entry = it.next();
			    // For every path that has an active job, "activeId:finishedIds" is appended, with
			    // entries joined by ";". For example, path "/d" with finished "5,6" and active job
			    // "7" gives "7:5,6". The entry order follows HashMap iteration.
			    result = jobDBMgr.getActiveJobIdByPath(AppHelper.getClusterName(), entry.getKey());
			    if(!"".equals(result)) {
			    	if(null == jobIds) {
			    		jobIds = new StringBuffer("");
			    		jobIds.append(result).append(":").append(entry.getValue());
			    	} else {
			    		jobIds.append(";").append(result).append(":").append(entry.getValue());
			    	}
			    }
			}
		} catch (Exception e) {
			logger.error("Failed to get active job id in job directory when click delete button. Return " + e.getMessage());
		}
		// No active jobs, or an error during the lookup, gives an empty string rather than null.
		if(null == jobIds){
			jobIds = new StringBuffer("");
		}
		return jobIds.toString();
	}
	
	/**
	 * Because of one datapath have more than one job id. When remove the job directory, need remove them together. And if one
	 * of the jobs are running, cannot delete the job directory.
	 * This method is used to Get unfinished job id and datapath.
	 * @param dataPaths
	 * @param finishedIds
	 * @return
	 */
	private Map<String, String> getPathIDMap(String dataPaths,
			String finishedIds) {
		Map<String, String> pathId = new HashMap<String, String> ();
		String[] dataPathArray = dataPaths.split(",");
		String[] idArray = finishedIds.split(",");
		int i = 0;
		String value = "";
		for(String dataPath : dataPathArray) { // For VM job, there is no dataPath, then following map function may like this, null="JobId".
			// Blank paths are skipped, but the index still advances, so each id stays paired with
			// the path in the same position. For example, paths "/a,,/a" with ids "1,2,3" give
			// {"/a": "1,3"}. Fewer ids than paths makes the array access throw.
			if(dataPath == null || !dataPath.trim().equals("")){
				if(pathId.get(dataPath) != null) {
					value = pathId.get(dataPath)+","+ idArray[i];
					pathId.remove(dataPath);
					pathId.put(dataPath, value);
				} else {
					pathId.put(dataPath, idArray[i]);
				}
			}
			i++;
		}
		return pathId;
	}
	
	/*
	 * Job Directory Operation Utils
	 */
	private void removeJobDatainDisk(JobDataBean job, boolean isAdmin, ResourceBundle bundle) throws Exception {
		int exitValue = -1;
		// DELETE_REMOTE_DIR must be Y or N, ignoring case. Any other value, null included, is
		// treated as N after a warning.
		String controlSubmitDir = GuiHelper.getInstance().getConfigValue("DELETE_REMOTE_DIR");
		if(!"Y".equalsIgnoreCase(controlSubmitDir) && !"N".equalsIgnoreCase(controlSubmitDir)){
			logger.warn("The config DELETE_REMOTE_DIR is invalid, and set default DELETE_REMOTE_DIR is N");
			controlSubmitDir = "N";
		}
		ShellHelper shellHelper = new ShellHelper();
		if("Y".equalsIgnoreCase(controlSubmitDir)){
			// Execution hosts come from the job's file first, and from the request parameters when
			// the file gives none.
			List<JobExecHostVO> execHosts = JobInfoAPIUtil.getExecuteHostsFromFile(job, getUserInfo().getUsername());
			if(execHosts.size() == 0) {
				execHosts = JobInfoAPIUtil.getExecHostsFromParam(job, httpRequest);
			}
            for (JobExecHostVO execHost : execHosts) {
                // A location of "/tmp" or "/tmp/" is never removed; it is only logged.
                if ("/tmp/".equals(execHost.getLocation()) || "/tmp".equals(execHost.getLocation())) {
                    logger.info("The remote job directory of job " + job.getJobID() + " is \"" + execHost.getLocation() + "\", it is ignored to delete.");
                    if(logger.isDebugEnabled()) {
                        logger.debug(execHost.getLocation() + " remote spooler contains the /tmp.");
                    }
                } else {
                    // The directory is removed recursively on that host, as root when isAdmin is
                    // set and as the current user otherwise.
                    if (isAdmin) {
                        exitValue = shellHelper.executeRemoteLSFCommandAsUser(
                                "rm -rf " + shellQuote(execHost.getLocation()), "root", execHost.getName());
                    } else {
                        exitValue = shellHelper.executeRemoteLSFCommandAsUser(
                                "rm -rf " + shellQuote(execHost.getLocation()), this.getUserInfo().getUsername(),
                                execHost.getName());
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug("Execute the command to delete remote job path: rm -rf " + execHost.getLocation());
                    }
                    // The first remote failure throws a localized message naming the job and host.
                    // That stops removal on the remaining hosts and skips the local removal.
                    if (exitValue != 0) {
                        logger.error("Failed to delete the job directory from the remote host " + execHost.getName()
                                + " for job " + job.getJobID());
                        throw new Exception(
                                MessageFormat.format(
                                        bundle.getString("job.directory.remote.spooler.delete.failed"),
                                        Integer.toString(job.getJobID()),
                                        execHost.getName()));
                    }
                }
            }
		}
		//Local Place
		if(null != job.getPath()) {
			if (isAdmin) {
			    exitValue = shellHelper.executeLSFCommandAsUser("rm -rf "+shellQuote(job.getPath()), "root");
			} else {
				exitValue = shellHelper.executeLSFCommandAsUser("rm -rf "+shellQuote(job.getPath()), this.getUserInfo().getUsername());
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Execute the command to delete job path" + ": rm -rf " + job.getPath());
			}
			if(exitValue != 0) {
				logger.error("Failed to delete the job directory from the PAC Server for job " + job.getJobID());
				throw new Exception(MessageFormat.format(bundle.getString("job.directory.pacserver.spooler.delete.failed"), 
						Integer.toString(job.getJobID()))); 
			}
		}
	}

	/**
	 * Wraps a value in single quotes for use as one shell word.
	 */
	private static String shellQuote(String value) {
		// Each embedded quote becomes '\'' so the value stays one word: "it's" becomes 'it'\''s'.
		// A null value becomes 'null' through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	private String getShellErrorMsg(ShellHelper shellHelper) {
		// stderr comes before stdout, and backticks and single quotes are removed. For example,
		// "cannot access 'x'" becomes "cannot access x".
		String errorMsg = shellHelper.getStderr() + shellHelper.getStdout();
		errorMsg = errorMsg.replaceAll("`", "");
		errorMsg = errorMsg.replaceAll("'", "");
		return errorMsg;
	}
	
	
	/**
	 * Logs the cleaned shell output and places it as the only argument of the localized message
	 * for i18nStr.
	 */
	private String permissionDeniedMsgToFile(ShellHelper shellHelper, String i18nStr,String filePaths) {
		String errorMsg = getShellErrorMsg(shellHelper);
		logger.error(errorMsg);
		ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.job.package", getCurrentLocale());
		return MessageUtil.getMessage(bundle, i18nStr, new String[]{errorMsg});
	}
	/**
	 * Same formatting for output that the data operations have already returned as a string.
	 */
	private String permissionDeniedMsgToFile(String output, String i18nStr) {
		logger.error(output);
		ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.job.package", getCurrentLocale());
		return MessageUtil.getMessage(bundle, i18nStr, new String[]{output});
	}

	/**
	 * Returns the locale of the current request, or Locale.US if there is no request.
	 */
	private Locale getCurrentLocale() {
		Locale locale = null;
		if (null == httpRequest) {
			// Without an injected request, the Struts request's locale is tried before the
			// Locale.US default.
			if(ServletActionContext.getRequest() != null){
				locale = ServletActionContext.getRequest().getLocale();
			}else{
				locale = Locale.US;
			}
		} else {
			locale = httpRequest.getLocale();
		}

		return locale;
	}

	/**
	 * Both fields start false and are written only by the checkFilePermission endpoint. They live
	 * on the instance, so they are shared by any calls made on the same instance.
	 */
	private Boolean hasView = false;
	private Boolean hasControlConfig = false;
	
	
	/**
	 * The repository of a copy or move destination, when the user may copy or move into it
	 */
	private RepositoryBean copyDestinationRepository(String userName, String destPath) throws Exception{
		// Same gate as the other actions, applied to the destination path exactly as given,
		// including any "host:" prefix. Both a denial and a missing repository throw a
		// LogicException.
		RepositoryBean repos = RepositoryHelper.getInstance().reposPathCheck(userName, destPath);
		if(repos != null){
			if (!"jobDir".equalsIgnoreCase(repos.getType()) && !reposPermCheck(userName, destPath, Permission.CONFIGURE_CONTROL)){
				//No configure/control permission, cannot copy or move into the destination.
				throw new LogicException("Cannot copy or move '" + destPath
						+ "': Permission denied");
			}
		}else{
			throw new LogicException("Cannot copy or move '" + destPath
					+ "': This directory is not configured in Repository.xml.");
		}
		return repos;
	}

	/**
	 * Grants access when some enabled "Repos_" resource permission held by the user's roles,
	 * summed per role, reaches perm and describes a directory that prefixes path. An empty or null
	 * path throws.
	 */
	private boolean reposPermCheck(String userName, String path, Permission perm) throws Exception{
		//user -> role, user group role -> role
		
		if(path==null||"".equals(path)){
			throw new LogicException("The path is not a valid value.");
		}
		// A separator is appended to both sides, so a repository "/data/pro" only matches paths
		// under "/data/pro/" and not "/data/project/".
		if(!path.endsWith(File.separator)){
			path = path+File.separator;
		}
		// The user's environment values are substituted into each repository description below.
		Map<String,String> userEnvMap = RepositoryHelper.getUserEnvMap(userName);
		User user = userService.findByName(userName);
		List<UserRole> userRoles = userRoleService.listByUsers(user);
		// Roles are gathered from the user's own UserRole entries, and their permissions are then
		// fetched in one call.
		Role[] roles = new Role[userRoles.size()];
		for(int i=0;i<userRoles.size();i++){
			roles[i] = userRoles.get(i).getRole();
		}
		boolean pathExist = false;
		List<RolePermission> rolePerms = rolePermissionService.listByRoles(roles);
		Map<String, Integer> perms = new HashMap<String,Integer>();
		for(RolePermission rolePerm:rolePerms){
			String resName = rolePerm.getPermission().getResource().getName();
			String resDesc = rolePerm.getPermission().getResource().getDescription();
			ResourcePermission resPerm = rolePerm.getPermission();
			String roleId = rolePerm.getRole().getId();
			// Only enabled permissions on resources whose name starts with "Repos_" count. Values
			// are summed per description and role id, so enabled permissions 1 and 2 on the same
			// repository for one role give 3.
			if(resName.startsWith("Repos_")){
				if(resPerm.isEnabled()){
					Integer permVal = perms.get(resDesc+"#"+roleId);
					if(permVal != null){
						permVal = permVal + resPerm.getPermission();
						perms.put(resDesc+"#"+roleId, permVal);
					}else{
						perms.put(resDesc+"#"+roleId, resPerm.getPermission());
					}
				}
			}
		}
		
		for (Map.Entry<String, Integer> entry : perms.entrySet()) {
			String resDesc = entry.getKey();
			int cutPos = resDesc.lastIndexOf("#");
			resDesc = resDesc.substring(0, cutPos);
			// A sum below the requested permission's integer value does not qualify for that
			// repository.
			if(entry.getValue() < perm.intValue()) {
				continue;
			}
			resDesc = varHelper.substitute(resDesc, userEnvMap);
			if(!resDesc.endsWith(File.separator)){
				resDesc = resDesc+File.separator;
			}
			// A description without ":" matches the bare path or the path prefixed with the local
			// host name or IP, so "/data/" matches "/data/x/" and "myhost:/data/x/". A description
			// that contains ":" must prefix the path exactly.
			int pos = resDesc.indexOf(":");
			if(pos == -1){
				if(path.startsWith(resDesc)||path.startsWith(hostname+":"+resDesc)||path.startsWith(hostip+":"+resDesc)){
					pathExist = true;
					break;
				}
			}else{
				if(path.startsWith(resDesc)){
					pathExist = true;
					break;
				}
			}
		}
		return pathExist;
	}
	
	
	/**
	 * These services are injected through the setters below. reposPermCheck reads the user,
	 * user-role and role-permission services, so those must be set before any repository check
	 * runs under limited access.
	 */
	private UserService userService;
	private UserRoleService userRoleService;
	private PermissionService permissionService;
	private RolePermissionService rolePermissionService;
	private SynchronizeService repositoryResourceSynchronizeService;

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public UserRoleService getUserRoleService() {
		return userRoleService;
	}

	public void setUserRoleService(UserRoleService userRoleService) {
		this.userRoleService = userRoleService;
	}

	public PermissionService getPermissionService() {
		return permissionService;
	}

	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}
	
	public RolePermissionService getRolePermissionService() {
		return rolePermissionService;
	}

	public void setRolePermissionService(
			RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}
	
	public SynchronizeService getRepositoryResourceSynchronizeService() {
		return repositoryResourceSynchronizeService;
	}

	public void setRepositoryResourceSynchronizeService(
			SynchronizeService repositoryResourceSynchronizeService) {
		this.repositoryResourceSynchronizeService = repositoryResourceSynchronizeService;
	}
	
}
