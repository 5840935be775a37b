/*
 * Loads job-directory and shared-directory definitions from Repository.xml in the GUI
 * configuration directory and resolves them for one user at a time. The synchronized getInstance
 * rebuilds the singleton whenever the file's modification time moves forward. Per-user environment
 * maps are cached in a static map and fed to VariableHelper to expand variables in each path, and
 * a user's job directory is the expanded path plus the user name. reposPathCheck and
 * reposHostCheck map a path, optionally prefixed with "host:", to the repository with the longest
 * matching prefix. getSpoolerPath prefers an application's template location over the global job
 * list and creates the directory with a shell command run as that user.
 */
package com.platform.gui.pac.util;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.exception.LogicException;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class RepositoryHelper {
	private static Logger logger = Logger.getLogger(RepositoryHelper.class);

	private static final String REPOS_PATH = GuiHelper.getInstance().getGuiConfDir() + File.separator
			+ "Repository.xml";
	
	private static final String DRAFT_PATH = GuiHelper.getInstance().getGuiConfDir() + File.separator
			+ "application" + File.separator + AppManage.DRAFT_PATH; 
	
	private static final String PUBLISHED_PATH = GuiHelper.getInstance().getGuiConfDir() + File.separator
			+ "application" + File.separator + AppManage.PUBLISHED_PATH; 

	/**
	 * Per-user environment maps built by getUserEnvMap, keyed by user name; entries are never
	 * refreshed or removed.
	 */
	private static Map<String, Map<String, String>> envMap = new HashMap<String, Map<String, String>>();

	/**
	 * Location elements parsed from each application template, keyed by application name; an entry
	 * is dropped only when parseAppRepository no longer finds the template file.
	 */
	private static Map<String, List<Element>> templateMap = new HashMap<String, List<Element>>();

	private static VariableHelper varHelper = VariableHelper.getInstance();

	private static RepositoryHelper instance = null;

	/**
	 * Set to true whenever getInstance reloads the file; isFileModified and setFileModified let
	 * callers read and reset it.
	 */
	private static boolean fileModified = false;

	/**
	 * Modification time of Repository.xml when the current instance was built; getInstance
	 * compares the file against it to decide on a reload.
	 */
	private static long lastModifyTime = 0L;

	/**
	 * Filled from the global AccessLimit element by parseRepository, so it reflects the last file
	 * that was parsed.
	 */
	private boolean accessLimit = false;

	private List<RepositoryBean> jobReposList = new ArrayList<RepositoryBean>();

	private List<RepositoryBean> shareReposList = new ArrayList<RepositoryBean>();
	
	/**
	 * hostname and hostip let a local repository (one with no Host) also match paths written as
	 * "hostname:/dir" or "ip:/dir"; both become empty strings if the lookup fails.
	 */
	private static String hostname;
	
	private static String hostip;

	static {
		//get the hostname and ip for checking path
		try {
			InetAddress ina = InetAddress.getLocalHost();
			
			hostname = ina.getHostName();
			
			hostip = ina.getHostAddress();
			
		}catch(Exception e) {
			logger.error(e);
			
			hostname = "";
			
			hostip = "";
		}	
		
	}

	/**
	 * A null file makes parseRepository throw, so a missing Repository.xml yields only the default
	 * Home entry. If the share parse fails after the job parse succeeded, Home is appended to the
	 * already parsed job list.
	 */
	private RepositoryHelper(File reposFile) {
		try {
			jobReposList = parseRepository(reposFile, "Repository");
			shareReposList = parseRepository(reposFile, "ShareDirectory");
		} catch (Exception e) {
			logger.error("Fail to parse configuration in Repository.xml, reason: "
					+ e.getMessage());

			RepositoryBean bean = new RepositoryBean();

			bean.setType("jobDir");
			bean.setName("Home");
			bean.setPath("$HOME");
			bean.setUser("All");
			bean.setAccessLimit(false);

			jobReposList.add(bean);
		}
	}

	// Singleton mode
	public static synchronized RepositoryHelper getInstance() {
		// While the file is missing, each call builds a fresh instance holding only the default
		// Home entry. Otherwise the instance is replaced only when the file's lastModified is
		// newer than the stored time.
		File reposFile = new File(REPOS_PATH);

		if (reposFile.exists()) {
			if (instance == null 
					|| lastModifyTime < reposFile.lastModified()) {
				instance = new RepositoryHelper(reposFile);
				
				lastModifyTime = reposFile.lastModified();

				fileModified = true;
			}
		} else {
			instance = new RepositoryHelper(null);
		}

		return instance;
	}

	/**
	 * Get all repositories for the specific user, including job directory
	 * and share directory. Sort them with asc order of "host", then "name"
	 * 
	 * job directory: If job directory is configured for current user, then
	 * return it. Otherwise, return "All" or default configuration. Append
	 * user name to each item in job directory list. Substitute variables
	 * in each item.
	 * 
	 * share directory: Append all items in share directory list. Substitute
	 * variables in each item.
	 * 
	 * 
	 * @param userName: current login user
	 * @return List<RepositoryBean>
	 */
	public List<RepositoryBean> getAllRepository(String userName) {
		List<RepositoryBean> result = new ArrayList<RepositoryBean>();

		RepositoryBean reposBean = null;

		// An entry naming this user exactly (case-insensitive) wins and ends the scan; otherwise
		// the last "all" entry is kept. For example, entries [all:/a, bob:/b, all:/c] give /b for
		// bob and /c for alice.
		for (RepositoryBean bean : jobReposList) {
			if (userName.equalsIgnoreCase(bean.getUser())) {
				reposBean = bean;
				break;
			} else if ("all".equalsIgnoreCase(bean.getUser())) {
				reposBean = bean;
			} 
		}

		if (reposBean != null) {
			// substituteRepos returns a new bean with any trailing separator removed before
			// expansion, so appending the separator and user name gives a path such as
			// /data/jobs/alice.
			RepositoryBean jobRepos = substituteRepos(userName, reposBean);
			String jobDir = jobRepos.getPath() + File.separator 
					+ userName;
			jobRepos.setPath(jobDir);

			result.add(jobRepos);
		} else {
			RepositoryBean defRepos = new RepositoryBean();
			defRepos.setType("jobDir");
			defRepos.setName("Home");
			defRepos.setPath("$HOME");
			defRepos.setUser("All");

			RepositoryBean jobRepos = substituteRepos(userName, defRepos);
			String jobDir = jobRepos.getPath() + File.separator 
					+ userName;
			jobRepos.setPath(jobDir);

			result.add(jobRepos);
		}

		// Share entries are expanded but get no user-name suffix; the combined list is then sorted
		// by host and name, so the job directory need not come first.
		result.addAll(substituteReposList(userName, shareReposList));

		sortByHostAndName(result, "ASC");

		return result;
	}

	/**
	 * Get configuration of job directory for specific user.
	 * If fail to find a job directory configuration for the user, 
	 * then create a fake object for him. And append user name to
	 * the result before return.
	 * 
	 * @param userName
	 * @return RepositoryBean
	 */
	public RepositoryBean getJobRepository(String userName) {
		// Uses the same selection rule as getAllRepository. Because substituteRepos copies the
		// bean, appending the user name never changes the configured entry.
		RepositoryBean result = null;

		for (RepositoryBean bean : jobReposList) {
			if (userName.equalsIgnoreCase(bean.getUser())) {
				result = bean;
				break;
			} else if ("all".equalsIgnoreCase(bean.getUser())) {
				result = bean;
			}
		}

		if (result == null) {
			result = new RepositoryBean();
			result.setType("jobDir");
			result.setName("Home");
			result.setPath("$HOME");
			result.setUser("All");
		} 

		RepositoryBean jobRepos = substituteRepos(userName, result);
		String jobDir = jobRepos.getPath() + File.separator + userName;
		jobRepos.setPath(jobDir);

		return jobRepos;
	}

	/**
	 * Get configuration of share directory for specific user
	 * 
	 * @param userName
	 * @return List<RepositoryBean>
	 */
	public List<RepositoryBean> getShareRepository(String userName) {
		List<RepositoryBean> result = new ArrayList<RepositoryBean>();

		result.addAll(substituteReposList(userName, shareReposList));

		return result;
	}

	/**
	 * About the user's directory
	 * Under all of the job repository, each user will have his own path, 
	 * the directory path is job repository path + "/" + user name. 
	 * 
	 * @param user
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public RepositoryBean reposPathCheck(String user, String path) throws Exception {
		if (path == null || "".equals(path)) {
			throw new LogicException("The path is not a valid value.");
		}

		// Any occurrence of "..", even inside a name such as "a..b", is rejected.
		int pos = path.indexOf("..");
		if(pos != -1) {
			throw new LogicException("Relative path directories are not supported.");
		}
		
		// Both the path and every repository path are given a trailing separator, so "/data/jobs"
		// matches the repository "/data/jobs/" but "/data/jobsX/" does not.
		if(!path.endsWith(File.separator)) {
			path = path + File.separator;
		}

		// The smallest remainder after the matched prefix marks the longest, most specific
		// repository. For "/data/jobs/alice/run/" with "/data/" (remainder 15) and
		// "/data/jobs/alice/" (remainder 4), the second wins. Starting at path.length means any
		// real match is accepted.
		int prevDiff = path.length();
		RepositoryBean result = null;

		List<RepositoryBean> beans = getAllRepository(user);

		for (RepositoryBean bean : beans) {
			String repos = bean.getPath();
			if(!repos.endsWith(File.separator)) {
				repos = repos + File.separator;
			}

			// A repository with a Host matches only paths written with that "host:" prefix.
			if(bean.getHost() != null && !"".equals(bean.getHost())) {
				repos = bean.getHost() + ":" + repos;
				if (path.startsWith(repos)) {
					int curDiff = path.length() - repos.length();
					if (curDiff < prevDiff) {
						prevDiff = curDiff;
						result = bean;
					}
				}
			}else {
				if (path.startsWith(repos)) {
					int curDiff = path.length() - repos.length();
					if (curDiff < prevDiff) {
						prevDiff = curDiff;
						result = bean;
						continue;
					}
				}
				// a local repository may also be addressed with the local host name or address as prefix
				if (path.startsWith(hostname + ":" + repos)) {
					int curDiff = path.length() - (hostname + ":" + repos).length();
					if (curDiff < prevDiff) {
						prevDiff = curDiff;
						result = bean;
						continue;
					}
				}
				if(path.startsWith(hostip + ":" + repos)) {
					int curDiff = path.length() - (hostip + ":" + repos).length();
					if (curDiff < prevDiff) {
						prevDiff = curDiff;
						result = bean;
					}
				}	
			}
		}
		
		// The returned bean is a copy from getAllRepository, whose path is replaced by the
		// caller's path with the text up to the first colon removed.
		if(result != null) {
			int pos1 = path.indexOf(":");
			if (pos1 == -1) {
				result.setPath(path);
			} else {
				result.setPath(path.substring(pos1 + 1, path.length()));
			}	
		}
		
		return result; 
	}

	public RepositoryBean reposHostCheck(String user, String path) throws Exception {
		if (path == null || "".equals(path)) {
			throw new LogicException("The path is not a valid value.");
		}
		
		if(!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		
		// The result carries the caller's path, split at the first colon into host and directory;
		// only the wrapper is taken from the repositories.
		RepositoryBean result = new RepositoryBean();
		
		int pos = path.indexOf(":");
		if (pos == -1) {
			result.setPath(path);
		} else {
			result.setPath(path.substring(pos + 1, path.length()));
			result.setHost(path.substring(0, pos));
		}

		int prevDiff = path.length();
		RepositoryBean matchBean = null;
		RepositoryBean tempBean = new RepositoryBean();
		
		List<RepositoryBean> beans = getAllRepository(user);
		for (RepositoryBean bean : beans) {
			String itemPath = bean.getPath();
			if(!itemPath.endsWith(File.separator)) {
				itemPath = itemPath + File.separator;
			}
			
			if(bean.getHost() != null && !"".equals(bean.getHost())) {
				itemPath = bean.getHost() + ":" + itemPath;
				if (path.startsWith(itemPath)) {
					int curDiff = path.length() - itemPath.length();
					if (curDiff < prevDiff) {
						prevDiff = curDiff;
						matchBean = bean;
						continue;
					}
				}  
				
			   	//the same host, but under different dir
				if(result.getHost() != null && bean.getHost().equalsIgnoreCase(result.getHost())) {
					tempBean = bean;
				}
			}else {
				if (path.startsWith(itemPath)) {
					int curDiff = path.length() - itemPath.length();
					if (curDiff < prevDiff) {
						prevDiff = curDiff;
						matchBean = bean;
						continue;
					}
				}
				
				// a local repository may also be addressed with the local host name or address as prefix
				if (path.startsWith(hostname + ":" + itemPath)) {
					int curDiff = path.length() - (hostname + ":" + itemPath).length();
					if (curDiff < prevDiff) {
						prevDiff = curDiff;
						matchBean = bean;
						continue;
					}
				}
				if(path.startsWith(hostip + ":" + itemPath)) {
					int curDiff = path.length() - (hostip + ":" + itemPath).length();
					if (curDiff < prevDiff) {
						prevDiff = curDiff;
						matchBean = bean;
						continue;
					}
				}	
				
				// a job dir without host is local; it only serves as fallback when the
				// given path has no host or names this machine
				if (result.getHost() != null && !"".equals(result.getHost()) &&
					!(hostname.equalsIgnoreCase(result.getHost()) || hostip.equalsIgnoreCase(result.getHost()))) {
					continue;
				}
				
				tempBean = bean;
			}						
		}
		
		// With no prefix match the wrapper comes from the fallback bean; if none was recorded,
		// tempBean is the empty bean created above.
		if(matchBean != null) {
			result.setWrapper(matchBean.getWrapper());
		}else {
			result.setWrapper(tempBean.getWrapper());
		}
	
		return result;
	}
	
	/**
	 * If appName is null, then get repository from environment variable.
	 * Use app repository in the first place, and job repository next.
	 * If cannot get any configuration, then throw exception to let user know
	 * the reason why could not get job repository.
	 * After getting configuration of repository, append user name to it.
	 * And then create the user's spooler directory.
	 * 
	 * @param userName
	 * @param appName
	 * @return String
	 * @throws Exception
	 */
	public synchronized String getSpoolerPath(String userName, String appName) throws Exception {
		RepositoryBean reposBean = null;
		
		Map<String, String> userEnvMap = getUserEnvMap(userName);
		
		// A blank appName falls back to the "appName" entry of the user's cached environment map.
		if(appName == null || "".equals(appName.trim())) {
			appName = userEnvMap.get("appName");
		}
		
		// "Shared Directory" is not treated as an application name, so it goes straight to the
		// global job list.
		if(appName != null && !"".equals(appName) 
				&& !"Shared Directory".equals(appName)) {
			reposBean = parseAppRepository(userName, appName);
		} 
		
		if(reposBean == null) {
			// Same rule as getAllRepository: an exact user match ends the scan, otherwise the last
			// "all" entry is used.
			for (RepositoryBean bean : jobReposList) {
				if (userName.equalsIgnoreCase(bean.getUser())) {
					reposBean = bean;
					break;
				} else if ("all".equalsIgnoreCase(bean.getUser())) {
					reposBean = bean;
				} 
			}
		}
		
		String reposPath = null;
		
		if(reposBean != null) {
			reposPath = substituteRepos(userName, reposBean).getPath();
		} 
		
		if(reposPath != null && !"".equals(reposPath)) {
			if(!reposPath.endsWith(File.separator)) {
				reposPath += File.separator;
			}
			
			String spooler = reposPath + userName + File.separator;
			
			// The directory is created as the user through createUserSpooler, and a non-zero exit
			// value turns into a LogicException, so a returned path has passed that creation step.
			int exitValue = createUserSpooler(spooler, userName);
			
			if(exitValue != 0) {
				logger.error("Cannot create directory <" + spooler + "> for user <" 
						+ userName + ">.");
				
				throw new LogicException("Cannot create directory <" + spooler + "> for user <" 
						+ userName + ">.");
			}
			
	
			return spooler;
		} else {
			logger.error("Cloud not configure any job repository for user: " 
					+ userName);
			
			throw new LogicException("You do not have a job repository defined in the global repository file or application definition file. You must be an administrator to configure job repositories."); 
		}
	}

	/**
	 * Reads a variable by running "echo ${name}" as the given user and trimming stdout. Null
	 * arguments, a non-zero exit, or no stdout all give an empty string.
	 */
	private static String getUserVariable(String varName, String user) {
		if(varName == null || user == null) {
			return "";
		}
		
		String result = "";
		
		ShellHelper shellHelper = new ShellHelper();
		
		int exitValue = shellHelper.executeLSFCommandAsUser("echo ${" + varName + "}", user);
		if(exitValue == 0) {
			if(shellHelper.getStdout() != null) {
				result = shellHelper.getStdout().trim();
			} else {
				result = "";
			}
		}
		
		return result;
	}
	
	/**
	 * Builds the map once per user from ActionHelper.prepareEnvMap plus HOME, read through the
	 * user's shell, and USER. If building fails, the error is logged and the map is returned as
	 * far as it was built, possibly null, without being cached.
	 */
	public static Map<String, String> getUserEnvMap(String userName) {
		Map<String, String> userEnvMap = envMap.get(userName);
		
		try {
			if(userEnvMap == null) {
				userEnvMap = ActionHelper.prepareEnvMap();
				
				userEnvMap.put("HOME", getUserVariable("HOME", userName));
				
				userEnvMap.put("USER", userName);
				
				envMap.put(userName, userEnvMap);
			} 
		} catch(Exception e) {
			logger.error("Could not get the environment variable for user " + userName);
		}
		
		return userEnvMap;
	}
	
	/**
	 * Always returns a new bean, so callers may change its path without touching the lists held by
	 * this instance.
	 */
	public RepositoryBean substituteRepos(String user, RepositoryBean bean) {
		String path = bean.getPath();
		
		try {
			Map<String, String> userEnvMap = getUserEnvMap(user);
			
			// One trailing separator is removed before expansion, so "$HOME/" is expanded as
			// "$HOME" and callers can append their own separator.
			if(path.endsWith(File.separator)) {
				path = varHelper.substitute(path.substring(0, path.length() - 1), 
						userEnvMap);
			} else {
				path = varHelper.substitute(path, userEnvMap);
			}
		} catch(Exception e) {
			logger.error("Could not substitute the environment variable in repository path.", e);
		}
		
		String name = bean.getName();
		// Without a configured Name, the last path segment is used, so "/data/share" is named
		// "share". A path equal to the separator alone keeps the separator as its name.
		if(name == null) {
			name = path;
			
			if(!path.equals(File.separator)) {
				if(name.endsWith(File.separator)) {
					name = name.substring(0, name.length() - 1);
				}
				
				name = name.substring(name.lastIndexOf(File.separator) + 1);
			} 
		}
		
		RepositoryBean result = new RepositoryBean();
		result.setPath(path);
		result.setUser(bean.getUser());
		result.setHost(bean.getHost());
		result.setName(name);
		result.setType(bean.getType());
		result.setApplicatoin(bean.getApplicatoin());
		result.setWrapper(bean.getWrapper());
		result.setAccessLimit(bean.isAccessLimit());
		
		return result;
	}
	
	public List<RepositoryBean> substituteReposList(String user, 
			List<RepositoryBean> beanList) {
		List<RepositoryBean> result = new ArrayList<RepositoryBean>();
		
		for(RepositoryBean bean : beanList) {
			result.add(substituteRepos(user, bean));
		}
		
		sortByHostAndName(result, "ASC");
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
	private List<RepositoryBean> parseRepository(File file, 
			String RepositoryStr) throws Exception {
		if(file == null) {
			throw new LogicException("Could not found repository configuration file.");
		}
		
		List<RepositoryBean> result = new ArrayList<RepositoryBean>();
		
		try {
			SAXReader reader = new SAXReader();
			// External general and parameter entities are turned off for the reader before
			// Repository.xml is read.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			Document document = reader.read(file);
			Element root = document.getRootElement();
			
			// AccessLimit counts as set only when its trimmed text equals "true",
			// case-insensitive; otherwise the flag is reset to false on every parse.
			Node accessNode = root.selectSingleNode("/ParamConfs/Configuration/AccessLimit");
			if(accessNode != null && accessNode.getText() != null
					&& "true".equalsIgnoreCase(accessNode.getText().trim())) {
				accessLimit = true; 
			} else {
				accessLimit = false;
			}
			
			// RepositoryStr is the element name under /ParamConfs/Configuration: "Repository"
			// yields jobDir beans and any other name yields shareDirs beans.
			List<Node> nodes = root.selectNodes("/ParamConfs/Configuration/" 
					+ RepositoryStr);

			for (Node node : nodes) {
				Node ele = node.selectSingleNode("Path");

				// Entries with a missing or blank Path are logged and skipped; other child
				// elements are optional and stay unset when blank.
				if (ele != null && ele.getText() != null
						&& !"".equals(ele.getText().trim())) {
					RepositoryBean bean = new RepositoryBean();

					String path = ele.getText().trim();

					if(!path.endsWith(File.separator)) {
						path = path + File.separator;
					}

					bean.setPath(path);

					if ("Repository".equalsIgnoreCase(RepositoryStr)) {
						bean.setType("jobDir");
					} else {
						bean.setType("shareDirs");
					}
					
					ele = node.selectSingleNode("Host");
					if (ele != null && ele.getText() != null && 
							!"".equals(ele.getText().trim())) {
						bean.setHost(ele.getText().trim());
					}
					
					ele = node.selectSingleNode("User");
					if (ele != null && ele.getText() != null && 
							!"".equals(ele.getText().trim())) {
						String user = ele.getText().trim();

						bean.setUser(user);
					}

					ele = node.selectSingleNode("Name");
					if (ele != null && ele.getText() != null && 
							!"".equals(ele.getText().trim())) {
						bean.setName(ele.getText().trim());
					}
					
					ele = node.selectSingleNode("ActionWrapper");
					if (ele != null && ele.getText() != null && 
							!"".equals(ele.getText().trim())) {
						bean.setWrapper(ele.getText().trim());
					}
					
					bean.setAccessLimit(false);
					// Unlike the global flag, a per-entry AccessLimit must be exactly "true" after
					// trimming; case matters here.
					ele = node.selectSingleNode("AccessLimit");
					if (ele != null && ele.getText() != null) {
						if("true".equals(ele.getText().trim())) {
							bean.setAccessLimit(true);
						}
					}
					
					ele = node.selectSingleNode("Application");
					if (ele != null && ele.getText() != null 
							&& !"".equals(ele.getText().trim())) {
						bean.setApplicatoin(ele.getText().trim());
					}

					result.add(bean);
					
					// Sorting after every add still leaves the final list ordered by host, then
					// name.
					sortByHostAndName(result, "ASC");
				} else {
					logger.error("The value of path is null, please check " 
							+ "the node in Repository.xml");
				}
			}

			return result;
		} catch (DocumentException e) {
			logger.error(e);
			// Only parse errors become this message; a null file and reader feature errors
			// propagate as they are.
			throw new LogicException("The document format of Repository.xml is invalid.");
		} 
	}

	@SuppressWarnings("unchecked")
	private synchronized RepositoryBean parseAppRepository(String username, String appName) {
		RepositoryBean result = null;
		
		// The literal "undefined" is treated like a missing application name.
		if (null == appName || ("".equals(appName)) || (appName.equals("undefined"))) {
			return result;
		}

		try {
			String appPath = null;
			
			// The published copy is tried first and the draft copy second. The old structure keeps
			// "<app>.xml" directly in the folder, and the new one nests it as "<app>/<app>.xml".
			if(AppManage.isOldStructureInPublish(appName)) {
				appPath = RepositoryHelper.PUBLISHED_PATH + appName + ".xml";
			} else {
				appPath = RepositoryHelper.PUBLISHED_PATH + appName + File.separator 
						+ appName + ".xml";
			}
		
			File file = new File(appPath);

			if(!file.exists()) {
				String appPath2 = null;
				
				if(AppManage.isOldStructureInDraft(appName)) {
					appPath2 = RepositoryHelper.DRAFT_PATH + appName + ".xml";
				} else {
					appPath2 = RepositoryHelper.DRAFT_PATH + appName + File.separator 
							+ appName + ".xml";
				}
				
				file = new File(appPath2);
			}

			if(file.exists()) {
				// Parsed location elements are reused from templateMap, so later edits to an
				// existing template are not read again.
				List<Element> eles = templateMap.get(appName);

				if (eles == null) {
					SAXReader reader = new SAXReader();
					// DTDs are resolved through IgnoreDTDEntityResolver rather than fetched as the
					// document declares them.
					reader.setEntityResolver(new IgnoreDTDEntityResolver());

					Document doc = reader.read(file);

					Element root = doc.getRootElement();

					eles = (List) root.selectNodes("/agent/repository/jobdata/location");

					templateMap.put(appName, eles);
				}
				
				for (Element ele : eles) {
					String user = ele.attributeValue("user");
					String path = ele.attributeValue("path");

					// A location needs both a non-blank user and a non-blank path attribute to be
					// considered.
					if (path == null || "".equals(path.trim()) || user == null || "".equals(user.trim())) {
						continue;
					}

					path = path.trim();
					if(!path.endsWith(File.separator)) {
						path = path + File.separator;
					}

					user = user.trim();
					
					// The checks match whole names in the user list. A later all-match overrides an
					// earlier one, while a user match ends the scan.
					if (ParserDirectoryHelper.listsUser(user, "all")) {
						result = new RepositoryBean();
						result.setPath(path);
						result.setUser(user);
						result.setType("jobDir");
						result.setApplicatoin(appName);
					}

					if (ParserDirectoryHelper.listsUser(user, username)) {
						result = new RepositoryBean();
						result.setPath(path);
						result.setUser(user);
						result.setType("jobDir");
						result.setApplicatoin(appName);
						break;
					}
				}
			} else {
				logger.error("Could not found the application template file in " 
						+ file.getAbsolutePath());
				// Clearing the cache entry makes the next lookup re-read the template once it
				// exists again.
				if(templateMap.get(appName) != null) {
					templateMap.remove(appName);
				}
			}
			
			return result;
		} catch (DocumentException de) {
			logger.error("The document format of template file is invalid.", de);
			// A malformed template gives null, so getSpoolerPath falls back to the global job
			// list.
			return null;
		}
	}

	/**
	 * Entries are ordered by host, then by name, with null treated as an empty string; any order
	 * other than "ASC", case-insensitive, reverses both comparisons. Only the sign of the returned
	 * value is used by the sort. The list is sorted in place and also returned.
	 */
	private static List<RepositoryBean> sortByHostAndName(List<RepositoryBean> items, 
			final String order) {
		Collections.sort(items,
				new Comparator<RepositoryBean>() {
					public int compare(RepositoryBean obj1,
							RepositoryBean obj2) {
						int result = 0;

						if ("ASC".equalsIgnoreCase(order)) {
							// sort by host first
							String host1 = obj1.getHost() == null ? "" : obj1.getHost();
							String host2 = obj2.getHost() == null ? "" : obj2.getHost();

							int code = host1.compareTo(host2);
							if (code != 0) {
								result = (code > 0) ? 3 : -1;
							} else {
								// host(s) are equal, sort by name
								String name1 = obj1.getName() == null ? ""
										: obj1.getName();
								String name2 = obj2.getName() == null ? ""
										: obj2.getName();

								code = name1.compareTo(name2);

								result = (code > 0) ? 2 : -2;
							}
						} else {
							// sort by host first
							String host1 = obj1.getHost() == null ? "" : obj1.getHost();
							String host2 = obj2.getHost() == null ? "" : obj2.getHost();

							int code = host2.compareTo(host1);
							if (code != 0) {
								result = (code > 0) ? 3 : -1;
							} else {
								// host(s) are equal, sort by name
								String name1 = obj1.getName() == null ? ""
										: obj1.getName();
								String name2 = obj2.getName() == null ? ""
										: obj2.getName();

								code = name2.compareTo(name1);

								result = (code > 0) ? 2 : -2;
							}
						}

						return result;
					}
				});

		return items;
	}

	private int createUserSpooler(String userPath, String userName) throws GuiException {
		// Get umask for job data from configuration
		String umask = "";
		try {
			// JOBDATA_UMASK comes from the platform configuration; a failed lookup is logged and,
			// like a blank value, leads to the 022 default.
			umask = ActionHelper.getPMCConfParameter("JOBDATA_UMASK");
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		
		if (null == umask || "".equals(umask.trim())) {
			umask = "022";
		}

		ShellHelper shellHelper = new ShellHelper();
		// The umask applies only within this shell command, and "mkdir -p" creates missing parents
		// and succeeds when the directory already exists.
		String command = "umask " + umask + ";mkdir -p " + quoteShellArg(userPath);

		// The shell command's exit value is returned, so getSpoolerPath can detect failure.
		return shellHelper.executeLSFCommandAsUser(command, userName);
	}

	/**
	 * Wraps the argument in single quotes and turns each inner quote into '\'' so that the shell
	 * reads it as one literal word; for example it's becomes 'it'\''s'.
	 */
	private static String quoteShellArg(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	public static boolean isFileModified() {
		return fileModified;
	}

	public static void setFileModified(boolean fileModified) {
		RepositoryHelper.fileModified = fileModified;
	}

	public boolean isAccessLimit() {
		return accessLimit;
	}

	public void setAccessLimit(boolean accessLimit) {
		this.accessLimit = accessLimit;
	}
	
	/**
	 * Returns the live list held by this instance, not a copy.
	 */
	public List<RepositoryBean> getJobReposList() {
		return jobReposList;
	}

	public void setJobReposList(List<RepositoryBean> jobReposList) {
		this.jobReposList = jobReposList;
	}

	public List<RepositoryBean> getShareReposList() {
		return shareReposList;
	}

	public void setShareReposList(List<RepositoryBean> shareReposList) {
		this.shareReposList = shareReposList;
	}
	

}
