package com.platform.gui.pac.dataexplore.action;

import com.platform.gui.pac.dataexplore.model.DataExploreContext;
import com.platform.gui.pac.dataexplore.model.FileItem;
import com.platform.gui.pac.dataexplore.model.InputFile;
import com.platform.gui.pac.dataexplore.service.IDataExploreService;
import com.platform.gui.pac.dataexplore.util.DataExploreServiceUtil;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.job.model.JobDataActionGroup;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.util.AppHelper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class DataExploreAction extends AbstractActionSupport{

	private static Logger logger = Logger.getLogger(DataExploreAction.class);
	
	private static final long serialVersionUID = 1L;
	
	private IDataExploreService dataExploreService;

	/** Id is the identity to the file item which need to list the sub file items. */
	private String id;
	
	/** The host name which you want select. */
	private String host;
	
	/** The represent to id file item. */
	private FileItem fileItem;
	
	/** The sub file items of the id file item. */
	private List<FileItem> fileItems;
	
	/** The favoriteId file item. */
	private String favorite;
	
	/** The file-system job actions in data explore field.*/
	private List<JobDataActionGroup> jobDataActions;
	
	/** The context information in data explore field.*/
	private DataExploreContext dataExploreContext;
	
	/** The input file with data mapping infomation. */
	private InputFile inputFile;;
	private List<InputFile> inputFiles;
	
	/**
	 * Resets the display name of every favorite to the last segment of its path.
	 * 
	 * @return Always "success".
	 */
	public String toIndex() throws Exception {
		// get favorites
		Properties fProperties = dataExploreService.getFavorites();
		if (fProperties != null) {
			Set<String> fKeys = fProperties.stringPropertyNames();
			Iterator<String> fIterator = fKeys.iterator();
			while (fIterator.hasNext()) {
				String key = fIterator.next();
				// keys have the form host:path
				String[] splits = key.split(":");
				// Only the part after the first colon is used, so a path holding a colon is cut
				// short there, and a key without any colon throws ArrayIndexOutOfBoundsException.
				String location = splits[1];
				// only the last path segment is shown
				String name = location.substring(location.lastIndexOf("/") + 1);
				// Changing values while walking stringPropertyNames() is allowed because that set
				// is a snapshot of the keys, and setting an existing key adds none.
				fProperties.setProperty(key, name);
			}
			dataExploreService.saveFavorites(fProperties);
		}
		return SUCCESS;
	}
	
	public String toDataExplore() throws Exception {
		return SUCCESS;
	}

	public String toBreadCrumb() throws Exception {
		return SUCCESS;
	}
	
	public String toDataActions() throws Exception {
		return SUCCESS;
	}
	
	//
	// Context
	//
	
	/**
	 * Loading the contextPath field and pathField in bottomForm on dataExplorePage.
	 * 
	 * @return The contextPath and path field in JSON format, like 
	 * {
	 * 		"contextPath": "203.0.113.10:8080/pac"
	 * 		"path": "/home/root"
	 * }
	 * @throws Exception
	 */
	public String doGetDataExploreContext() throws Exception {
		
		// get default context values
		ParserDirectoryHelper pdh = ParserDirectoryHelper.getInstatnce();
		String defaultSpoolerPath = "/home/"+getUserName();
		try {
			// Any failure here leaves the "/home/<user>" path set above in place.
			defaultSpoolerPath = pdh.getSpoolerPath(getUserName(), null,null,null);
		} catch(Exception e) {
			// keep the default spooler path
		}
		// resolve the spooler path
		int index = defaultSpoolerPath.lastIndexOf("/");
		// Drops one trailing slash so later path joins give no double slash, e.g. "/home/alice/"
		// becomes "/home/alice"; a bare "/" becomes the empty string.
		if(index != -1 && index == defaultSpoolerPath.length()-1) {
			defaultSpoolerPath = defaultSpoolerPath.substring(0, index);
		}
		dataExploreContext = new DataExploreContext(
				getUserName(), getHostName(), getContextPath(), defaultSpoolerPath);
		
		// merge values with properties value
		Properties properties = dataExploreService.getContext();
		// Stored properties override the defaults built just above, and the checks below restore
		// any field they leave empty.
		dataExploreContext = dataExploreService.setContextValues(properties, dataExploreContext);
		
		// check the value.
		if(dataExploreContext.getHost() == null 
				|| dataExploreContext.getHost().equals("null")) {
			dataExploreContext.setHost(getHostName());
		}
		if(dataExploreContext.getPath() == null
				|| dataExploreContext.getPath().equals("null")) {
			dataExploreContext.setPath(defaultSpoolerPath);
		}
		if(dataExploreContext.getCopyFromHost() == null 
				|| dataExploreContext.getCopyFromHost().equals("null")) {
			dataExploreContext.setCopyFromHost(getHostName());
		}
		if(dataExploreContext.getCopyFromPath() == null
				|| dataExploreContext.getCopyFromPath().equals("null")) {
			dataExploreContext.setCopyFromPath(defaultSpoolerPath);
		}
		
		return SUCCESS;
	}
	
	/**
	 * Save the contextPath, executePath, copyHost and copyPath value to properties.
	 * 
	 * @return
	 * @throws Exception
	 */
	public String doSaveDataExploreContext() throws Exception {
		
		try {
			dataExploreService.saveContext(dataExploreContext);
		} catch (Exception e) {
			// A failed save is only logged; the request still returns NONE.
			logger.info(e.getMessage());
		}
		
		return NONE;
	}

	//
	// Job Data Action
	//
	
	public String doGetJobDataActions() throws Exception {
		// The actions come from configuration filtered by the current user's roles.
		jobDataActions = AppHelper.parseJobDataActionConf(getUserInfo().getRoles());
		
		return SUCCESS;
	}
	
	//
	// Favorites
	//
	
	public String doGetFavoriteRoot() throws Exception {
		
		fileItem = new FileItem("favorites", "Favorites");
		
		return SUCCESS;
	}

	public String doGetFavorites() throws Exception {
		
		Properties fProperties = dataExploreService.getFavorites();
		
		fileItems = getFavorites(fProperties);
		
		return SUCCESS;
	}
	
	public String doGetSharedDirectoriesRoot() throws Exception {
		fileItem = new FileItem("sharedDirectories", "Shared Directories");
		return SUCCESS;
	}
	
	public String doGetSharedDirectories() throws Exception {
		fileItems = new ArrayList<FileItem>();
		String userName = getUserInfo().getUsername();
		if (logger.isDebugEnabled()) {
			logger.debug("Go to shared directory page with user: " + userName);
		}
		ParserDirectoryHelper pdh = null;
		try {
			pdh = ParserDirectoryHelper.getInstatnce();
		} catch (Exception e) {
			// A failure is logged here and then reported to the user below as a missing
			// repository.
			logger.error("can not get the configuration from Repository.xml. Return " + e.getMessage());
		}
		if (null == pdh) {
			throw new Exception(getText("job.repository.not.exit"));
		}
		List<RepositoryBean> sharedDirList = pdh.getSharedDirectoryList(userName, null, this);

		int iLen = sharedDirList.size();
		for (int i = 0; i < iLen; i++) {
			String key = sharedDirList.get(i).getPath();
			// A shared path with no colon is taken as local, so it gets the local host name in
			// front to match the "host:path" id form used by the other items.
			if (-1 == key.indexOf(":")) {
				key = InetAddress.getLocalHost().getHostName() + ":" + key;
			}
			String value = sharedDirList.get(i).getDisplayName();
			FileItem item = new FileItem(key, value);
			item.setHasItems(false);
			fileItems.add(item);
		}
		return SUCCESS;
	}

	public String doAddFavorite() throws Exception {
		
		dataExploreService.addFavorite(favorite);
		return NONE;
	}
	
	public String doRemoveFavorite() throws Exception {
		
		dataExploreService.removeFavorite(favorite);
		
		return NONE;
	}
	
	/**
	 * Builds one leaf item per favorite, keyed by "host:path" and shown with the stored name. Null
	 * properties give an empty list.
	 */
	public List<FileItem> getFavorites(Properties properties) throws Exception {
		
		List<FileItem> r = new ArrayList<FileItem>();
		if(properties != null) {
			Set<String> keys = properties.stringPropertyNames();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = properties.getProperty(key);
				FileItem item = new FileItem(key, value); 
				item.setHasItems(false);
				r.add(item);
			}
		}
		
		return r;
	}
	
	
	//
	// Input File
	//
	
	public String doGetInputFiles() throws Exception {
		Properties properties = dataExploreService.getInputFiles();
		inputFiles = getInputFiles(properties);
		return SUCCESS;
	}
	
	public String doAddInputFile() throws Exception {
		dataExploreService.addInputFile(inputFile);
		return NONE;
	}
	
	public String doRemoveInputFile() throws Exception {
		dataExploreService.removeInputFile(inputFile);
		return NONE;
	}

	/**
	 * Each stored value is turned back into an InputFile; the keys are not used. Null properties
	 * give an empty list.
	 */
	private List<InputFile> getInputFiles(Properties properties) 
			throws Exception {
		
		List<InputFile> r = new ArrayList<InputFile>();
		if(properties != null) {
			Set<String> keys = properties.stringPropertyNames();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = properties.getProperty(key);
				// The stored value holds the serialized form of the input file.
				InputFile item = DataExploreServiceUtil.transferTo(value);
				r.add(item);
			}
		}
		
		return r;
	}
	
	
	//
	// Files (Pac and Host)
	//
	public String doGetHostRoot() throws Exception {
		
		fileItem = new FileItem("hosts", "Hosts");
		
		return SUCCESS;
	}

	
	public String doGetHostFiles() throws Exception {
		
		fileItems = new LinkedList<FileItem>();
		if(id != null && id.equalsIgnoreCase("hosts")) {
			fileItems = getHosts(this.host);
		} else {
			// Any id other than "hosts" must be "host:path"; a null id or one without a colon
			// throws here, because indexOf returns -1 and substring(0, -1) fails.
			String host = id.substring(0, id.indexOf(":"));
			// Splits at the first colon, so "node1:/data/a:b" gives host "node1" and path
			// "/data/a:b".
			String path = id.substring(id.indexOf(":") + 1);
			fileItems = dataExploreService.findItems(host, path);
		}
		
		return SUCCESS;
	}

	/**
	 * Lists the root of every host, or only of the given host when one is set.
	 */
	private List<FileItem> getHosts(String hostName) throws Exception {
		
		List<FileItem> r = new ArrayList<FileItem>();
		// get hosts
		List<String> hosts = dataExploreService.getHosts();
		for (String host : hosts) {
			// A null or empty host name lists every host; otherwise only a case-insensitive match
			// is listed. Each root id is "host:/".
			if(hostName == null || hostName.equals("")) {
				FileItem item = new FileItem(host+":"+"/", host);
				r.add(item);
			} else {
				if(hostName.equalsIgnoreCase(host)) {
					FileItem item = new FileItem(host+":"+"/", host);
					r.add(item);
				}
			}
		}
		return r;
	}
	
	
	/* Property Getter and Setter */
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getHost() {
		return host;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public IDataExploreService getDataExploreService() {
		return dataExploreService;
	}

	public void setDataExploreService(IDataExploreService dataExploreService) {
		this.dataExploreService = dataExploreService;
	}
	
	/* Property Getter and Setter */
	public FileItem getFileItem() {
		return fileItem;
	}

	public void setFileItem(FileItem fileItem) {
		this.fileItem = fileItem;
	}

	public List<FileItem> getFileItems() {
		return fileItems;
	}

	public void setFileItems(List<FileItem> fileItems) {
		this.fileItems = fileItems;
	}
	
	/* Favorite Property Getter and Setter*/
	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	
	/* Property Getter and Setter */
	public List<JobDataActionGroup> getJobDataActions() {
		return jobDataActions;
	}

	
	/* Property Getter and Setter */
	public void setJobDataActions(List<JobDataActionGroup> jobDataActions) {
		this.jobDataActions = jobDataActions;
	}

	
	/* Property Getter and Setter */
	public DataExploreContext getDataExploreContext() {
		return dataExploreContext;
	}
	
	
	/* Property Getter and Setter */
	public void setDataExploreContext(DataExploreContext dataExploreContext) {
		this.dataExploreContext = dataExploreContext;
	}
	
	/* input file Property Getter and Setter*/
	
	public InputFile getInputFile() {
		return inputFile;
	}

	public void setInputFile(InputFile inputFile) {
		this.inputFile = inputFile;
	}

	public List<InputFile> getInputFiles() {
		return inputFiles;
	}

	public void setInputFiles(List<InputFile> inputFiles) {
		this.inputFiles = inputFiles;
	}
}
