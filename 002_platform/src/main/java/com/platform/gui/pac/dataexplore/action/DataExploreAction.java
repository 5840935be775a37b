/*
 * Struts action behind the data explorer tree: each do* method fills fields such as fileItem,
 * fileItems, inputFiles or dataExploreContext and returns "success" for the view, or "none" when
 * it only changes stored data. Tree nodes are identified by id, which is either a fixed root name
 * ("favorites", "sharedDirectories", "hosts") or a host:path string split at the first colon.
 * Favorites, the saved context and input files are read from and written to the data explore
 * service as Properties. The context builder checks the last visited location against the user's
 * repositories and falls back to the spooler path.
 */
package com.platform.gui.pac.dataexplore.action;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.pac.dataexplore.model.DataExploreContext;
import com.platform.gui.pac.dataexplore.model.FileItem;
import com.platform.gui.pac.dataexplore.model.InputFile;
import com.platform.gui.pac.dataexplore.service.IDataExploreService;
import com.platform.gui.pac.dataexplore.util.DataExploreServiceUtil;
import com.platform.gui.pac.job.model.JobDataActionGroup;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.RepositoryHelper;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class DataExploreAction extends AbstractActionSupport {
	private static Logger logger = Logger.getLogger(DataExploreAction.class);
	private static final long serialVersionUID = 1L;

	// local host name and address, used to match the last visited path against repositories
	private static String hostname;
	private static String hostip;
	
	static {
		// If the lookup fails both become empty strings, so the host-prefixed matches in
		// doGetDataExploreContext compare against a bare colon plus the path.
		try {
			InetAddress ina = InetAddress.getLocalHost();
			hostname = ina.getHostName();
			hostip = ina.getHostAddress();
		} catch (Exception e) {
			logger.error(e);
			hostname = "";
			hostip = "";
		}
	}
	
	/**
	 * Injected by setter; holds favorites, the saved context, input files and host listings.
	 */
	private IDataExploreService dataExploreService;
	private DataExploreContext dataExploreContext;
	private WSPermissionUtil wsPermissionUtil;
	private SynchronizeService repositoryResourceSynchronizeService;
	
	private List<JobDataActionGroup> jobDataActions;

	private String favorite;
	private FileItem fileItem;
	private List<FileItem> fileItems;
	private InputFile inputFile;
	private List<InputFile> inputFiles;
	
	/**
	 * Node id from the request: a fixed root name, a host name, or host:path.
	 */
	private String id;
	/**
	 * Used as the host filter in doGetHostFiles, but overwritten with the local host name by the
	 * job and shared directory listings.
	 */
	private String host;

	public String toIndex() throws Exception {
		// Rewrite each favorite's value to the last segment of its location
		Properties properties = dataExploreService.getFavorites();

		if (properties != null) {
			Set<String> keySet = properties.stringPropertyNames();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Keys have the form host:path; the location is the text between the first and
				// second colon. Example: key "h1:/home/u/data" gives location "/home/u/data" and
				// name "data".
				String[] splits = key.split(":");
				String location = splits[1];
				String name = location
						.substring(location.lastIndexOf("/") + 1);
				properties.setProperty(key, name);
			}
			// The rewritten labels are stored back, so doGetFavorites later shows directory names.
			dataExploreService.saveFavorites(properties);
		}
		
		// Synchronize the repositories
		if( RepositoryHelper.isFileModified() ) {
			// Synchronizes only when the repository file has changed since the last check.
			repositoryResourceSynchronizeService.synchronize();
		}
		
		return "success";
	}

	public String toDataExplore() throws Exception {
		return "success";
	}

	public String toBreadCrumb() throws Exception {
		return "success";
	}

	public String toDataActions() throws Exception {
		return "success";
	}

	/**
	 * Builds the DataExploreContext that contains the host name and the
	 * repository path. The last visited location is used if it still lies in
	 * one of the user's repositories, otherwise the spooler path is used as
	 * default.
	 */
	public String doGetDataExploreContext() throws Exception {
		RepositoryHelper helper = RepositoryHelper.getInstance();
		String spoolerPath = "";
		// If the spooler path cannot be resolved, the user's job repository path is used instead.
		try {
			spoolerPath = helper.getSpoolerPath(getUserName(), null);
		} catch (Exception e) {
			spoolerPath = helper.getJobRepository(getUserName()).getPath();
		}
		// Drops one trailing separator but keeps a bare root: "/spool/u/" becomes "/spool/u",
		// while "/" stays "/".
		if (spoolerPath.endsWith(File.separator) && spoolerPath.length() > 1) {
			spoolerPath = spoolerPath
					.substring(0, spoolerPath.length() - 1);
		}
		dataExploreContext = new DataExploreContext(getUserName(),
				getHostName(), getContextPath(), spoolerPath);

		Properties properties = dataExploreService.getContext();

		// A missing saved context is treated as empty, which leaves existPath false and forces the
		// defaults.
		if (properties == null) {
			properties = new Properties();
		}

		boolean existPath = false;
		String lastVisitHost = properties
				.getProperty("dataExploreContext.host");
		String lastVisitPath = properties
				.getProperty("dataExploreContext.path");

		if (lastVisitPath != null) {

			// Prefixes the host so that both sides have the same host:path form. Example: host
			// "h1", path "/repo/a" becomes "h1:/repo/a".
			if (lastVisitHost != null && !"".equals(lastVisitHost)) {
				lastVisitPath = lastVisitHost + ":" + lastVisitPath;
			}

			// A trailing separator on both sides keeps "/repo/" from matching inside "/repo2/x/",
			// while a visit to "/repo" itself still matches.
			if (!lastVisitPath.endsWith(File.separator)) {
				lastVisitPath += File.separator;
			}

			List<RepositoryBean> beans = helper.getAllRepository(getUserName());

			for (RepositoryBean bean : beans) {
				String beanPath = bean.getPath();
				if (bean.getHost() != null && !"".equals(bean.getHost())) {
					beanPath = bean.getHost() + ":" + beanPath;
				}

				if (!beanPath.endsWith(File.separator)) {
					beanPath += File.separator;
				}

				// Matches the repository path alone or prefixed with the local name or address.
				// Example: last visit "h1:/repo/a/" contains the local repository "/repo/" and so
				// matches.
				if (lastVisitPath.indexOf(beanPath) != -1
						|| lastVisitPath.indexOf(hostname + ":" + beanPath) != -1
						|| lastVisitPath.indexOf(hostip + ":" + beanPath) != -1) {
					existPath = true;
					// A job directory (type compared case-insensitively) reached through a host
					// other than this one is rejected, which sends the user back to the default
					// path.
					if (bean.getType() != null && !"".equals(bean.getType())
							&& lastVisitHost != null && !"".equals(lastVisitHost)
							&& "jobDir".toLowerCase().equals(bean.getType().toLowerCase())
							&& !lastVisitHost.toLowerCase().equals(getHostName().toLowerCase())) {
						existPath = false;
					} else {
						existPath = true;
					}

					// The first matching repository decides; later ones are not checked.
					break;
				}
			}
		}

		// use default context path if current path is null or not
		// included in the repo path list
		if (!existPath) {
			// Defaults: the local host and the trimmed spooler path.
			properties.put(
					"dataExploreContext.host",
					getHostName());
			properties.put(
					"dataExploreContext.path",
					spoolerPath);
		}

		// The service applies the properties to the context and returns the context that is used
		// from here on.
		dataExploreContext = dataExploreService.setContextValues(properties,
				dataExploreContext);

		// A host stored as the text "null" is treated like a missing one.
		if (dataExploreContext.getHost() == null
				|| dataExploreContext.getHost().equals("null")) {
			dataExploreContext.setHost(getHostName());
		}

		if (dataExploreContext.getPath() == null
				|| dataExploreContext.getPath().equals("null")) {
			dataExploreContext.setPath(spoolerPath);
		}
		
		// The copy-from location gets the same defaults as the current location.
		if (dataExploreContext.getCopyFromHost() == null
				|| dataExploreContext.getCopyFromHost().equals("null")) {
			dataExploreContext.setCopyFromHost(getHostName());
		}

		if (dataExploreContext.getCopyFromPath() == null
				|| dataExploreContext.getCopyFromPath().equals("null")) {
			dataExploreContext.setCopyFromPath(spoolerPath);
		}
		
		return "success";
	}

	public String doSaveDataExploreContext() throws Exception {
		try {
			// A failure to save is only logged; the caller still gets "none".
			dataExploreService.saveContext(dataExploreContext);
		} catch (Exception e) {
			logger.info(e.getMessage());
		}
		return "none";
	}

	public String doGetJobDataActions() throws Exception {
		// The data actions come from configuration filtered by the current user's roles.
		jobDataActions = AppHelper.parseJobDataActionConf(getUserInfo().getRoles());
		return "success";
	}

	public String doGetFavoriteRoot() throws Exception {
		// Fixed root node whose id "favorites" the tree uses to request the children.
		fileItem = new FileItem("favorites",
				"Favorites");
		return "success";
	}

	/**
	 * Get all favorites.
	 */
	public String doGetFavorites() throws Exception {
		Properties properties = dataExploreService.getFavorites();
		fileItems = getFavorites(properties);

		return "success";
	}

	public String doGetJobDirectoryRoot() throws Exception {
		fileItem = new FileItem("jobDirectory",
				"Job Directory");
		return "success";
	}

	/**
	 * Get the user's job directory.
	 */
	public String doGetJobDirectory() throws Exception {
		// Returns a single item: the current user's job repository on this host.
		fileItems = new ArrayList<FileItem>();
		String userName = getUserInfo().getUsername();
		
		if (logger.isDebugEnabled()) {
			logger.debug("Go to job directory page with user: "+ userName);
		}		

		RepositoryHelper pdh = RepositoryHelper.getInstance();
		RepositoryBean bean = pdh.getJobRepository(userName);
		host = InetAddress.getLocalHost().getHostName();
		bean.setName(userName);
		// The id takes the host:path form, e.g. "h1:/jobs/u", and is labelled with the user name
		// set just above.
		FileItem item = new FileItem(host + ":" + bean.getPath(), bean.getName());
		item.setHasItems(false);
		fileItems.add(item);
		return "success";
	}	

	public String doGetSharedDirectoriesRoot() throws Exception {
		fileItem = new FileItem(
				"sharedDirectories",
				"Shared Directories");
		return "success";
	}

	/**
	 * Get all shared directories where a user has "View" permission.
	 */
	public String doGetSharedDirectories() throws Exception {
		// The result depends on id: the root lists local shared repositories plus one folder per
		// remote host, a plain host name lists that host's repositories, and an id with a colon
		// gives an empty list.
		fileItems = new ArrayList<FileItem>();
		String userName = getUserInfo().getUsername();
		
		if (logger.isDebugEnabled()) {
			logger.debug("Go to shared directory page with user: "+ userName);
		}

		// Only repositories the user can view are considered; job directories are skipped in both
		// branches.
		List<RepositoryBean> reposList = wsPermissionUtil.getReposByPermission(userName,Permission.VIEW);
		host = InetAddress.getLocalHost().getHostName();
		Map<String, FileItem> hm = new HashMap<String, FileItem>();

		if (id.equalsIgnoreCase("sharedDirectories")) {
			for (RepositoryBean rb : reposList) {
				if ("jobDir"
						.equalsIgnoreCase(rb.getType())) {
					continue;
				}
				FileItem item = null;
				if (rb.getHost() != null && !"".equals(rb.getHost())) {
					// The map keeps one folder node per remote host, however many repositories
					// that host has.
					if (hm.get(rb.getHost()) == null) {
						hm.put(rb.getHost(), new FileItem(rb.getHost(), rb
								.getHost()));
					}
					continue;
                }
				item = new FileItem(host + ":" + rb.getPath(), rb.getName());
				item.setHasItems(false);
				fileItems.add(item);
			}
			// Remote host folders come after the local items, in HashMap order.
			fileItems.addAll(hm.values());
		} else if (!id.contains(":")) {
			for (RepositoryBean rb : reposList) {
				if ("jobDir"
						.equalsIgnoreCase(rb.getType())) {
					continue;
				}
	
				// The id is taken as a host name here; the child ids become host:path on that
				// host.
				if (id.equals(rb.getHost())) {
					FileItem item = new FileItem(rb.getHost() + ":"
							+ rb.getPath(), rb.getName());
					item.setHasItems(false);
					fileItems.add(item);
				}
			}
		}
		
		return "success";
	}

	public String doAddFavorite() throws Exception {
		dataExploreService.addFavorite(favorite);
		return "none";
	}

	public String doRemoveFavorite() throws Exception {
		dataExploreService.removeFavorite(favorite);
		return "none";
	}

	/**
	 * Each key becomes the item id and each value its label; a null Properties gives an empty
	 * list.
	 */
	public List<FileItem> getFavorites(Properties properties) throws Exception {
		List<FileItem> r = new ArrayList<FileItem>();

		if (properties != null) {
			Set<String> keySet = properties.stringPropertyNames();
			Iterator<String> iterator = keySet.iterator();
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

	/**
	 * Get the saved input files.
	 */
	public String doGetInputFiles() throws Exception {
		Properties properties = dataExploreService.getInputFiles();
		inputFiles = getInputFiles(properties);

		return "success";
	}

	public String doAddInputFile() throws Exception {
		dataExploreService.addInputFile(inputFile);
		return "none";
	}

	public String doRemoveInputFile() throws Exception {
		dataExploreService.removeInputFile(inputFile);
		return "none";
	}

	private List<InputFile> getInputFiles(Properties properties)
			throws Exception {
		List<InputFile> r = new ArrayList<InputFile>();

		if (properties != null) {
			Set<String> keySet = properties.stringPropertyNames();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = properties.getProperty(key);
				// Only the value is used; the service utility turns it into an InputFile.
				InputFile item = DataExploreServiceUtil.transferTo(value);
				r.add(item);
			}
		}

		return r;
	}

	public String doGetHostRoot() throws Exception {
		fileItem = new FileItem("hosts",
				"Hosts");
		return "success";
	}

	public String doGetHostFiles() throws Exception {

		fileItems = new LinkedList<FileItem>();
		// The "hosts" root lists hosts, narrowed by the host request parameter; any other id must
		// be host:path.
		if(id != null && id.equalsIgnoreCase("hosts")) {
			fileItems = getHosts(this.host);
		} else {
			// Splits at the first colon: "h1:/data/x" gives host "h1" and path "/data/x".
			String host = id.substring(0, id.indexOf(":"));
			String path = id.substring(id.indexOf(":") + 1);
			fileItems = dataExploreService.findItems(host, path);
		}
		return "success";
	}

	/**
	 * Each host becomes an item with id host + ":/" (its root).
	 */
	private List<FileItem> getHosts(String hostName) throws Exception {
		List<FileItem> r = new ArrayList<FileItem>();
		List<String> hosts = dataExploreService.getHosts();
		for (String host : hosts) {
			// With an empty or null filter every host is listed; otherwise only the host that
			// matches it, ignoring case.
			if (hostName != null && !hostName.equals("")) {
				if (hostName.equalsIgnoreCase(host)) {
					FileItem item = new FileItem(host + ":/", host);
					r.add(item);
				}
			} else {
				FileItem item = new FileItem(host + ":/", host);
				r.add(item);
			}

		}

		return r;
	}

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

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public List<JobDataActionGroup> getJobDataActions() {
		return jobDataActions;
	}

	public void setJobDataActions(List<JobDataActionGroup> jobDataActions) {
		this.jobDataActions = jobDataActions;
	}

	public DataExploreContext getDataExploreContext() {
		return dataExploreContext;
	}

	public void setDataExploreContext(DataExploreContext dataExploreContext) {
		this.dataExploreContext = dataExploreContext;
	}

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

	public WSPermissionUtil getWsPermissionUtil() {
		return wsPermissionUtil;
	}

	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}

	public SynchronizeService getRepositoryResourceSynchronizeService() {
		return repositoryResourceSynchronizeService;
	}

	public void setRepositoryResourceSynchronizeService(
			SynchronizeService repositoryResourceSynchronizeService) {
		this.repositoryResourceSynchronizeService = repositoryResourceSynchronizeService;
	}
	
}
