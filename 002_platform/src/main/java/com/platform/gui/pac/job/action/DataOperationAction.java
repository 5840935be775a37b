/*
 * Backs a remote file browser and editor: the request fills fields through the setters, one do*
 * handler runs, and the results are left in fields such as fileContent, errorMsg and editMode for
 * the page to read back. Every handler returns SUCCESS, so failures reach the page only through
 * errorMsg. Viewing, opening and tailing go to DataService, and a reply that starts with "error:"
 * becomes errorMsg. Saving writes the posted content to a temp file, then copies it to dataPath
 * with cp or lsrcp, run as the logged-in user. execute and doProperty only check that dataPath
 * exists.
 */
package com.platform.gui.pac.job.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.pacwebservice.data.DataService;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONException;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DataOperationAction extends PACBaseAction {
	static Logger logger = Logger.getLogger(DataOperationAction.class);
	
	private static final long serialVersionUID = 6927799373863378394L;
	/**
	 * Maps file extensions to editor mode names for doOpen; the HashMap lookup is case-sensitive,
	 * so "JAVA" misses and falls back to "clike".
	 */
	private static Map<String,String> modeMap = new HashMap<String,String>();
	private String dataPath;
	private String dataPathShow;
	private String selectedFiles;
	private int fileNum;
	private String hostName;
	private String fileName;
	private String fileSize;
	private String editMode;
	private boolean enableEdit;
	/**
	 * Passed as a string straight to DataService.doTail; "30" is used when the request sets
	 * nothing.
	 */
	private String numOfLines = "30";
	private String dataAction;
	private String multiPath;
	private List<String> pathList;
	private String curBasePath;
	private String errorMsg;
	private String fileContent;
	private DataService dataService;
	private FileItem fileItem;
	private boolean winPathFlag;
	private String fileItemJson;
	private String oldFileName;

	static {
		modeMap.put("h","clike");
		modeMap.put("c","clike");
		modeMap.put("hpp","clike");
		modeMap.put("cpp","clike");
		modeMap.put("java","clike");
		modeMap.put("cs","clike");
		modeMap.put("css","css");
		modeMap.put("asp","htmlembedded");
		modeMap.put("aspx","htmlembedded");
		modeMap.put("jsp","htmlembedded");
		modeMap.put("xhtml","htmlmixed");
		modeMap.put("html","htmlmixed");
		modeMap.put("htm","htmlmixed");
		modeMap.put("js","javascript");
		modeMap.put("json","javascript");
		modeMap.put("less","less");
		modeMap.put("xml","xml");
		modeMap.put("xsd","xml");
		modeMap.put("xquery","xml");
	}
	
	public DataService getDataService() {
		return dataService;
	}

	/**
	 * Also hands this action's request to the service, so the service is tied to the request this
	 * action is serving.
	 */
	public void setDataService(DataService dataService) {
		this.dataService = dataService;
		dataService.setHttpRequest(this.getRequest());
	}
	
	public String execute(){
		// Each embedded quote becomes '\'' and the whole path is single-quoted, so a'b reaches ls
		// as one argument, 'a'\''b'; -d lists a directory as its own entry rather than its
		// children.
		String command = " ls -lnQd --time-style=full-iso '" + StringUtils.replace(dataPath, "'", "'\\''") + "'";
		String user = this.getUserInfo().getUsername();
		if (logger.isDebugEnabled()) {
			logger.debug("Execute the command: " + command);
		}
		
		try {
			List<FileItem> fileDataList = AppHelper.getFileDataList(user, command, hostName);
			// Both an empty listing and any exception count as "does not exist"; the returned
			// items are not kept.
			if(0 == fileDataList.size()) {
				errorMsg = getText("job.detail.tail.file.notexist", new String[] {dataPath});
				logger.warn(dataPath + " does not exist.");
			}
		} catch (Exception e) {
			errorMsg = getText("job.detail.tail.file.notexist", new String[] {dataPath});
			logger.warn(dataPath + " does not exist.");
		}
		return SUCCESS;
	}
	
	public  String doCompress(){
		if(selectedFiles != null){
			// Counts comma-separated entries: "a,b,c" gives 3, "a,b," gives 2 because split drops
			// trailing empties, and "" gives 1.
			fileNum = selectedFiles.split(",").length;	
		}
		if (logger.isDebugEnabled()){
			logger.debug("Get file compress info, fileNum: " + fileNum + ", selectedFiles:" + selectedFiles );
		}
		return SUCCESS;
	}
	
	public String doView(){
		if (dataPath != null){
			// Takes the text after the last slash; a path with no slash yields "".
			fileName = StringUtils.substringAfterLast(dataPath, "/");
		}

		fileContent = dataService.doView(dataPath,hostName,fileSize);
		// DataService reports failure in-band. Backticks and single quotes are removed, then
		// substring(6) drops the "error:" prefix, so "error: `x' missing" becomes " x missing".
		if(fileContent.startsWith("error:")){
			errorMsg = fileContent.replaceAll("`", "").replaceAll("'", "").substring(6);
			this.fileContent = "";
		}
		if (logger.isDebugEnabled()){
			logger.debug("View file content from : " + fileName);
		}
		return SUCCESS;
	}
	
	public String doOpen(){
		enableEdit = true;
		// Names with no dot keep "txt", which has no entry in modeMap, so they end up in "clike"
		// mode.
		String postFix = "txt";
		if (dataPath != null) {
			fileName = StringUtils.substringAfterLast(dataPath, "/");
			// Only the last dot counts: "a.tar.gz" gives "gz" and ".profile" gives "profile".
			int pos = fileName.lastIndexOf(".");
			if (pos != -1) {
				postFix = fileName.substring(pos+1);
			}
			editMode = modeMap.get(postFix);
			if (editMode == null) {
				editMode = "clike";
			}
			this.fileContent = dataService.doOpen(dataPath,hostName,fileSize);
			// A null reply is treated as an empty file, so the prefix check below cannot fail on
			// it.
			if (this.fileContent == null) {
				this.fileContent = "";
			}
			// On a failed read, editing is turned off and no content is shown.
			if (this.fileContent.startsWith("error:")) {
				this.errorMsg = this.fileContent.replaceAll("`", "").replaceAll("'", "").substring(6);
				this.enableEdit = false;
				this.fileContent = "";
			}
			if (logger.isDebugEnabled()){
				logger.debug("Open file content from : " + fileName);
			}
		} else {
			// A missing path is reported with the permission-denied message key.
			errorMsg = getText("job.data.view.permission.denied");
			enableEdit = false;
			this.fileContent = "";
		}
		return SUCCESS;
	}
	
	public String doSave(){

		if (this.dataPath != null && !"".equals(this.dataPath)) {

			if (logger.isDebugEnabled()){
				logger.debug("hostname = " + hostName + ", dataPath = " + dataPath);
			}
			
			boolean sameHost = true;
			
			try {
				String tmpFileName = null;
				String actionCmd = null;
				int exitValue = 0;
				// A null host name or "PAC Server" (any case) skips the remote check and saves
				// locally.
				if (hostName != null && !"PAC Server".equalsIgnoreCase(hostName)) {
					String remoteHost = hostName;
					InetAddress addr = InetAddress.getLocalHost();
					// A short name that already contains a dot is replaced by the canonical name
					// before it is compared with hostName.
					String host = addr.getHostName();
					if(-1 != host.indexOf(".")){
						host = addr.getCanonicalHostName();
					}
					
					if (logger.isDebugEnabled()){
						logger.debug("hostname = " + hostName + ", remote spooler host = " + remoteHost);
					}
					
					// The comparison ignores case. Only a host that differs from this one takes
					// the lsrcp path, and sameHost then turns off the local cp branch below.
					if (!host.equalsIgnoreCase(remoteHost)) {
						sameHost = false;
						// The temp name is based on the current millisecond; if that file already
						// exists, transfertoSaveFile throws instead of writing.
						tmpFileName = File.separator + "tmp" + File.separator + "remote" + System.currentTimeMillis();
						actionCmd = "lsrcp " + shellQuote(tmpFileName)  + " " + shellQuote("@" + remoteHost + ":" + this.dataPath);
						exitValue = this.transfertoSaveFile(tmpFileName, this.fileContent, actionCmd);
						if (exitValue != 0) {
							// A non-zero exit status is turned into an exception, so it ends in
							// the catch below.
							throw new Exception("Faile to copy remote file by lsrun, the file name = " +this.dataPath );
						}
					} 
				}
				
				if (sameHost) {
					tmpFileName = File.separator + "tmp" + File.separator + "temp" + System.currentTimeMillis();
					actionCmd = "cp " + " " + shellQuote(tmpFileName)  + " "+ shellQuote(this.dataPath);
					
					exitValue = this.transfertoSaveFile(tmpFileName, this.fileContent, actionCmd);
					if (exitValue != 0) {
						throw new Exception("Faile to save file by move command, the file name = " +this.dataPath );
					}
				}
			} catch (Exception e) {
				logger.error("Your changes could not be saved.");
				this.errorMsg = getText("job.data.save.fail.body");
				return SUCCESS;
			}
			this.errorMsg = "success";
			
		} else {
			this.errorMsg = getText("job.data.save.fail.body");
		}

		return SUCCESS;
	}

	public String doTail(){
		fileContent = dataService.doTail(dataPath,numOfLines,hostName);
		if(fileContent.startsWith("error:")){
			// Unlike doView, newlines are also stripped before the "error:" prefix is cut off.
			errorMsg = fileContent.replaceAll("`", "").replaceAll("'", "").replaceAll("\n", "").substring(6);
			this.fileContent = "";
		}
		// Puts a space before every slash for display: "/a/b" becomes " /a /b".
		dataPathShow = dataPath.replaceAll("/", " /");
		if (logger.isDebugEnabled()){
			logger.debug("Tail file content from : " + fileName + ", numOfLines:" + numOfLines);
		}
		return SUCCESS;
	}
	
	public String doProperty(){
		String command = " ls -lnQd --time-style=full-iso '" + StringUtils.replace(dataPath, "'", "'\\''") + "'";
		String user = this.getUserInfo().getUsername();
		if (logger.isDebugEnabled()) {
			logger.debug("Get file properties by executing command: " + command + "by user: " + user);
		}
		try {
			List<FileItem> fileDataList = AppHelper.getFileDataList(user, command, hostName);
			if(0 == fileDataList.size()) {
				errorMsg = getText("job.detail.tail.file.notexist", new String[] {dataPath});
				logger.warn(dataPath + " does not exist.");
			}
		} catch (Exception e) {
			errorMsg = getText("job.detail.tail.file.notexist", new String[] {dataPath});
			logger.warn(dataPath + " does not exist.");
		}
		return SUCCESS;
	}
	
	public String doWinFileProperty() throws JSONException, SerializeException {
		// Set on every call. fileItemJson stays unchanged when no FileItem was bound.
		winPathFlag = true;
		if (fileItem != null) {
			fileItemJson = JSONUtil.fromObjectToJSONObject(fileItem).toString();	
		}
		return SUCCESS;
	}
	
	public String doCopyMoveTo(){
		if (multiPath != null) {
			// Splits the path list on ";" and takes the first entry as the base: "x;y" gives
			// ["x","y"] with base "x", and "" gives base "". The list is fixed-size.
			pathList = Arrays.asList(multiPath.split(";"));
			curBasePath = pathList.get(0);
		}
		if (logger.isDebugEnabled()){
			logger.debug("Do copy or move operation on multipath: " + multiPath);
		}
		return SUCCESS;
	}
	
	/**
	 * Single-quotes a value for the shell, turning each embedded quote into '\'' so the value
	 * stays one argument.
	 */
	private static String shellQuote(String value) {
		return "'" + StringUtils.replace(value, "'", "'\\''") + "'";
	}
	
	/**
	 * Writes content to tmpFileName in UTF-8, runs actionCmd as the logged-in user and returns its
	 * exit status. The temp file is deleted whatever the outcome.
	 */
	private int transfertoSaveFile(String tmpFileName, String content, String actionCmd) throws Exception {
		BufferedWriter fw = null;
		File file = null;
		int retValue = 0;
		try {
			file = new File(tmpFileName);
			
	        // createNewFile returns false if the name is taken, so an existing temp file is never
	        // overwritten.
	        if (file.createNewFile()) {
	        	fw =  new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFileName),"UTF-8"));

	        	if(content != null)
	        	{
		        	//filter content
		        	fw.write(content.replaceAll("\r",""));
	        	}
	        	else
	        	{
	        		fw.write("");
	        	}
	        	
	        	// The buffer is flushed before the command runs, so cp or lsrcp copies the full
	        	// content.
	        	fw.flush(); 
	        	
	        	String user = this.getUserInfo().getUsername();
	        	ShellHelper shellHelper = new ShellHelper();
	        	retValue = shellHelper.executeLSFCommandAsUser(actionCmd, user);
	        } else {
	            throw new Exception("Fail to create file, the file already exists in temp dir.");
	          }

		} catch (Exception e) {
			logger.error(e.getMessage());
			// Rethrown after logging so that doSave reports the failure.
			throw e;
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
				// Cleanup runs on success and failure alike; an error here is only logged and does
				// not replace the result.
				if (file != null && file.exists()) {
					//delete file
					file.delete();
				}
				
			} catch (Exception e) {
				logger.error(e);
			}	
		}
		
		return retValue;
	}
	
	/**
	 * Only returns SUCCESS; no field is read or set.
	 */
	public  String doMkdirRename(){
		return SUCCESS;
	}

	/**
	 * Only returns SUCCESS; no field is read or set.
	 */
	public  String doCopyFrom(){
		return SUCCESS;
	}

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getSelectedFiles() {
		return selectedFiles;
	}

	public void setSelectedFiles(String selectedFiles) {
		this.selectedFiles = selectedFiles;
	}

	public int getFileNum() {
		return fileNum;
	}

	public void setFileNum(int fileNum) {
		this.fileNum = fileNum;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getNumOfLines() {
		return numOfLines;
	}

	public void setNumOfLines(String numOfLines) {
		this.numOfLines = numOfLines;
	}

	public String getDataAction() {
		return dataAction;
	}

	public void setDataAction(String dataAction) {
		this.dataAction = dataAction;
	}

	public String getMultiPath() {
		return multiPath;
	}

	public void setMultiPath(String multiPath) {
		this.multiPath = multiPath;
	}

	/**
	 * No setter; the value is filled only by doCopyMoveTo.
	 */
	public List<String> getPathList() {
		return pathList;
	}

	public String getCurBasePath() {
		return curBasePath;
	}

	public void setCurBasePath(String curBasePath) {
		this.curBasePath = curBasePath;
	}
	
	public String getOldFileName() {
		return oldFileName;
	}

	public void setOldFileName(String oldFileName) {
		this.oldFileName = oldFileName;
	}

	public String getFileName() {
		return this.fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setFileContent(String fileContent) {
		// Posted content is HTML-unescaped here, so "&lt;" is stored as "<" before doSave writes
		// it.
		this.fileContent = StringEscapeUtils.unescapeHtml(fileContent);
	}
	
	public String getFileContent() {
		return this.fileContent;
	}

	public void setDataPathShow(String dataPathShow) {
		this.dataPathShow = dataPathShow;
	}

	public String getDataPathShow() {
		return this.dataPathShow;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public FileItem getFileItem() {
		return fileItem;
	}

	public void setFileItem(FileItem fileItem) {
		this.fileItem = fileItem;
	}

	public boolean isWinPathFlag() {
		return winPathFlag;
	}

	public void setWinPathFlag(boolean winPathFlag) {
		this.winPathFlag = winPathFlag;
	}

	/**
	 * Read-only; filled only by doWinFileProperty.
	 */
	public String getFileItemJson() {
		return fileItemJson;
	}

	public String getEditMode() {
		return editMode;
	}

	public void setEditMode(String editMode) {
		this.editMode = editMode;
	}

	public boolean isEnableEdit() {
		return enableEdit;
	}

	public void setEnableEdit(boolean enableEdit) {
		this.enableEdit = enableEdit;
	}
	
}
