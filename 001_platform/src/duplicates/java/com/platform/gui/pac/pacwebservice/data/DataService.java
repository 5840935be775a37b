/*
 * Serves REST endpoints under /data that let the logged-in user list, inspect, create, rename,
 * delete, compress, uncompress, view, tail, copy, move, download and run custom actions on files,
 * and list or delete job directories. Listing, viewing and most changes go through an
 * IDataOperation that DataOperationFactory picks from the path. The other file actions build a
 * shell command, wrap path arguments in single quotes with quoteArg, and run it as the request's
 * user through ShellHelper, either on the server or on a named host. On failure, the shell output
 * is turned into a localized message by permissionDeniedMsgToFile, and many plain-text endpoints
 * return null on success. Job-directory endpoints read jobs from the database, keep only those the
 * user may view according to WSJobsACLUtil, and remove their directories with rm -rf.
 */
package com.platform.gui.pac.pacwebservice.data;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.job.api.JobInfoAPIUtil;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WebServiceUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.JavaScriptUtil;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.model.WorkloadListParam;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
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

import javax.annotation.PreDestroy;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.ContentDisposition;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * The web service to deal with the job data
 *
 */
@Path("/data")
public class DataService extends BaseWebservice {

	static Logger logger = Logger.getLogger(DataService.class);
	/**
	 * Limit in megabytes for doView. verifySize divides the byte count by 1048576 before
	 * comparing, so anything above 10485760 bytes is refused.
	 */
	final static int MAX_VIEW_SIZE = 10; // View file max size is 10M
	/**
	 * Read once when the class loads and shared by all instances. verifyFileSize replaces a null
	 * or empty value with "10M" in this static field and keeps only digits and dots, so "25M"
	 * gives a limit of 25 MB.
	 */
	static String MAX_OPEN_SIZE = GuiHelper.getInstance().getConfigValue("MAX_FILE_SIZE_EDIT");
	
	/**
	 * With no injected request, httpRequest stays unset and getCurrentLocale falls back to the
	 * Struts request or Locale.US.
	 */
	public DataService() {
	}

	/**
	 * JAX-RS injects the current request. Its locale is stored through LocaleUtil so message
	 * lookups during this request use the browser's locale; without a request, LocaleUtil's own
	 * default locale is stored.
	 */
	public DataService(@Context HttpServletRequest httpRequest) {
		if (httpRequest != null) {
			this.httpRequest = httpRequest;
			LocaleUtil.setWebserviceUserLocale(httpRequest.getLocale());
		} else
			LocaleUtil.setWebserviceUserLocale(LocaleUtil.getLocale());
	}

	/**
	 * Runs when the container discards the instance and clears the thread-local locale set by the
	 * constructor, so a reused thread does not keep it.
	 */
	@PreDestroy
	public void clearLocale() {
		LocaleUtil.clearThreadLocalValue();
	}

	/**
	 * To get the job data information in the specified file or directory
	 * @param dataPath
	 * @param hostName
	 * @param sortBy
	 * @param orderBy
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	@Path("/list")
	@POST
	@Produces("application/json")
	public JsonDataTableModel getFileDataList(
			@FormParam("dataPath") String dataPath,
			@FormParam("hostName") String hostName,
			@FormParam("sortBy") String sortBy,
			@FormParam("orderBy") String orderBy,
			@FormParam("pageNum") int pageNum,
			@FormParam("pageSize") int pageSize) {
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to get the data list. Parameters:"
					+ "\ndataPath:"
					+ dataPath
					+ "\nhostName:"
					+ hostName
					+ "\nsortBy:"
					+ sortBy
					+ "\norderBy:"
					+ orderBy
					+ "\npageNum:" + pageNum + "\npageSize:" + pageSize);
		}
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		TableMessage map = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();

		List<FileItem> fileDataList = null;

		// The listing runs as this user, so the user's own file permissions decide what can be
		// listed.
		String user = getUserInfo().getUsername();
		// Adds the trailing separator before the factory sees the path, so a directory "/home/u"
		// is handled as "/home/u/" and can be joined directly with bare names further down.
		if (!dataPath.endsWith(File.separator))
			dataPath += File.separator;
		IDataOperation dataOperation = DataOperationFactory.getInstance()
				.getDataOperationObj(dataPath);
		try {
			fileDataList = dataOperation.fileListItems(user, dataPath, hostName, false);
			if (!dataPath.endsWith(File.separator))
				dataPath += File.separator;
			for (FileItem item : fileDataList) {
				// A name that contains a separator is taken as a full path and split at its last
				// separator. For example, "/home/u/a.txt" becomes location "/home/u", name "a.txt"
				// and absolute path "/home/u/a.txt". A bare "a.txt" gets absolute path dataPath +
				// "a.txt" and location dataPath.
				String name = item.getName();
				if (name.indexOf(File.separator) != -1) {
					item.setAbsolutePath(name);
					String location = name.substring(0, name.lastIndexOf(File.separator));
					item.setLocation(location);
					item.setName(name.substring(location.length() + 1));
				} else {
					item.setAbsolutePath(dataPath + name);
					item.setLocation(dataPath);
				}
				// Stores a JavaScript-escaped copy of the absolute path so the client can put it
				// into script code; the plain path stays in absolutePath.
				item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));
			}
		} catch (IOException e) {
			// An IOException message goes to the client as it is, inside the failure list of the
			// returned model, which then has no records.
			logger.error("Failed to get the data list. Return "	+ e.getMessage());
			failedMsgs.add(e.getMessage());
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		} catch (Exception e){
			// For other exceptions the message is used as a key into the job resource bundle, and
			// "_DIR_" in the text is replaced with the listed path. If the lookup throws, for
			// example when the key is missing or httpRequest is null, the raw message is used
			// instead.
			logger.error("Failed to get the data list. Return "	+ e.getMessage());
			String errorMsg;
			try{
				errorMsg = MessageUtil.getMessage(ResourceBundle.getBundle("com.platform.gui.pac.job.package", httpRequest.getLocale()), e.getMessage(), new String[0]);
				failedMsgs.add(errorMsg.replaceAll("_DIR_", dataPath));
			}catch(Exception e1){
				failedMsgs.add(e.getMessage());
			}
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		}

		// Missing sort settings default to name, ascending. Only the exact string "asc" gives
		// SortOrder.ASC, so "ASC" or any other value sorts descending.
		if (null == sortBy) {
			sortBy = "name";
		}
		if (null == orderBy) {
			orderBy = "asc";
		}
		fileDataJson.setSort(sortBy);
		fileDataJson.setDir(orderBy);
		SortOrder sortOrder = (orderBy
				.equals("asc")) ? SortOrder.ASC
				: SortOrder.DESC;

		// The whole list is sorted in place with WebServiceUtil.sortFilesByDirSep and returned as
		// the records of the model.
		WebServiceUtil.sortFilesByDirSep(fileDataList, sortBy, sortOrder);
		fileDataJson.setRecords(fileDataList);

		return fileDataJson;
	}
	
	@Path("/list/folderformat")
	@POST
	@Produces("application/json")
	public JsonDataTableModel getFileDataListFolderFormat(
			@FormParam("dataPath") String dataPath,
			@FormParam("hostName") String hostName,
			@FormParam("sortBy") String sortBy,
			@FormParam("orderBy") String orderBy,
			@FormParam("pageNum") int pageNum,
			@FormParam("pageSize") int pageSize) {
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to get the data list. Parameters:"
					+ "\ndataPath:"
					+ dataPath
					+ "\nhostName:"
					+ hostName
					+ "\nsortBy:"
					+ sortBy
					+ "\norderBy:"
					+ orderBy
					+ "\npageNum:" + pageNum + "\npageSize:" + pageSize);
		}
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		// A blank path returns an empty model with no records and no messages, before any lookup
		// or listing runs.
		if("".equals(dataPath.trim())){
			return fileDataJson;
		}
		TableMessage map = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();

		List<FileItem> fileDataList = null;

		String user = getUserInfo().getUsername();
		DataOperationFactory factory = DataOperationFactory.getInstance();
		IDataOperation dataOperation = factory
				.getDataOperationObj(dataPath);
		try {
			String fileSeparator = File.separator;
			// Unlike the /list endpoint, the listing here uses the path as given, and the
			// separator is added only afterwards for building absolute paths.
			fileDataList = dataOperation.fileListItems(user, dataPath, hostName, false);
			if (!dataPath.endsWith(fileSeparator))
				dataPath += fileSeparator;
			// Backslashes in the base path and in each name become "/", so Windows-style paths
			// come back with forward slashes. On a server whose separator is "/", the name
			// "C:\a\b.txt" becomes "C:/a/b.txt" and is split into location "C:/a" and name
			// "b.txt".
			dataPath = dataPath.replaceAll("\\\\","/");
			for (FileItem item : fileDataList) {
				String name = item.getName().replaceAll("\\\\","/");
				if (name.indexOf(fileSeparator) != -1) {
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
			logger.error("Failed to get the data list. Return "	+ e.getMessage());
			failedMsgs.add(e.getMessage());
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		} catch (Exception e){
			logger.error("Failed to get the data list. Return "	+ e.getMessage());
			String errorMsg;
			try{
				errorMsg = MessageUtil.getMessage(ResourceBundle.getBundle("com.platform.gui.pac.job.package", httpRequest.getLocale()), e.getMessage(), new String[0]);
				failedMsgs.add(errorMsg.replaceAll("_DIR_", dataPath));
			}catch(Exception e1){
				failedMsgs.add(e.getMessage());
			}
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		}

		if (null == sortBy) {
			sortBy = "name";
		}
		if (null == orderBy) {
			orderBy = "asc";
		}
		fileDataJson.setSort(sortBy);
		fileDataJson.setDir(orderBy);
		SortOrder sortOrder = (orderBy
				.equals("asc")) ? SortOrder.ASC
				: SortOrder.DESC;

		WebServiceUtil.sortFilesByDirSep(fileDataList, sortBy, sortOrder);
		// After the normal sort, WebServiceUtil.folderSortOrderFormat is applied to the list; this
		// step is all that separates this endpoint from /list.
		WebServiceUtil.folderSortOrderFormat(fileDataList);
		fileDataJson.setRecords(fileDataList);

		return fileDataJson;
	}

	/**
	 * To create the directory for the job data
	 * @param filePath
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/action/mkdir")
	@Produces({ "text/plain" })
	public String doMkdir(@FormParam("filePath") String filePath,
			@FormParam("hostName") String hostName) {
		IDataOperation dataOperation = DataOperationFactory.getInstance()
				.getDataOperationObj(filePath);

		try {
			String userName = getUserInfo().getUsername();
			// newFolder returns null on success. Any returned text is the failure output, which is
			// wrapped in the localized mkdir permission message with that text as its argument.
			String output = dataOperation.newFolder(userName, filePath, hostName);
			if (output == null)
				return null;
			else
				return permissionDeniedMsgToFile(output,
						"job.data.mkdir.permission.denied");
		} catch (Exception e) {
			logger.error("Failed to mkdir " + filePath + ". Return "
					+ e.getMessage());
			// An unexpected exception is returned as its raw message, not as a localized text.
			return e.getMessage();
		}

	}

	/**
	 * To rename the specified file name
	 * @param oldFilePath
	 * @param newFilePath
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/action/rename")
	@Produces({ "text/plain" })
	public String doRename(@FormParam("oldFilePath") String oldFilePath,
			@FormParam("newFilePath") String newFilePath,
			@FormParam("hostName") String hostName) {
		String output = null;
		List<FileItem> fileDataList = null;
		String userName = getUserInfo().getUsername();
		IDataOperation dataOperation = DataOperationFactory.getInstance()
				.getDataOperationObj(newFilePath);
		try {
			// Used only to get the last name element of the target path for the "already exists"
			// message.
			CWESafeFile _f = new CWESafeFile(newFilePath);
			// Lists the target path itself. Any entry means the target already exists, so a
			// localized message naming it is returned and the rename is not attempted.
			fileDataList = dataOperation.fileListItems(userName, newFilePath, hostName, true);
			if (fileDataList.size() > 0) {
				ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.job.package", httpRequest.getLocale());
				return MessageUtil.getMessage(bundle,
						"job.data.detail.file.exist", new String[]{_f.getName()});
			}

		} catch (Exception e) {
			// A failed existence check, such as listing a target that does not exist yet, is only
			// debug-logged, and the rename goes ahead.
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage());
			}
		}

		try {
			// The rename is the second step and runs only after the existence check found no
			// entry. A null output means success; other output goes into the localized rename
			// permission message.
			output = dataOperation.renameFile(userName, oldFilePath,
					newFilePath, hostName);

			if (output == null)
				return null;
			else
				return permissionDeniedMsgToFile(output,
						"job.data.rename.permission.denied");
		} catch (Exception e) {
			logger.error("Failed to rename " + oldFilePath + ". Return "
					+ e.getMessage());
			return e.getMessage();
		}
	}
	

	/**
	 * To remove the files under the specified directory
	 * @param directories
	 * @param files
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/action/delete")
	@Produces({ "text/plain" })
	public String doDelete(@FormParam("directories") String directories,
			@FormParam("filePath") String files,
			@FormParam("hostName") String hostName) {
		// The implementation is chosen from the directory and file strings joined together, the
		// same value later given to checkWindowsPath.
		IDataOperation dataOperation = DataOperationFactory.getInstance()
				.getDataOperationObj(directories + files);
		try {
			String userName = getUserInfo().getUsername();
			String output = dataOperation.deleteFile(userName, directories,
					files, hostName);
			if (output == null)
				return null;
			else {
				// For a Windows-form path the delete output is returned unchanged. For other paths
				// it is wrapped in the localized delete permission message.
				if (DataOperationFactory
						.getInstance()
						.checkWindowsPath(directories
								+ files)) {
					return output;
				} else
					return permissionDeniedMsgToFile(output,
							"job.data.delete.permission.denied");
			}

		} catch (Exception e) {
			logger.error("Failed to delete " + directories + ", " + files
					+ ". Return " + e.getMessage());
			return e.getMessage();
		}
	}

	/**
	 * To get the properties of the specifying file or directory in the job data
	 * @param dataPath
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/action/property")
	@Produces({ "application/json" })
	public FileItem getFileProperty(@FormParam("dataPath") String dataPath,
			@FormParam("hostName") String hostName) {
		// -d lists the entry itself instead of a directory's contents, -Q puts names in double
		// quotes, and --time-style=full-iso prints full timestamps. AppHelper.getFileDataList
		// parses this output into FileItems.
		String command = "ls -lQd --time-style=full-iso " + quoteArg(dataPath);
		FileItem item;
		List<FileItem> fileDataList = null;
		try {
			String userName = getUserInfo().getUsername();
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute check dataPath command: "
						+ command + ", with user: " + userName);
			}
			fileDataList = AppHelper.getFileDataList(userName, command,
					hostName);
			// Nothing listed means the path could not be read or does not exist, and the endpoint
			// returns null.
			if (fileDataList.size() == 0) {
				return null;
			} else {
				item = fileDataList.get(0);
				// "file -b" prints the content-type description without the file name. The text is
				// stored as the item's ExtName.
				String action = "file -b " + quoteArg(dataPath);
				if (logger.isDebugEnabled()) {
					logger.debug("Web service invokes to execute getting properties command: "
							+ action + ", with user: " + userName);
				}
				String extName = ActionHelper.performFileAction(userName,
						action, hostName);
				item.setExtName(extName);

				// Fills location, name and absolute paths with the same split-at-last-separator
				// rule as getFileDataList.
				if (!dataPath.endsWith(File.separator))
					dataPath += File.separator;
				String name = item.getName();
				if (name.indexOf(File.separator) != -1) {
					item.setAbsolutePath(name);
					String location = name.substring(0, name.lastIndexOf(File.separator));
					item.setLocation(location);
					item.setName(name.substring(location.length() + 1));
				} else {
					item.setAbsolutePath(dataPath + name);
					item.setLocation(dataPath);
				}
				item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));
				return item;
			}
		} catch (Exception e) {
			// Any failure is logged and the method falls through to return null, just as when
			// nothing was listed.
			logger.error("Failed to get properties of " + dataPath
					+ ". Return " + e.getMessage());
		}
		return null;
	}

	/**
	 * To compress the selected file or directory
	 * @param compressType
	 * @param dataPath
	 * @param archiveName
	 * @param selectedFiles
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/action/compress")
	@Produces({ "text/plain" })
	public String doCompress(@FormParam("compressType") String compressType,
			@FormParam("dataPath") String dataPath,
			@FormParam("archiveName") String archiveName,
			@FormParam("selectedFiles") String selectedFiles,
			@FormParam("hostName") String hostName) {

		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes, Parameters: \ncompressType:"
					+ compressType + "\ndataPath: " + dataPath + "\narchiveName"
					+ archiveName + "\nselectedFiles:" + selectedFiles);
		}

		// selectedFiles is a comma-separated list of names relative to dataPath. Each name is
		// quoted and followed by a space, so "a.txt,b dir" becomes "'a.txt' 'b dir' ".
		String path[] = selectedFiles.split(",");
		StringBuffer files = new StringBuffer("");
		for (String s : path) {
			files.append(quoteArg(s)).append(" ");
		}

		// The trimmed path always ends with a separator, so dataPath + archiveName names a file
		// inside that directory.
		if (!dataPath.trim().endsWith(File.separator)) {
			dataPath = dataPath.trim() + File.separator;
		}

		String command = null;

		// The type is matched without regard to case. The tar variants use -C so the selected
		// names resolve inside dataPath, and they write dataPath + archiveName plus the type's
		// extension. gzip compresses each selected file in place and takes no archive name. zip
		// changes into dataPath first and writes archiveName.zip there.
		if ("tar".equalsIgnoreCase(compressType)) {
			command = "tar -C " + quoteArg(dataPath) + " -cvf " + quoteArg(dataPath
					+ archiveName + ".tar") + " " + files;
		} else if ("gzip".equalsIgnoreCase(compressType)) {
			command = "cd " + quoteArg(dataPath) + ";gzip " + files;
		} else if ("zip".equalsIgnoreCase(compressType)) {
			command = "cd " + quoteArg(dataPath) + ";zip -r " + quoteArg(archiveName + ".zip") + " "
					+ files;
		} else if ("tar.bz2".equalsIgnoreCase(compressType)) {
			command = "tar -C " + quoteArg(dataPath) + " -jcvf " + quoteArg(dataPath
					+ archiveName + ".tar.bz2") + " " + files;
		} else if ("tar.gz".equalsIgnoreCase(compressType)) {
			command = "tar -C " + quoteArg(dataPath) + " -zcvf " + quoteArg(dataPath
					+ archiveName + ".tar.gz") + " " + files;
		} else {
			// do not support other compress type, just use default tar type.
			command = "tar -C " + quoteArg(dataPath) + " -cvf " + quoteArg(dataPath
					+ archiveName + ".tar") + " " + files;
		}

		try {
			ShellHelper shellHelper = new ShellHelper();
			String userName = getUserInfo().getUsername();
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute compress command: ["
						+ command + "]. with user: " + userName);
			}
			// Runs on hostName as the user. Exit code 0 returns null; any other code builds the
			// localized compress message from the shell output.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(command,
					userName, hostName);
			if (exitValue == 0) {
				return null;
			}
			// Strips the brackets from the list's toString, so ["a","b"] gives "a, b".
			String filePaths = Arrays.asList(path).toString().substring(1,
					Arrays.asList(path).toString().length() - 1);
			return permissionDeniedMsgToFile(shellHelper,
					"job.data.compress.permission.denied", filePaths);
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * To uncompress the selected file
	 * @param commands
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/action/uncompress")
	@Produces({ "text/plain" })
	public String doUncompress(@FormParam("commands") String commands,
			@FormParam("hostName") String hostName) {
		try {
			ShellHelper shellHelper = new ShellHelper();
			String userName = getUserInfo().getUsername();
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute uncompress command: ["
						+ commands + "]. with user: " + userName);
			}
			// The client sends the whole uncompress command line. It goes through
			// ShellHelper.quoteWords and then runs on hostName as the user, with null meaning
			// success.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(ShellHelper.quoteWords(commands),
					userName, hostName);
			if (exitValue == 0) {
				return null;
			}
			return permissionDeniedMsgToFile(shellHelper,
					"job.data.uncompress.permission.denied", commands);
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * To execute the custom action for the selected file
	 * @param commands
	 * @param filePath
	 * @param actionName
	 * @param fileName
	 * @param execHost
	 * @return
	 */
	@POST
	@Path("/action/doaction")
	@Produces({ "text/plain" })
	public String doAction(@FormParam("commands") String commands,
			@FormParam("filePath") String filePath,
			@FormParam("actionName") String actionName,
			@FormParam("fileName") String fileName,
			@FormParam("execHost") String execHost) {
		
		ShellHelper shellHelper = new ShellHelper();
		BufferedReader br = null;
		FileWriter fw = null;
		String outPath = null;
		String returnMsg = null;
		
		try {
			String userName = getUserInfo().getUsername();
			String files = "";
			// The report's target directory is the part before the last "/" of the only path or of
			// the first of several comma-separated paths; "/home/u/a.txt,/home/u/b.txt" gives
			// "/home/u". A path without "/" makes substring throw, and the caught exception's
			// message is returned.
			if (filePath != null) {
				if (filePath.indexOf(",") == -1) {
					outPath = filePath.substring(0, filePath.lastIndexOf("/"));
				} else {
					int lastIndex = filePath.split(",")[0].lastIndexOf("/");
					outPath = filePath.split(",")[0].substring(0, lastIndex);
				}
				StringBuffer fileArgs = new StringBuffer("");
				// Empty segments, such as the one after a trailing comma, are skipped. The rest
				// are quoted and joined with single spaces to form the action's arguments.
				for (String s : filePath.split(",")) {
					if (s.length() == 0)
						continue;
					if (fileArgs.length() > 0)
						fileArgs.append(" ");
					fileArgs.append(quoteArg(s));
				}
				files = fileArgs.toString();
			} else {
				// Without any selected path, the report goes to /tmp and the action runs with no
				// file arguments.
				outPath = "/tmp";
			}

			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timestamp = format1.format(new Date());
			// The report file is /tmp plus the client-supplied fileName. It is created with touch
			// as the user first; the touch result is checked only after the action has run.
			CWESafeFile actionFile = new CWESafeFile("/tmp"	+ File.separator + fileName);
			int exitValuet = shellHelper.executeLSFCommandAsUser("touch "
					+ quoteArg(actionFile.getAbsolutePath()), userName);
			
			if (logger.isDebugEnabled()) {
				logger.debug("/action/doaction: " + commands + " " + files);
			}
			// The custom command runs on execHost as the user, with the quoted files appended. A
			// non-zero exit keeps stdout and stderr as the message to return.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(ShellHelper.quoteWords(commands) + " " + files,
					userName, execHost);
			if (exitValue != 0) {
				returnMsg = shellHelper.getStdout() + " "
						+ shellHelper.getStderr();
			}

			// If the report file could not be created, the action's message is returned and no
			// report is written. That message is null when the action itself succeeded.
			if (exitValuet != 0)
				return returnMsg;
			br = new BufferedReader(new FileReader(actionFile));
			try {
				// FileWriter truncates the touched file. It then receives a header line naming the
				// action, time and user, followed by stderr on failure or a success line and
				// stdout. Each line ends in "\n\r".
				fw = new FileWriter(actionFile);

				fw.write("Output and error messages generated by the custom job data action "
						+ "\""	+ actionName + '"' + ", which was run at "
						+ timestamp + " by " + userName	+ "\n\r");

				if (exitValue != 0)
					fw.write("Error: " + shellHelper.getStderr() + "\n\r");
				else {
					fw.write("Action was completed successfully.\n\r");
					fw.write(shellHelper.getStdout() + "\n\r");
				}
				fw.flush();
			} catch (IOException e) {
				logger.error(e);
			} finally {
				if (null != br)
					br.close();
				if (null != fw)
					fw.close();
			}

			String cmd = null;
			// When execHost is missing or "PAC Server", the report is moved into outPath on the
			// server. Otherwise lsrcp copies it to "@host:outPath/fileName". Either way the
			// command runs locally as the user.
			if (execHost == null || execHost.trim().equals("PAC Server")) {
				cmd = "mv " + quoteArg(actionFile.getAbsolutePath()) + " " + quoteArg(outPath
						+ File.separator);
			} else {
				cmd = "lsrcp " + quoteArg(actionFile.getAbsolutePath()) + " " + quoteArg("@"
						+ execHost + ":" + outPath + File.separator	+ fileName);
			}
			exitValue = shellHelper.executeLSFCommandAsUser(cmd, userName);
			// if file exist then delete it
			if (CWESafeFile.fileExists(actionFile.getAbsolutePath()))
				actionFile.delete();

			// returnMsg holds the action's failure text. Output from the move or copy is added to
			// it only when that text already exists.
			if (exitValue == 0)
				return returnMsg;
			else {
				if (returnMsg != null)
					returnMsg += ". " + shellHelper.getStdout() + " "+ shellHelper.getStderr();
				return returnMsg;
			}
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	
	/**
	 * To display the contents of a defined file
	 * @param filePath
	 * @param hostName
	 * @param fileSize
	 * @return
	 */
	@POST
	@Path("/action/view")
	@Produces({ "text/plain" })
	public String doView(@FormParam("filePath") String filePath,
			@FormParam("hostName") String hostName,
			@FormParam("fileSize") String fileSize) {
		String userName = getUserInfo().getUsername();
		// verifySize answers "true" or "false"; "false" is turned into the localized size error
		// before any file access.
		String fSize = verifySize(fileSize);
		if (!fSize.equals("true")) {
			ResourceBundle rb = ResourceBundle.getBundle("com.platform.gui.pac.job.package", getCurrentLocale());
			if(fSize.equals("false")){
				return MessageUtil.getMessage(rb,"job.data.view.size.error", new String[0]);
			}
			return fSize;
		}
		ShellHelper shellHelper = null;
		try {
			IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(filePath);
			// viewFile runs the read and returns the ShellHelper holding its output. Any non-blank
			// stderr counts as a failure and is returned with an "error:" prefix the client can
			// test for.
			shellHelper = dataOperation.viewFile(userName, filePath, hostName);
			if (shellHelper.getStderr() != null
					&& !shellHelper.getStderr().trim().equals("")) {
				return "error:"
						+ permissionDeniedMsgToFile(shellHelper,
								"job.data.view.permission.denied", filePath);
			} else {
				// Output is HTML-escaped and newlines become <br>, so the content shows literally
				// inside HTML with its line breaks.
				return StringEscapeUtils.escapeHtml(shellHelper.getStdout())
						.replaceAll("\n", "<br>");
			}
		} catch (Exception e) {
			logger.error("Failed to view the file: " + filePath
					+ ". Return " + e.getMessage());
			return "error:" + e.getMessage();
		}
	}
	
	/**
	 * To display the contents of a defined file
	 * @param filePath
	 * @param hostName
	 * @param fileSize
	 * @return
	 */
	@POST
	@Path("/action/open")
	@Produces({ "text/plain" })
	public String doOpen(@FormParam("filePath") String filePath,
			@FormParam("hostName") String hostName,
			@FormParam("fileSize") String fileSize) {
		String userName = getUserInfo().getUsername();
		// verifyFileSize returns "1" when opening is allowed, "0" above the configured limit and
		// "-1" above 1024 MB.
		String fSize = verifyFileSize(fileSize);
		ResourceBundle rb = ResourceBundle.getBundle("com.platform.gui.pac.job.package", getCurrentLocale());
		// The name after the last "/" is used only in the size messages. A path without "/" is
		// used whole.
		int pos = filePath.lastIndexOf("/");
		
		String fileName = filePath;
		if (pos != -1) {
			fileName = filePath.substring(pos + 1);
		}
		
		if("0".equals(fSize)){
			return MessageUtil.getMessage(rb,"job.data.open.size.error", new Object[]{fileName, MAX_OPEN_SIZE});
		}else if("-1".equals(fSize)){
			return MessageUtil.getMessage(rb,"job.data.open.size.big", new Object[]{fileName});
		}

		ShellHelper shellHelper = null;
		try {
			IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(filePath);
			shellHelper = dataOperation.viewFile(userName, filePath, hostName);
			if (shellHelper.getStderr() != null
					&& !shellHelper.getStderr().trim().equals("")) {
				return MessageUtil.getMessage(rb,"job.data.open.fail", new String[0]);
			} else {
				// Unlike doView, the content is returned raw, with no HTML escaping or line-break
				// conversion.
				return shellHelper.getStdout();
			}
		} catch (Exception e) {
			logger.error("Failed to view the file: " + filePath
					+ ". Return " + e.getMessage());
			return MessageUtil.getMessage(rb,"job.data.error", new String[]{e.getMessage()});
		}
	}

	/**
	 * Verify the file size
	 * @param fileSize
	 * @return
	 */
	private String verifySize(String fileSize) {
		
		// A missing size skips the check, and the file is allowed.
		if (fileSize != null) {
			fileSize = fileSize.trim();
			
			double size = NumberUtils.toDouble(fileSize);
			// Bytes to megabytes: 15728640 / 1048576 = 15, which is above 10, so "false" is
			// returned.
			double sized = size / (1024 * 1024); //Change size to M

			if (sized > MAX_VIEW_SIZE)
				return "false";
		}
		return "true";
	}
	
	/**
	 * Verify the file size
	 * @param fileSize
	 * @return
	 */
	private String verifyFileSize(String fileSize) {
		
		if (fileSize != null) {
			fileSize = fileSize.trim();
			
			double size = NumberUtils.toDouble(fileSize);
			// Writes the shared static field, so the "10M" default stays for later calls on every
			// instance.
			if(MAX_OPEN_SIZE == null || "".equals(MAX_OPEN_SIZE)){
				MAX_OPEN_SIZE = "10M";
			}
			double sized = size / (1024 * 1024); //Change fileSize to Mb
			// Removes every character except digits and dots, so "20M" becomes "20" and "1.5G"
			// becomes "1.5". A unit letter is dropped and not applied.
			String regEx = "[^0-9\\.]";
			Pattern pattern = Pattern.compile(regEx);
			Matcher matcher = pattern.matcher(MAX_OPEN_SIZE);
			String tempMax = matcher.replaceAll("");
			// A value with no digits, such as "MB", leaves an empty string, so a warning is logged
			// and 10 is used.
			if(tempMax == null || "".equals(tempMax.trim())){
				logger.warn("The parameter value of MAX_FILE_SIZE_EDIT in pmc.conf is not valid, use 10M as the default size.");
				tempMax = "10";
			}
			// A leftover such as "1.2.3" makes Double.valueOf throw NumberFormatException, which
			// leaves this method uncaught.
			double d = Double.valueOf(tempMax.trim());
			// The configured limit is checked first. With a limit of 2048 and a 1500 MB file, the
			// first test fails and the 1024 MB test returns "-1"; with the default 10 MB limit,
			// "-1" cannot be reached.
			if (sized > d){
				return "0";
			} else if(sized > 1024){
				return "-1";
			}
		}
		return "1";
	}
	
	/**
	 * To do the tail action to display the content of defined file
	 * @param filePath
	 * @param numOfLines
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/action/tail")
	@Produces({"text/plain"})
	public String doTail(@FormParam("filePath") String filePath,
			@FormParam("numOfLines") String numOfLines,
			@FormParam("hostName") String hostName){
		// The line count is quoted too, so tail receives it as a single argument.
		String command = "tail -n "+ quoteArg(numOfLines) + " " + quoteArg(filePath);
		ShellHelper shellHelper = new ShellHelper();
		try {
			String userName = getUserInfo().getUsername();
			// Runs on hostName as the user. A non-zero exit returns the localized tail message
			// with an "error:" prefix.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
			if (exitValue != 0) {
				return "error:" + permissionDeniedMsgToFile(shellHelper, "job.data.tail.permission.denied", filePath);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return "error:" +e.getMessage();
		}
		// The escaped output is wrapped in <pre> with <br/> line breaks for display in HTML.
		return "<pre>" + StringEscapeUtils.escapeHtml(shellHelper.getStdout()).replaceAll("\n", "<br/>") + "</pre>";
	}
	
	/**
	 * To copy or move the selected file into the specifying directory
	 * @param dataAction
	 * @param selectedFiles
	 * @param destPath
	 * @return
	 */
	@POST
	@Path("/action/copymove")
	@Produces({"text/plain"})
	public String doCopyMove(@FormParam("dataAction") String dataAction, 
			@FormParam("selectedFiles") String selectedFiles,
			@FormParam("destPath") String destPath) {
		// selectedFiles holds comma-separated source paths. Each is quoted and followed by a space
		// before the destination is appended.
		String path[] = selectedFiles.split(",");
		String command = null;
		StringBuffer files = new StringBuffer("");
		for (String s : path) {
			files.append(quoteArg(s)).append(" ");
		}
		// copyTo and copyFrom both run a recursive cp, moveTo runs mv, and any other value returns
		// "Wrong action" without running anything.
		if ("copyTo".equals(dataAction)
				|| "copyFrom".equals(dataAction)) {
			command = "cp -r " + files + " " + quoteArg(destPath);
		} else if ("moveTo".equals(dataAction)) {
			command = "mv " + files + " " + quoteArg(destPath);
		} else {
			return "Wrong action";
		}

		ShellHelper shellHelper = new ShellHelper();
		try {
			String userName = getUserInfo().getUsername();
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute copy or move command: ["
						+ command + "]. with user: " + userName);
			}
			// Runs on the server as the user; unlike the remote variant, no host is given.
			int exitValue = shellHelper.executeLSFCommandAsUser(command, userName);
			if (exitValue != 0) {
                String i18nKey = "job.data.copy.permission.denied";
                if ("moveTo".equals(dataAction)) {
                    i18nKey = "job.data.move.permission.denied";
                }
                String filePaths = Arrays.asList(path).toString().substring(1,Arrays.asList(path).toString().length() - 1);
                // Newlines in the localized message become "; ", so the client gets a single line.
                return permissionDeniedMsgToFile(shellHelper, i18nKey, filePaths)
                        .replaceAll("\n", "; ");
            }
		} catch (Exception e) {
			logger.error("Failed to copy or move " + selectedFiles + 
					".\n Return " + e.getMessage());
			return e.getMessage();
		}
		// On success the command's stdout is returned with newlines joined by "; ". It is an empty
		// string when cp or mv print nothing.
		return shellHelper.getStdout().replaceAll("\n", "; ");
	}

	/**
	 * To copy or move the selected files on a remote host
	 * @param dataAction
	 * @param selectedFiles
	 * @param destPath
	 * @return
	 */
	@POST
	@Path("/action/remoteCopyMove")
	@Produces({"text/plain"})
	public String doRemoteCopyMove(@FormParam("dataAction") String dataAction, 
			@FormParam("selectedFiles") String selectedFiles,
			@FormParam("destPath") String destPath) {
		String userName = getUserInfo().getUsername();
		// Every entry has the form "host:path", and the host of the first entry decides where the
		// command runs. For example, "h1:/a/x,h1:/a/y" with destPath "h1:/b" runs a recursive cp
		// of '/a/x' '/a/y' into '/b' on h1.
		String selectedFiles_[] = selectedFiles.split(",");
		String fromHost = selectedFiles_[0].split(":")[0];
		StringBuffer files = new StringBuffer("");
		for (String s : selectedFiles_) {
			String p[] = s.split(":");
			files.append(quoteArg(p[1])).append(" ");
		}
		String command = "";
		if ("copyTo".equals(dataAction)
				|| "copyFrom".equals(dataAction)) {
			command = "cp -r " + files + " " + quoteArg(destPath.split(":")[1]);
		} else if ("moveTo".equals(dataAction)) {
			command = "mv " + files + " " + quoteArg(destPath.split(":")[1]);
		} else {
			return "Wrong action";
		}
		
		String filePaths = "";
		ShellHelper shellHelper = new ShellHelper();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Web service invokes to execute copy or move command: ["
						+ command + "]. with user: " + userName);
			}
			// Exit code 0 returns null here, whereas doCopyMove returns the command's stdout.
			int exitValue = shellHelper.executeRemoteLSFCommandAsUser(command, userName, fromHost);
			if (exitValue == 0) {
				return null;
			}
			String i18nKey = "job.data.copy.permission.denied";
			if ("moveTo".equals(dataAction)) {
				i18nKey = "job.data.move.permission.denied";
			}
			return permissionDeniedMsgToFile(shellHelper, i18nKey, filePaths)
					.replaceAll("\n", "; ");
		} catch (Exception e) {
			logger.error("Failed to copy or move " + selectedFiles + 
					".\n Return " + e.getMessage());
			return e.getMessage();
		} 
	}
	
	/**
	 * To check whether the file is writable or not
	 * @param filePath
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/checkWritePermission/file")
	@Produces({"text/plain"})
	public String checkFileWritePermission(@FormParam("filePath") String filePath, @FormParam("hostName") String hostName){
		// Lists the path itself and, for non-Windows paths, checks the write bit of the first
		// entry for the user. Any exception, including an empty listing that makes get(0) throw or
		// a missing permission, returns the untranslated key "job.detail.data.not.access.msg";
		// null means the file is writable.
		try {
			List<FileItem> fileDataList = null;
			String user = getUserInfo().getUsername();
			DataOperationFactory factory = DataOperationFactory.getInstance();
			boolean winPathFlag = DataOperationFactory.checkWindowsPath(filePath);
			IDataOperation dataOperation = factory.getDataOperationObj(filePath);
			fileDataList = dataOperation.fileListItems(user, filePath, hostName, true);
			// For Windows-form paths only the listing has to succeed; no permission bits are
			// checked.
			if (!winPathFlag) {
				 FileItem f = fileDataList.get(0);
				 checkFilePermission(f, hostName, user, 'w');
			}
			return null;
		} catch (Exception e) {
			logger.error("Cannot access this file or directory. " +
					"Permission denied. Return "+e.getMessage());
			return "job.detail.data.not.access.msg";
		}
	}

	// Same check as checkFileWritePermission, with the parameters taken from the query string.
	@POST
	@Path("/checkWritePermission/path")
	@Produces({"text/plain"})
	public String checkFileWritePermissionGet(
			@QueryParam("filePath") String filePath,
			@QueryParam("hostName") String hostName) {
		return checkFileWritePermission(filePath, hostName);
	}

	/**
	 * To download a file from a remote host then return the InputStream 
	 * @param filePath
	 * @param hostName
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@POST
	@Path("/download")
	public Response downloadFile(@FormParam("filePath") String filePath, 
			@FormParam("hostName") String hostName) throws UnsupportedEncodingException {
		
		ShellHelper shellHelper = new ShellHelper();
		String targetFile = null;
		final InputStream fis;
		List<Attachment> atts = new LinkedList<Attachment>();
		String command;
		
		boolean winPath = false;
		// The download name is the text after the last File.separator and is used for the
		// attachment name.
		String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
		
		try {
			String userName = getUserInfo().getUsername();
			winPath = DataOperationFactory.getInstance()
					.checkWindowsPath(filePath);
			// A Windows-form path is first copied with lsrcp into /tmp under a random
			// five-character name. It is then read from that copy on the server, which is why
			// hostName is switched to "PAC Server".
			if(winPath) {
				targetFile = "/tmp/" + AppHelper.createRandomChar(5);
				String actionCmd = "lsrcp " + quoteArg("@" + hostName + ":" + filePath) + " " + targetFile;
				if (logger.isDebugEnabled()) {
					logger.debug("Copy file " + filePath + " command: " + actionCmd);
				}
				int exitValue = shellHelper.executeLSFCommandAsUser(actionCmd, userName);
				if(exitValue != 0) {
					return Response.serverError().build();
				}
				filePath = targetFile;
				hostName = "PAC Server";
			}
			// The file's bytes come from cat running as the user, so the user's permissions decide
			// whether the download works.
			command = " cat " + quoteArg(filePath);
			if (logger.isDebugEnabled()) {
				logger.debug("Download the file " + filePath + ", and execute the command get the outputstream: "
						+ command);
			}
			// This overload of executeRemoteLSFCommandAsUser returns the command's output as an
			// InputStream, which becomes the attachment's content.
			fis = shellHelper
					.executeRemoteLSFCommandAsUser(command, userName, null,
							hostName);
			StreamingOutput output = new StreamingOutput() {  
			        public void write(OutputStream output)  
			        throws IOException, WebApplicationException {  
			        if( fis != null){  
			            BufferedOutputStream writer = new BufferedOutputStream( output );  
			            byte[] b = new byte[1024*10];  
			            int len = 0;  
			            while((len=fis.read(b))!= -1){  
			                writer.write(b, 0, len);  
			            }  
			            writer.flush();  
			            writer.close();  
			            fis.close();  
			            }  
			        }  
			     };
			// The name is URL-encoded in UTF-8, so non-ASCII names fit in the header. URLEncoder
			// turns a space into "+".
			String attachFileName = URLEncoder.encode(fileName, "utf-8");
			ContentDisposition cd = new ContentDisposition(
					"attachment;filename=" + attachFileName);

			// The attachment carries the command's stream and the content disposition. It is the
			// only part of the multipart response.
			Attachment att = new Attachment(fileName, fis, cd);
			atts.add(att);
		} catch (Exception e) {
			logger.error("Cannot access this file. Permission denied. Return "+e.getMessage());
			return Response.serverError().build();
		} finally {
			// The temporary copy exists only for Windows-form paths, and this finally block
			// deletes it.
			if(targetFile != null){
				new File(targetFile).delete();
			}
		}
		if (atts.size() <= 0) {
			return Response.status(Response.Status.NOT_FOUND).build();
		}

		MultipartBody mp = new MultipartBody(atts);
		if(winPath && targetFile != null) {
			new File(targetFile).delete();
		}
		Response.ResponseBuilder rb = Response.ok(mp);
		return rb.build();
	}
	
	/**
	 * To check if the file can be accessed or not
	 * @param filePath
	 * @param hostName
	 * @return
	 */
	@POST
	@Path("/checkPermission/file")
	@Produces({"text/plain"})
	public String checkFilePermission(@FormParam("filePath") String filePath, @FormParam("hostName") String hostName){
		// The read check matching checkFileWritePermission: null when readable, the key
		// "job.detail.data.not.access.msg" when the listing fails or the read bit is missing.
		try {
			List<FileItem> fileDataList = null;
			String user = getUserInfo().getUsername();
			DataOperationFactory factory = DataOperationFactory.getInstance();
			boolean winPathFlag = DataOperationFactory.checkWindowsPath(filePath);
			IDataOperation dataOperation = factory.getDataOperationObj(filePath);
			fileDataList = dataOperation.fileListItems(user, filePath, hostName, true);
			if (!winPathFlag) {
				 FileItem f = fileDataList.get(0);
				 checkFilePermission(f, hostName, user, 'r');
			}
			return null;
		} catch (Exception e) {
			logger.error("Cannot access this file or directory. " +
					"Permission denied. Return "+e.getMessage());
			return "job.detail.data.not.access.msg";
		}
	}
	
	/**
	 * Expects a nine-character permission string without a leading type character: indices 0-2 for
	 * the owner, 3-5 for the group, 6-8 for others. Read is checked at the first index of a triple
	 * and write at the next one; failure is reported only by throwing, and the method returns
	 * null.
	 */
	private String checkFilePermission(FileItem fileItem, String hostName,
			String user, char permission) throws Exception {
		String permissionStr = fileItem.getFilePermissionStr();
		String uid = AppHelper.getUserID(hostName, user);
		
		// The owner check compares the item's owner with the user id that AppHelper.getUserID
		// gives for this host, so both must be in the same form.
		if(fileItem.getOwner().equals(uid)){
			//check user permission
			int p=0;
			if('w'==permission)
				p=1;
			if(permissionStr.charAt(p)!=permission){
				throw new Exception("");
			}
		}else{
			// Group ids come back space-separated. If the file's group is among them the group
			// bits are used, otherwise the others bits; for "rw-r-----", a write check by a group
			// member reads index 4, '-', and throws.
			String gid = AppHelper.getUserGroupID(hostName, user);
			// When no group ids are returned for a non-owner, no bit is checked and the access
			// passes.
			if(gid!=null && !gid.trim().equals("")){
				String[] gidArray = gid.trim().split(" ");
				//check Group permission
				if(ArrayUtils.contains(gidArray, fileItem.getGroup())){
					int p=3;
					if('w'==permission)
						p=4;
					if(permissionStr.charAt(p)!=permission){
						throw new Exception("");
					}
				}else{
					int p=6;
					if('w'==permission)
						p=7;
					if(permissionStr.charAt(p)!=permission){
						throw new Exception("");
					}
				}
			}
		}
		return null;
	}

	/**
	 * To refresh the job directory list
	 * @param info
	 * @return
	 */
	@GET
	@Path("/jobdirectory/filter")
	@Produces({"application/json"})
	public JsonDataTableModel getJobDirectoryList(@Context UriInfo info) {
		//construct jsonJobModel object for return job list
		JsonDataTableModel jobDirectoryListJson = new JsonDataTableModel();
		Preference pref = null;
		try {
			// Preferences are read from the session under "jobdirectory_pref". Any failure there,
			// for example with no request, only logs a warning and the query goes on with null
			// preferences.
			pref = (Preference) httpRequest.getSession().getAttribute("jobdirectory_pref");
		} catch (Exception e) {
			logger.warn("Failed to get the job directory preference. Return "+e.getMessage());
		}
		try {
			// WorkloadListParam is built from the query parameters and the preferences. Any error
			// logs and returns the empty model created above.
			WorkloadListParam workloadListParam = new WorkloadListParam(info, pref);
			workloadListParam.setCurrentLoginUser(getUserInfo().getUsername());
			workloadListParam.setLocale(httpRequest.getLocale());
			jobDirectoryListJson = getJobDirectoryListFromDB(workloadListParam);
		} catch (Exception e) {
			logger.error("Failed to get job list.\n" + e.getMessage());
		}
		
		return jobDirectoryListJson;
	}
	
	/**
	 * @param wlParam
	 * @return
	 */
	private JsonDataTableModel getJobDirectoryListFromDB(WorkloadListParam wlParam) {
		JsonDataTableModel jobDirectoryListJson = new JsonDataTableModel();
		TableMessage tableMsgs = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		// The failure list is attached before the query, so messages added in the catch block show
		// up in the returned messages.
		tableMsgs.setFailure(failedMsgs);
		try {
			// The ACL helper for the current user is set on the query parameters before the DAO
			// call and is then used again to filter the jobs it returns.
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(wlParam.getCurrentLoginUser(), wsPermissionUtil);
			wlParam.setWsJobsACL(wsJobsACL);
			List<Job> jobs = filterJobListByACL(workloadDao.getWorkloadDirectoryList(true, wlParam), wsJobsACL);
			List<Job> jobDirectoryList = new ArrayList<Job>();
			jobDirectoryList.addAll(jobs);
			jobDirectoryListJson.setRecords(jobDirectoryList);
			jobDirectoryListJson.setPageSize(wlParam.getPageSize());
			jobDirectoryListJson.setSort(wlParam.getSortBy());
			jobDirectoryListJson.setDir(wlParam.getOrderBy());
			jobDirectoryListJson.setStartIndex(wlParam.getStartIndex());
			// Paging and sort fields are copied from wlParam after the DAO call, and the total
			// comes from there as well.
			jobDirectoryListJson.setTotalRecords(wlParam.getTotalRecords());
			
		} catch (Exception e) {
			logger.error("Failed to get job directory list.\n" + e.getMessage());
			tableMsgs.getFailure().add(e.getMessage());
			jobDirectoryListJson.setReturnMsgs(tableMsgs);
		}
		
		return jobDirectoryListJson;
	}
	
	/**
	 * To filter job data based on ACL
	 * @param jobList
	 * @param wsJobsACL
	 */
	public List<Job> filterJobListByACL(List<Job> jobList, WSJobsACLUtil wsJobsACL) {
		// Keeps jobs the user may view, in input order. Control permission only ever sets the flag
		// to true and never resets it. An empty input gives an empty list.
		List<Job> jobDirList = new ArrayList<Job>();    	
		String jobUser = null;
		String application = null;
    	if (jobList.size() != 0) {                		
    		for (Job job : jobList) {
    			jobUser = job.getUser();
    			application = job.getApplication();
    			if (wsJobsACL.getJobsViewPermission(jobUser, application)) {
    				if (wsJobsACL.getJobsControlPermission(jobUser, application)) {
    					job.setHasControlPermission(true);
    				}
    				jobDirList.add(job);				
    			}						
    		}
    	}
    	
    	return jobDirList;        	
	}
	
	/**
	 * To filter job data based on ACL
	 * @param jobDir
	 */
	public List<JobDataBean> filterJobListByACL(List<JobDataBean> jobDir) {
		List<JobDataBean> jobDirList = new ArrayList<JobDataBean>();    	
		String jobUser = null;
		String application = null;
    	if (jobDir.size() != 0) { 
    		// The ACL helper for the current user is created only when there is at least one job
    		// to check.
    		String userName = getUserInfo().getUsername();
    		WSJobsACLUtil wsJobsACL =	new WSJobsACLUtil(userName,	wsPermissionUtil);
    		for (JobDataBean job : jobDir) {
    			jobUser = job.getUserName();
    			application = job.getAppType();
    			if (wsJobsACL.getJobsViewPermission(jobUser, application)) {
    				if (wsJobsACL.getJobsControlPermission(jobUser, application)) {
    					job.setHasControlPermission(true);
    				}
    				jobDirList.add(job);				
    			}						
    		}
    	}    	
    	return jobDirList;        	
	}

	/**
	 * To delete the defined job directory 
	 * @param removeJobIds
	 * @return
	 */
	@POST
	@Path("/jobdirectory/delete")
	@Produces({"application/json"})
	public JsonDataTableModel deleteJobDirectory(@FormParam("removeJobIds") String removeJobIds) {
		JsonDataTableModel jobDirList = new JsonDataTableModel();
		TableMessage map = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();
		List<String> successMsgs = new ArrayList<String>();
		if (logger.isDebugEnabled()){
			logger.debug("Web serivce invokes to delete the job directory : " + removeJobIds);
		}
		try {
			JobDataDBManage jobDBMgr = JobDataDBManage.getInstance();
			// Expects comma-separated "jobId:indexId" pairs, such as "123:0,124:2". Each pair is
			// looked up in the current cluster.
			String[] jobIDs =removeJobIds.split(",");
			String clusterName = AppHelper.getClusterName(); 
			ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.job.package", httpRequest.getLocale());

			String id = null , indexId = null;
			String jobIdArray[] = null;
			JobDataBean job = null;

			for (String jobID : jobIDs){
				// Each job has its own try block, so one failing job adds its message and the
				// remaining jobs are still processed.
				try {
					if (logger.isDebugEnabled()){
						logger.debug("Delete the job directory for job " + jobID);
					}
					// An entry without ":" is skipped with only a debug message and adds nothing
					// to the results.
					if(jobID != null && jobID.indexOf(":") != -1){
						jobIdArray = jobID.split(":");
						id = jobIdArray[0];
						indexId = jobIdArray[1];
						job = jobDBMgr.getJobInfoById(id, indexId, clusterName);

						// The directory is removed only when pathRemovable is 1; otherwise a
						// localized failure naming the id is recorded. A null job throws, and its
						// message is recorded for that entry.
						if (1 == job.getPathRemovable()) {
							// Deletes as the current user, not as root, because isAdmin is false.
							removeJobDatainDisk(job, false, bundle);
							successMsgs.add(MessageUtil
									.getMessage(bundle, "job.directory.delete.success.msg", new Object[]{id}));
						} else {
							failedMsgs.add(MessageUtil.getMessage(bundle, "job.directory.delete.fail.msg", new Object[]{id}));
						}
					}else{
						if (logger.isDebugEnabled())
							logger.debug("The passed parameter format is wrong: " +removeJobIds);
					}
				} catch (Exception e) {
					failedMsgs.add(e.getMessage());
				}
			}
			
			// Failures and successes are set on the same TableMessage, so a mixed result reports
			// both lists.
			if(failedMsgs.size()>0){
				map.setFailure(failedMsgs);
				jobDirList.setReturnMsgs(map);
			}
			if(successMsgs.size()>0){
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
	 * To get active job ids in job directory when click delete button
	 * @param dataPaths
	 * @param finishedIds
	 * @return
	 */
	@POST
	@Path("/jobdirectory/checkActiveId")
	@Produces({"text/plain"})
	public String getActiveJobIds(@FormParam("dataPaths")String dataPaths, @FormParam("finishedIds")String finishedIds){
		StringBuffer jobIds  = null;
		String result = "";

		// Maps each data path to the comma-joined ids of finished jobs that use it.
		Map<String, String> pathId = getPathIDMap(dataPaths, finishedIds);
		
		try {
			JobDataDBManage jobDBMgr = JobDataDBManage.getInstance();
	        Set<Map.Entry<String, String>> set = pathId.entrySet(); 
	        Iterator<Map.Entry<String, String>> it = set.iterator();  
	        while(it.hasNext()){
	        	Map.Entry<String, String> entry = it.next();
				// For each path the database is asked for an active job id. A non-empty answer
				// adds "active:finishedIds", and entries are joined by ";". Path /a with active
				// "55" and finished "12,13" gives "55:12,13".
				result = jobDBMgr.getActiveJobIdByPath(AppHelper.getClusterName(), entry.getKey());
				if(!"".equals(result)){
					if(null == jobIds){
						jobIds = new StringBuffer("");
						jobIds.append(result).append(":").append(entry.getValue());
					}else{
						jobIds.append(";").append(result).append(":").append(entry.getValue());
					}
				}
	        }
		}catch(Exception e){
			// On error the entries collected so far are still returned.
			logger.error("Failed to get active job id in job directory when click delete button. Return "+e.getMessage());
		}
		if(null == jobIds)
			jobIds = new StringBuffer("");
		return jobIds.toString();
	}
	
	/**
	 * @param dataPaths
	 * @param finishedIds
	 * @return
	 */
	private Map<String, String> getPathIDMap(String dataPaths,
			String finishedIds) {
		Map<String, String> pathId = new HashMap<String, String>();
		// The two lists are parallel. The id index advances only for non-blank paths, so blank
		// path entries use up no id. Repeated paths merge their ids: "/a,/a" with "1,2" gives
		// {"/a" = "1,2"}. Fewer ids than paths makes idArray[i] throw, and the exception leaves
		// getActiveJobIds, whose try block starts after this call.
		String[] dataPathArray = dataPaths.split(",");
		String[] idArray = finishedIds.split(",");
		int i =0;
		String value = "";
		
		for(String dataPath : dataPathArray){
			if(dataPath == null || !dataPath.trim().equals("")){
				if(pathId.get(dataPath)!=null){
					value = pathId.get(dataPath) + ","+ idArray[i];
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

	/**
	 * To delete the disk of the defined job
	 * @param job
	 * @param isAdmin
	 * @param bundle
	 * @throws Exception
	 */
	private void removeJobDatainDisk(JobDataBean job, boolean isAdmin,
			ResourceBundle bundle) throws Exception {

		int exitValue = -1;
		// DELETE_REMOTE_DIR must be Y or N, ignoring case. Any other value, including an unset
		// one, is logged and treated as N, so remote directories are left in place.
		String controlSubmitDir = GuiHelper.getInstance().getConfigValue("DELETE_REMOTE_DIR");

		if(!"Y".equalsIgnoreCase(controlSubmitDir)&&!"N".equalsIgnoreCase(controlSubmitDir)){
			logger.warn("The config DELETE_REMOTE_DIR is invalid, and set default DELETE_REMOTE_DIR is N");
			controlSubmitDir="N";
		}

		ShellHelper shellHelper = new ShellHelper();
		// Get remote job submission path
		if ("Y".equalsIgnoreCase(controlSubmitDir)) {
			// Execution hosts come from the job's file first, and from the request parameters when
			// the file gives none.
			List<JobExecHostVO> execHosts = JobInfoAPIUtil.getExecuteHostsFromFile(job, getUserInfo().getUsername());
			if (execHosts.size() == 0) {
				execHosts = JobInfoAPIUtil.getExecHostsFromParam(job, httpRequest);
			}
			for(JobExecHostVO execHost : execHosts) {
				// If remote job path only contains the "/tmp" then it is not to delete
				if ("/tmp/".equals(execHost.getLocation()) || "/tmp".equals(execHost.getLocation())) {
					logger.info("The remote job directory of job " + job.getJobID() + " is \"" + execHost.getLocation()
							+ "\", it is ignored to delete.");
					if (logger.isDebugEnabled()) {
						logger.debug(execHost.getLocation() + " remote spooler contains the /tmp.");
					}
				} else {
					// With isAdmin the removal runs as root; otherwise it runs as the logged-in
					// user, so that user's permissions limit what can be deleted.
					if (isAdmin)
						exitValue = shellHelper.executeRemoteLSFCommandAsUser(
								"rm -rf " + quoteArg(execHost.getLocation()), "root", execHost.getName());
					else {
						exitValue = shellHelper.executeRemoteLSFCommandAsUser(
								"rm -rf " + quoteArg(execHost.getLocation()), getUserInfo().getUsername(), execHost.getName());
					}
					if (logger.isDebugEnabled()) {
						logger.debug("Execute the command to delete remote job path: rm -rf "
								+ execHost.getLocation());
					}
					// The first host that fails stops the method with a localized message naming
					// the job and host. Later hosts and the server-side path are then not deleted.
					if (exitValue != 0) {
						logger.error("Failed to delete the job directory from the remote host " + execHost.getName()
								+ " for job " + job.getJobID());
						String msg = MessageFormat.format(
								bundle.getString("job.directory.remote.spooler.delete.failed"),
								Integer.toString(job.getJobID()), execHost.getName());
						throw new Exception(msg);
					}
				}
			}
		}
		// Delete job path in pac server spooler
		if (job.getPath() != null) {
			// The server-side job path is removed last, and only if it is set. A non-zero exit
			// throws the localized server failure message.
			if (isAdmin)
				exitValue = shellHelper.executeLSFCommandAsUser("rm -rf "
						+ quoteArg(job.getPath()), "root");
			else
				exitValue = shellHelper.executeLSFCommandAsUser("rm -rf "
						+ quoteArg(job.getPath()), getUserInfo().getUsername());

			if (logger.isDebugEnabled()) {
				logger.debug("Execute the command to delete job path: rm -rf "
						+ job.getPath());
			}

			if (exitValue != 0) {
				logger.error("Failed to delete the job directory from the PAC Server for job " + job.getJobID());
				String msg = MessageFormat.format(
						bundle.getString("job.directory.pacserver.spooler.delete.failed"),
						Integer.toString(job.getJobID()));
				throw new Exception(msg);
			}
		}
	}
	
	/**
	 * Get shell error message
	 * @param shellHelper
	 * @return
	 */
	private static String quoteArg(String value) {
		// Wraps the value in single quotes and writes each embedded quote as '\'' (close, escaped
		// quote, reopen), so "it's" becomes 'it'\''s' and the shell sees one word. A null value
		// becomes 'null' through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Joins stderr and stdout in that order and removes backticks and single quotes from the text
	 * before it goes into a message.
	 */
	private String getShellErrorMsg(ShellHelper shellHelper){
		String errorMsg = shellHelper.getStderr() + shellHelper.getStdout();
		errorMsg = errorMsg.replaceAll("\\`", "");
		errorMsg = errorMsg.replaceAll("\\'", "");
		return errorMsg;
	}
	
	/**
	 * Logs the shell text and returns the bundle message for the key, with that text as its only
	 * argument.
	 */
	private String permissionDeniedMsgToFile(ShellHelper shellHelper, String i18nStr, String filePaths) {
		String errorMsg = getShellErrorMsg(shellHelper);
		logger.error(errorMsg);
        ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.job.package", getCurrentLocale());
		return MessageUtil.getMessage(bundle,i18nStr,new String[]{errorMsg});
	}

	/**
	 * Same as the ShellHelper form, but the text given by the caller is used directly.
	 */
	private String permissionDeniedMsgToFile(String output, String i18nStr) {
		logger.error(output);
        ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.job.package", getCurrentLocale());
		return MessageUtil.getMessage(bundle,i18nStr,new String[]{output});
	}
	
	/**
	 * Order of choice: the injected request's locale, then the current Struts request's locale,
	 * then Locale.US when neither request exists.
	 */
	private Locale getCurrentLocale() {
		Locale locale=null;
		if (null ==  httpRequest) {
			if (ServletActionContext.getRequest() != null)
				locale = ServletActionContext.getRequest().getLocale();
            else
            	locale = Locale.US;
        } else {
        	locale = httpRequest.getLocale();
        }
		return locale;
	}
}
