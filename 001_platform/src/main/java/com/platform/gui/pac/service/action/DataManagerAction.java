/*
 * Serves a web page that lets the current user browse, manage and download the data of their
 * spoolers, with each public method returning a result name. execute lists the user's spoolers.
 * getFileList lists the files under one canonicalized directory. deleteData and resetSpoolerTtl
 * act on a comma-separated list of repository directories, then re-run execute. fileOperation runs
 * rm, tar or zip as the user and then re-runs getFileList, while download streams one file.
 * Request values arrive through the setters as fields, and each listing method leaves its records
 * or a failure message in dataTable for the view.
 */
package com.platform.gui.pac.service.action;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.common.web.comparator.Sorter;
import com.platform.gui.framework.action.DataTable;
import com.platform.gui.framework.action.DataTableMessage;
import com.platform.gui.framework.action.ServletAction;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.service.data.SpoolerItem;
import com.platform.gui.pac.service.helper.ActionHelper;
import com.platform.gui.pac.service.spooler.ISpoolerInfo;
import com.platform.gui.pac.service.spooler.SpoolerInfoException;
import com.platform.gui.pac.service.spooler.SpoolerInfoFactory;
import com.platform.gui.pac.service.table.TableListHelper;
import com.platform.gui.pac.service.util.Env;
import com.platform.gui.pac.service.util.StringUtil;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.widget.fileSelection.bean.FileItem;
import com.platform.gui.widget.fileSelection.service.FileService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jakarta.activation.MimetypesFileTypeMap;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * This action class is for managing spooler data with user.
 */
public class DataManagerAction extends ServletAction {

	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(DataManagerAction.class);

	/**
	 * Captured when the action is built; the username, spooler lookups and folder checks in every
	 * method use this user.
	 */
	private UserInfo user = getUserInfo();

	private List<SpoolerItem> spoolers;

	/**
	 * Directory being browsed: getFileList overwrites it with its canonical form, fileOperation
	 * runs commands inside it, and download joins fileName to it.
	 */
	private String absolutePath;
	
	private String filePath;
	
	private String path;
	
	/**
	 * Filled by TableListHelper.dealFilePath in getFileList; pathList then receives the same
	 * entries in reverse order.
	 */
	private List<TableListHelper.FilePath> pathList = new ArrayList<TableListHelper.FilePath>();
	
	private List<TableListHelper.FilePath> oriPath = new ArrayList<TableListHelper.FilePath>();

	private List<String> list;

	/**
	 * execute sets this to the parent of the spooler directory; getFileList splits it with
	 * StringUtil.splitString and takes the first entry as the default filePath.
	 */
	private String base;

	/**
	 * Holds one repository directory for getFileList, and a comma-separated list for deleteData
	 * and resetSpoolerTtl.
	 */
	private String repositoryDir;
	
	private String spoolerName;

	private String ttl;

	private Date deleteTime;

	private String fileName;

	private String operation;
	
	/**
	 * Comma-separated file names, relative to absolutePath, that fileOperation acts on.
	 */
	private String names;
	
	/**
	 * These three are the operation values the request may send; fileOperation replaces operation
	 * with the full command prefix.
	 */
	private static final String DELETE = "rm";
	
	private static final String TAR = "tar";

	private static final String ZIP = "zip";

	private FileService fileService;
	
	private DataTable dataTable;
	
	private String dir;

	private String sort;

	/**
	 * Empty JSON array until setFileSelectionAndRepository fills it.
	 */
	private String fileSelectionJson = "[]";

	/**
	 * Semicolon-joined list of paths built by setFileSelectionAndRepository, with the current
	 * filePath first.
	 */
	private String multiPath;
	
	private MessageUtil msgUtil;

	private static final String RESOURCE_BUNDLE = "com.platform.gui.pac.service.package";
	
	private String csrftoken;

	private String embed;

	public String execute() {
		embed = ActionHelper.setEmbedToSession(embed, session);
		if (logger.isDebugEnabled()) {
			logger.debug("Go to spooler data management page with user: " + user.getUsername());
		}
		SpoolerInfoFactory sf = new SpoolerInfoFactory(user);
		// The default sort is the formatted date string; the pattern yyyy-MM-dd HH:mm:ss orders
		// lexically in time order, so sorting by it sorts by time.
		if( null == sort){
			sort = "lastModifiedStr";
		}			
		try {
			spoolers = sf.getSpoolerInfos();
			// the base is the parent of the spooler directory
			if (sf.getSpoolerDir() != null) {
				// Example: a spooler directory /work/u/spool gives base /work/u.
				base = new File(sf.getSpoolerDir()).getParent();
				if (logger.isDebugEnabled()) {
					logger.debug("Spooler data management page with base: " + base);
				}
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");			
			// Sorting works on these formatted strings, so they must be set before
			// setDatTableProperty runs.
			for( SpoolerItem spoolerItem : spoolers ){
				spoolerItem.setLastModifiedStr( dateFormat.format( spoolerItem.getLastModified() ) );			
				spoolerItem.setDeleteTimeStr( dateFormat.format( spoolerItem.getDeleteTime() ) );	
			}
			setDatTableProperty( null,spoolers,sort );
		} catch (SpoolerInfoException ex) {
			logger.error("Failed to load spooler data list. Return " + ex.getMessage());
			// On failure the table carries only the message and no records.
			setDatTableProperty("Failed to load spooler data list. Return " + ex.getMessage(), null,null );
		}
		return SUCCESS;
	}
	
	/**
	 * A non-blank errorMsg yields a table holding only that failure, and recordList is then not
	 * read (callers pass null). Otherwise every record goes on one page (pageSize equals the
	 * total), sorted in place by the named property. Direction comes from dir, defaulting to desc;
	 * for example, dir "ASC" does not match "desc", so the sort is ascending.
	 */
	private void setDatTableProperty(String errorMsg, List recordList, String sort){
		dataTable = new DataTable();	
		if( null != errorMsg && !"".equals(errorMsg.trim()) ){
			DataTableMessage tableMsgs = new DataTableMessage();
			tableMsgs.getFailure().add(errorMsg);
			dataTable.setReturnMsgs(tableMsgs);
		}else{
			dataTable.setPageSize( recordList.size() );
			dataTable.setTotalRecords( recordList.size() );
			dataTable.setStartIndex(0);
			if( null == dir ){
				dataTable.setDir("desc");
			}else{
				dataTable.setDir(dir);
			}				
			Sorter sorter = new Sorter();
			SortOrder sortOrder = SortOrder.getSortOrder( dataTable.getDir().equalsIgnoreCase("desc") ? "descending":"ascending" );
			sorter.sort(recordList, sort, sortOrder);
			dataTable.setRecords(recordList);
			dataTable.setSort(sort);
		}		
	}
	
	private String getMessage(String key, Object... arguments) {
		// Built once per action instance, for the request locale, and reused by later calls.
		if (msgUtil == null) {
		    msgUtil = new MessageUtil(RESOURCE_BUNDLE, getLocale());
		}
		return msgUtil.getMessage(key, arguments);
	}
	
	public String getFileList() {
		embed = ActionHelper.setEmbedToSession(embed, session);
		if (logger.isDebugEnabled()) {
			logger.debug("Get spooler file list with user: " + user.getUsername());
			logger.debug("Get spooler file list with base: " + base);
		}
		// base can hold several entries; when filePath is absent, the first entry becomes
		// filePath. One of absolutePath, filePath or base must be supplied for the code below to
		// reach a path.
		if (base != null && !base.equals("")) {
			list = StringUtil.splitString(base);
		}
		if (filePath == null && list != null) {
			filePath = list.get(0);
	    }
		if (logger.isDebugEnabled()) {
			logger.debug("Get spooler file list with filePath: " + filePath);
		}
		// absolutePath wins when given. Otherwise filePath gets a trailing slash (/work/u becomes
		// /work/u/), which the length passed to dealFilePath and the compare in
		// setFileSelectionAndRepository rely on.
		if(absolutePath != null && !absolutePath.equals("")){
	    	path = absolutePath;
		}else{
			if(filePath.charAt(filePath.length() - 1) != '/'){
				filePath = filePath + "/";
			}
			path = filePath;
		}		
        try {
            // Canonicalizing resolves . and .. segments. The result is stored back in
            // absolutePath, so the listing and the returned page both use the resolved form. A
            // failure here ends the request with an error table.
            path = new CWESafeFile(path).getCanonicalPath();
            absolutePath = path;
        } catch (Exception e) {
            setDatTableProperty("Failed to get the file list." + e.getMessage(), null, null);
            return SUCCESS;
        }
		if (logger.isDebugEnabled()) {
			logger.debug("Get spooler file list with path: " + path);
		}
		if( null == sort ){
			sort = "name";
		}		
		try {
			SpoolerInfoFactory sif = new SpoolerInfoFactory(user);
			// repositoryDir is required here; the shown name is the spooler's alias when it is
			// non-empty, else its repository.
			ISpoolerInfo si = sif.getISpoolerInfo(new File(repositoryDir));
			spoolerName = (si.getAlias() != null && !"".equals(si.getAlias())) ? si.getAlias() : si.getRepository();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List<FileItem> fileItems = fileService.getFiles( absolutePath);
			for( FileItem fileItem : fileItems ){
				fileItem.setModifyTimeStr(dateFormat.format( fileItem.getModifyTime() ));		
				fileItem.setEscapeAbsolutePath( fileItem.getAbsolutePath() );
			}
            setDatTableProperty(null, fileItems,sort);
            // Runs only after the table is built. An exception here also lands in the catch below
            // and replaces the listing with a failure message.
            setFileSelectionAndRepository();
		} catch (Exception e) {
			setDatTableProperty("Failed to get the file list." + e.getMessage(), null, null);
		}
		if(filePath != null){
        	TableListHelper.dealFilePath(path, filePath.length(), filePath, oriPath );
        }
        if(oriPath != null && oriPath.size() > 0){
        	// The entries are copied from last to first, so pathList holds oriPath reversed.
        	for(int index = oriPath.size() - 1; index >= 0; index--){
        		pathList.add(oriPath.get(index));
        	}
        }
		return SUCCESS;
	}
	
	public String getFileListJson() {
		// Runs getFileList unchanged.
		return getFileList();
	}

    private void setFileSelectionAndRepository() throws Exception {
        // Does nothing unless both filePath and base are set.
        if( (filePath != null) && (base != null) ){
            ParserDirectoryHelper pdh = ParserDirectoryHelper.getInstatnce();

            multiPath = pdh.getAllConfigPath(user.getUsername(), null, null, this);
            if (multiPath == null || "".equals(multiPath)) {
                logger.error("no job repository has been defined");
                multiPath = "";
            }
            fileSelectionJson = UploadFiles.setJSONStringForCombinedOption(multiPath, user.getUsername(), this);
            // The compare strips filePath's trailing slash. For base /work/u, filePath /work/u/
            // gives "/work/u/;" plus the repositories, while filePath /work/u/run1/ gives
            // "/work/u/run1/;/work/u;" plus the repositories.
            if (!filePath.equals(base) && !filePath.subSequence(0, filePath.length() - 1).equals(base)) {
                multiPath = filePath + ";" + base + ";" + multiPath;
            } else {
                multiPath = filePath + ";" + multiPath;
            }
        }
    }
	
	public String deleteData() {
		embed = ActionHelper.setEmbedToSession(embed, session);
		String[] datas = repositoryDir.split(",");
		if (logger.isDebugEnabled()) {
			logger.debug("Delete data with user: " + user.getUsername());
			for (String ss : datas) {
				logger.debug("Delete data with datas:" + ss);
			}
		}
		SpoolerInfoFactory sif = new SpoolerInfoFactory(user);
		// Entries are handled in order, and the first failure stops the loop: entries already
		// deleted stay deleted, and the page shows only the error.
		for (String data : datas) {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Delete data : " + data);
				}
				// The entry must lie strictly below the user's folder in REPOSITORY_WORKDIR, by
				// canonical path; otherwise it is rejected before any deletion.
				if (!isInsideFolder(new File(Env.REPOSITORY_WORKDIR, user.getUsername()), new File(data))) {
					throw new SpoolerInfoException("Not a spooler of the user: " + data);
				}
				SpoolerItem si = sif.getSpoolerInfo(new File(data));
				File repositoryFile = new File(si.getRepositoryDir());
				// The result of delete is not checked; the spooler directory is then removed
				// recursively, and a failure there goes to the catch.
				repositoryFile.delete();
				FileUtils.deleteDirectory(new File(si.getSpoolerDir()));
			} catch (Exception e) {
				logger.error("Failed to delete data. Return " + e.getMessage());
				setDatTableProperty(getMessage("service.file.failed.delete", e.getMessage()), null, null );
				return SUCCESS;
			}
		}
		// After all deletions succeed, the spooler list is reloaded so the page shows what
		// remains.
		return execute();
	}

	/**
	 * Whether the file lies inside the base of one of the user's spoolers (the folder the page
	 * browses, as execute finds it), by canonical paths.
	 */
	private boolean isInSpoolerBase(File file) throws IOException {
		// A null list counts as empty. A lookup failure is logged and yields false, so download
		// then refuses the file.
		try {
			List<SpoolerItem> items = new SpoolerInfoFactory(user).getSpoolerInfos();
			for (SpoolerItem item : items == null ? new ArrayList<SpoolerItem>() : items) {
				if (isInsideFolder(new File(item.getSpoolerDir()).getParentFile(), file)) {
					return true;
				}
			}
		} catch (SpoolerInfoException e) {
			logger.error(e.getMessage());
		}
		return false;
	}

	/**
	 * Whether the file lies inside the folder, by canonical paths.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// Appending the separator keeps a sibling such as /a/bc from matching folder /a/b, and it
		// makes the folder itself count as outside.
		return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
	}

	/**
	 * Quotes a value as a single shell word.
	 */
	private static String shellQuote(String value) {
		// Each single quote closes the quoted word, adds an escaped quote and reopens; for
		// example, it's becomes 'it'\''s'.
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
	public String fileOperation() {
		embed = ActionHelper.setEmbedToSession(embed, session);
		String[] files = names.split(",");
		if (logger.isDebugEnabled()) {
			for (String ss : files) {
				logger.debug("Do operation on file: " + ss + ", execute the operation: " + operation);
			}
		}
		try {
			// String.split never returns null. Only a names value made solely of commas gives an
			// empty array; an empty names value gives one empty name.
			if (files == null || files.length == 0) {
				throw new FileOperationException(getMessage("service.file.noselected"));
			}
			StringBuffer params = new StringBuffer("");
			for (String file : files) {
				// Each name becomes one quoted word followed by a space, so names with spaces or
				// quotes stay single arguments.
				params.append(shellQuote(file)).append(" ");
			}
			ShellHelper shell = new ShellHelper();
			// Names are relative, so the command runs in the browsed directory.
			shell.setCwd(absolutePath);

			if (DELETE.equals(operation)) {
				operation = "rm -rf";
			} else {
				 String targetFileName;
				// A single file gives the archive its own name, for example log.txt.tar. Several
				// files get a name built from the current time, in the pattern
				// yyyy-MM-dd.HH-mm-ss.
				if (files.length == 1) {
					// set the file name if only one file selected
				    targetFileName = files[0];
				} else {
					// set the file name as current date time
				    DateFormat d = new SimpleDateFormat("yyyy-MM-dd.HH-mm-ss");
					targetFileName = d.format(new Date());
				}

				 if (TAR.equals(operation)) {
	                    operation = "tar -cvf " + shellQuote(targetFileName + ".tar");
				 } else if (ZIP.equals(operation)) {
                     operation = "zip -q -r " + shellQuote(targetFileName + ".zip");
				 } else {
					 throw new FileOperationException("Unsupported operation: " + operation);
				 }
			}
			// Example: operation zip with names "a,b c" gives: zip -q -r '<time>.zip' 'a' 'b c'
			// with one trailing space.
			String scripts = operation + " " + params;
            // The script runs as the current user, with the environment from ActionHelper and the
            // default timeout, and the exit status is returned.
            int exit = shell.executeBatchByUser(user.getUsername(), scripts, ShellHelper.mapToEnvParams(ActionHelper.prepareEnvMap()), ShellHelper.DEFAULT_TIMEOUT);
			if (logger.isDebugEnabled()) {
				logger.debug("Execute the command: " + (scripts));
			}

			// A non-zero exit turns the command's stderr into the error shown on the page.
			if (exit != 0) {
				throw new FileOperationException(shell.getStderr());
			}
		} catch (Exception e) {
			logger.error("Failed to do operation on files . Return " + e.getMessage());
			setDatTableProperty( getMessage("service.file.failed.operation", e.getMessage()), null,null );
			return SUCCESS;
		}
			
		 // On success the listing of absolutePath is rebuilt, showing the new archive or the
		 // removed files.
		 return getFileList();
	}

	public String resetSpoolerTtl() {
		embed = ActionHelper.setEmbedToSession(embed, session);
		if (logger.isDebugEnabled()) {
			logger.debug("Reset spooler ttl with user: " + user.getUsername() + ", repositoryDir: " + repositoryDir
					+ ", ttl: " + ttl);
		}
		// Each entry must pass the same user-folder check as in deleteData before the ttl string
		// is saved to it. The loop stops at the first failure, and entries already saved keep
		// their new ttl.
		String[] datas = repositoryDir.split(",");
		SpoolerInfoFactory sif = new SpoolerInfoFactory(user);
		for (String data : datas) {
			try {
				if (!isInsideFolder(new File(Env.REPOSITORY_WORKDIR, user.getUsername()), new File(data))) {
					throw new SpoolerInfoException("Not a spooler of the user: " + data);
				}
				ISpoolerInfo si = sif.getISpoolerInfo(new File(data));
				sif.save(si, data, ttl);
			} catch (Exception e) {
				logger.error("Failed to reset the spooler ttl. Return " + e.getMessage());
				setDatTableProperty(getMessage("service.file.failed.reset", e.getMessage()), null,null );
				return SUCCESS;
			}
		}
		return execute();
	}

	public String download() throws IOException {
		embed = ActionHelper.setEmbedToSession(embed, session);
		InputStream fis = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			// Only the last separator-delimited segment is kept, so a/b/c.log becomes c.log.
			if (fileName.indexOf(File.separator) != -1) {
				fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.length());
			}
			File file = new File(absolutePath + "/" + fileName);
			if (logger.isDebugEnabled()) {
				logger.debug("Download file :" + file.getAbsolutePath());
			}
			// The file must lie inside the base folder of one of the user's spoolers; otherwise
			// the IOException below is only logged and nothing is streamed.
			if (!isInSpoolerBase(file)) {
				throw new IOException("Not in the spooler data of the user: " + file.getAbsolutePath());
			}

			// Set response headers
			response.setContentType((new MimetypesFileTypeMap()).getContentType(file));
			response.setHeader("Cache-Control", "max-age=0");
	        response.setHeader("Pragma", "-");
		    response.setHeader("Location", file.getName());
		    // The browser is told to save the file under its own name instead of displaying it.
		    response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
			// Stream to the requester.
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			bos = new BufferedOutputStream(response.getOutputStream());

			int bytesRead = 0;
			// The file is copied in 5120-byte chunks until read returns -1 at end of file.
			byte[] buffer = new byte[5120];
			while ((bytesRead = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, bytesRead);
			}

			bos.flush();
		} catch (IOException e) {
			 // Any IOException is logged and not rethrown, so a response cut short mid-stream
			 // still returns normally.
			 logger.error(e.getMessage());
		} finally {
			// Each stream is closed in its own try, so a failure to close one does not skip
			// closing the others.
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			    logger.error(e.getMessage());
			}
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
	    // The body has already been written directly to the response, so the result name "none" is
	    // returned.
	    return "none";
	}

	/**
	 * @return the absolutePath
	 */
	public String getAbsolutePath() {
		return absolutePath;
	}

	/**
	 * @param absolutePath
	 *            the absolutePath to set
	 */
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the pathList
	 */
	public List<TableListHelper.FilePath> getPathList() {
		return pathList;
	}

	/**
	 * @param pathList the pathList to set
	 */
	public void setPathList(List<TableListHelper.FilePath> pathList) {
		this.pathList = pathList;
	}

	/**
	 * @return the base
	 */
	public String getBase() {
		return base;
	}

	/**
	 * @param base
	 *            the base to set
	 */
	public void setBase(String base) {
		this.base = base;
	}

	/**
	 * @return the repositoryDir
	 */
	public String getRepositoryDir() {
		return repositoryDir;
	}

	/**
	 * @param repositoryDir
	 *            the repositoryDir to set
	 */
	public void setRepositoryDir(String repositoryDir) {
		this.repositoryDir = repositoryDir;
	}

	/**
	 * @return the ttl
	 */
	public String getTtl() {
		return ttl;
	}

	/**
	 * @param ttl
	 *            the ttl to set
	 */
	public void setTtl(String ttl) {
		this.ttl = ttl;
	}

	/**
	 * @return the deleteTime
	 */
	public Date getDeleteTime() {
		return deleteTime;
	}

	/**
	 * @param deleteTime
	 *            the deleteTime to set
	 */
	public void setDeleteTime(Date deleteTime) {
		this.deleteTime = deleteTime;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the operation
	 */
	public String getOperation() {
		return operation;
	}

	/**
	 * @param operation
	 *            the operation to set
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * @param fileService
	 *            the fileService to set
	 */
	public void setFileService(FileService fileService) {
		this.fileService = fileService;
	}

	/**
	 * @return the fileService
	 */
	public FileService getFileService() {
		return fileService;
	}

	/**
	 * @return the embed
	 */
	public String getEmbed() {
		return embed;
	}

	/**
	 * Sets embed from the "embed" request parameter; the argument is ignored.
	 */
	public void setEmbed(String embed) {
		this.embed = request.getParameter("embed");
		
	}
	
	/**
	 * Holds the records or failure message left by the last listing or failed operation.
	 */
	public DataTable getDataTable() {
		return dataTable;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSpoolerName() {
		return spoolerName;
	}

	public void setSpoolerName(String spoolerName) {
		this.spoolerName = spoolerName;
	}

	/**
	 * @return the names
	 */
	public String getNames() {
		return names;
	}

	/**
	 * @param names the names to set
	 */
	public void setNames(String names) {
		this.names = names;
	}

	public String getFileSelectionJson() {
		return fileSelectionJson;
	}

	/**
	 * Semicolon-joined paths from setFileSelectionAndRepository; null until getFileList has built
	 * them.
	 */
	public String getMultiPath() {
		return multiPath;
	}

	/**
	 * @return the csrftoken
	 */
	public String getCsrftoken() {
		return csrftoken;
	}

	/**
	 * Sets csrftoken from the "csrftoken" request parameter; the argument is ignored.
	 */
	public void setCsrftoken(String csrftoken) {
		this.csrftoken = request.getParameter("csrftoken");
	}
	
}
