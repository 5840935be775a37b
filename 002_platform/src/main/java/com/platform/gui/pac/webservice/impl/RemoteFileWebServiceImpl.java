/*
 * Serves a REST file browser over repository locations and keeps a per-user favorites properties
 * file. The file endpoints take the caller from the request token. When access limiting is on,
 * they reject paths with a ".." segment, resolve the repository for the path, and check the
 * caller's role permissions unless the repository type is jobDir; otherwise they resolve the
 * repository by host. Create and delete then return a fresh listing of the same location. Favorite
 * keys carry a "host:" prefix that is added on write and stripped for the local host on read. Any
 * failure becomes a 500 response whose JSON body holds the exception message.
 */
package com.platform.gui.pac.webservice.impl;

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
import com.platform.gui.pac.exception.LogicException;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.FileInfo;
import com.platform.gui.pac.util.FileOperator;
import com.platform.gui.pac.util.PropertyUtil;
import com.platform.gui.pac.util.RepositoryHelper;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.webservice.RemoteFileWebService;
import com.platform.pws.model.ReturnMessage;
import com.platform.gui.pac.webservice.util.PermissionUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;

/**
 * An implementation of the RemoteFileWebService as a JAX-RS Web Service.
 */
public class RemoteFileWebServiceImpl implements RemoteFileWebService {
	private static Logger logger = Logger.getLogger(RemoteFileWebServiceImpl.class);
	
	/**
	 * Resolved once at class load; each user's favorites live at WORK_PATH + user + separator +
	 * UserFavorite.properties.
	 */
	private final static String WORK_PATH = GuiHelper.getInstance().getGuiWorkDir() + File.separator;
	private final static String FAVORITE_FILE = "UserFavorite.properties";
	private static VariableHelper varHelper = VariableHelper.getInstance();
	private static String hostname;
	private static String hostip;
	static {
		// The local host name and IP are looked up once for all requests. On failure both become
		// empty strings, so later concatenations and comparisons still run without null checks.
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
	 * Injected by JAX-RS per request; getUsername reads the caller from these headers and the
	 * servlet request.
	 */
	@Context HttpHeaders requestHeaders;

	@Context
	protected HttpServletRequest httpRequest;
	/**
	 * helper that checks permissions for the logged in user
	 */
	protected WSPermissionUtil wsPermissionUtil;


	private UserService userService;
	private UserRoleService userRoleService;
	private PermissionService permissionService;
	private RolePermissionService rolePermissionService;
	private SynchronizeService repositoryResourceSynchronizeService;
	
	/**
	 * Synchronization runs before any path or permission check, so the checks see the synchronized
	 * repository state.
	 */
	public Response getRemoteFilesList(String path, String ftype, boolean onlyFolder) {
		RepositoryBean repos = null;
		try {
			String user = getUsername();
			RepositoryHelper helper = RepositoryHelper.getInstance();
			if (helper.isFileModified()){
				repositoryResourceSynchronizeService.synchronize();
			}
			if (helper.isAccessLimit()) {
				// ".." is rejected before the path is resolved, so a path such as "/repo/../etc"
				// cannot climb out of a configured directory.
				if (hasParentReference(path)) {
					throw new LogicException("Cannot access '" + path + "': Permission denied");
				}
				repos = helper.reposPathCheck(user, path);
				if(repos==null){
					throw new LogicException("Cannot access '" + path + "': This directory is not configured in Repository.xml.");
				}else if (!"jobDir".equalsIgnoreCase(repos.getType())&&!this.reposPermCheck(user, path, Permission.VIEW)) {
					throw new LogicException("Cannot access '" + path + "': Permission denied");
				}
			} else {
				repos = helper.reposHostCheck(user, path);
			}
			return this.getRemoteFilesList(repos, ftype, onlyFolder);
		} catch (Exception e) {
			logger.error(e);
			JSONObject obj = new JSONObject();
			try {
				obj.put("message", e.getMessage());
			} catch(Exception je) {
				logger.error(je);
			}
			// Error bodies are plain JSON strings, unlike the ReturnMessage entity that success
			// responses carry.
			return Response.serverError().entity(obj.toString()).build();
		}
	}
	
	// Lists files of the given repository location, marking folders that are user favorites
	private Response getRemoteFilesList(RepositoryBean repos, String ftype, boolean onlyFolder) throws Exception {
		try {
			String user = getUsername();
			// An empty filter is turned into null, so listFiles gets the same value for "no
			// filter" whether the caller sent nothing or "".
			if (ftype == null || "".equals(ftype)) {
				ftype = null;
			}
			List<FileInfo> result = FileOperator.listFiles(repos, ftype, user);
			if (onlyFolder) {
				FileOperator.filterFolders(result);
			}
			FileOperator.sortByTypeAndName(result, "ASC");
			Properties props = PropertyUtil.getPropertieFile(user,
					WORK_PATH + user + File.separator + FAVORITE_FILE);
			JSONArray json = new JSONArray();
			for (FileInfo item : result) {
				JSONObject obj = new JSONObject();
				obj.put("id", item.getId());
				obj.put("name", item.getName());
				obj.put("filename", item.getName());
				obj.put("size", item.getSize());
				// Doubled slashes are collapsed pairwise, e.g. "/a//b" becomes "/a/b". This path
				// string is also the key used for the favorite lookup below.
				obj.put("path", item.getAbsolutePath().replaceAll("//", "/"));
				if (item.isDirectory()) {
					obj.put("type", "Folder");
					obj.put("filetype", "Folder");
					// A folder counts as a favorite under three key forms: the bare path, the path
					// prefixed with the local host name, or the path prefixed with the repository
					// host. For example, "/data/x" matches a stored "myhost:/data/x".
					if (props != null && (props.get(obj.get("path")) != null || props.get(hostname+":"+obj.get("path")) != null || props.get(repos.getHost()+":"+obj.get("path")) != null)) {
						obj.put("marked", true);
					} else {
						obj.put("marked", false);
					}
				} else {
					obj.put("type", "File");
					obj.put("filetype", "File");
					obj.put("marked", false);
				}
				// Sent as the numeric value of getTime() rather than a formatted date.
				obj.put("modifyTime", item.getModifyTime().getTime());
				obj.put("owner", item.getOwner());
				obj.put("group", item.getGroup());
				obj.put("perms", item.getPermission());
				json.put(obj);
			}
			ReturnMessage message = new ReturnMessage(json.toString());
			return Response.ok().entity(message).build();
		} catch (Exception e) {
			logger.error(e);
			// Rethrown so the public endpoint that called this method builds the error response.
			throw e;
		}
	}
	
	/**
	 * Check whether the user's roles grant the given permission on a repository resource covering the path.
	 * 
	 * @param userName
	 *            The user to check
	 * @param path
	 *            The path being accessed
	 * @param perm
	 *            The permission associating with the check
	 *            
	 * @return true - if user has permission, false - if user doesn't have permission
	 * @throws Exception 
	 */
	private boolean reposPermCheck(String userName, String path, Permission perm) throws Exception {
		// An empty path, a null path or one with a ".." segment throws instead of returning false,
		// so the caller reports the exception message.
		if (path == null || "".equals(path) || hasParentReference(path)) {
			throw new LogicException("The path is not a valid value.");
		}
		// The trailing separator makes the prefix test work on whole segments. "/data/x" becomes
		// "/data/x/" and matches resource "/data/", but "/database/" does not match it.
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		Map<String, String> userEnvMap = RepositoryHelper.getUserEnvMap(userName);
		User user = this.userService.findByName(userName);
		List<UserRole> userRoles = this.userRoleService.listByUsers(user);
		
		// Collects every role of the user. A user with no roles yields an empty array, no role
		// permissions, and a false result.
		Role [] roles = new Role[userRoles.size()];
		for (int i = 0; i < userRoles.size(); i++) {
			roles[i] = userRoles.get(i).getRole();
		}
		
		boolean pathExist = false;
		List<RolePermission> rolePerms = this.rolePermissionService.listByRoles(roles);
		// permission values summed per resource description and role
		Map<String, Integer> perms = new HashMap<String, Integer>();
		for (RolePermission rolePerm : rolePerms){
			String resName = rolePerm.getPermission().getResource().getName();
			String resDesc = rolePerm.getPermission().getResource().getDescription();
			ResourcePermission resPerm = rolePerm.getPermission();
			String roleId = rolePerm.getRole().getId();
			// Only enabled resources whose name starts with "Repos_" count. Their values are added
			// up per description and role, so values 1 and 2 for the same pair give 3.
			if (resName.startsWith("Repos_")&&resPerm.isEnabled()){
				Integer permVal = perms.get(resDesc + "#" + roleId);
				if(permVal!=null){
					permVal = permVal +  resPerm.getPermission();
					perms.put(resDesc + "#" + roleId, permVal);
				}else{
					perms.put(resDesc + "#" + roleId, resPerm.getPermission());
				}
			}
		}
		for (Map.Entry<String, Integer> entry : perms.entrySet()) {
			String resDesc = entry.getKey();
			// lastIndexOf removes only the appended role id, so a description that itself contains
			// '#' survives intact.
			int cutPos = resDesc.lastIndexOf("#");
			resDesc = resDesc.substring(0, cutPos);
			// A summed value below the required permission's intValue() skips that resource
			// entirely.
			if (entry.getValue() < perm.intValue()) {
				continue;
			}
			// Variables in the description are expanded from the user's environment map before the
			// prefix test.
			resDesc = varHelper.substitute(resDesc, userEnvMap);
			if (!resDesc.endsWith(File.separator)) {
				resDesc = resDesc + File.separator;
			}
			// A description without a colon names no host. The path may then match it bare or with
			// the local host name or IP prefixed, e.g. "myhost:/repo/a/" matches "/repo/". A
			// description with a colon must match literally.
			int pos = resDesc.indexOf(":");
			if (pos == -1) {
				if (path.startsWith(resDesc)||path.startsWith(hostname+":"+resDesc)||path.startsWith(hostip+":"+resDesc)) {
					pathExist = true;
					break;
				}
			} else {
				if (path.startsWith(resDesc)) {
					pathExist = true;
					break;
				}
			}
		}
		return pathExist;
	}
	
	// Returns true if the value contains a ".." path segment
	private static boolean hasParentReference(String value) {
		if (value == null) {
			return false;
		}
		// The split uses '/', '\\' and ','. The comma covers the comma-separated filenames
		// parameter, so "a,../b" yields the segment ".." and returns true. Trimming also catches "
		// .. ".
		for (String segment : value.split("[/\\\\,]")) {
			if ("..".equals(segment.trim())) {
				return true;
			}
		}
		return false;
	}
	
	// Creates a folder under a specific directory
	public Response addRemoteFiles(String path, String filename, boolean onlyFolder) {
		try {
			String user = getUsername();
			RepositoryHelper helper = RepositoryHelper.getInstance();
			RepositoryBean repos = null;
			if (helper.isAccessLimit()) {
				if (hasParentReference(path) || hasParentReference(filename)) {
					throw new LogicException("Cannot create directory under '" + path + "': Permission denied");
				}
				repos = helper.reposPathCheck(user, path);
				if(repos==null){
					throw new LogicException("Cannot create directory under '" + path + "': This directory is not configured in Repository.xml.");
				}else if (!"jobDir".equalsIgnoreCase(repos.getType())&&!this.reposPermCheck(user, path, Permission.CONFIGURE_CONTROL)) {
					throw new LogicException("Cannot create directory under '" + path + "': Permission denied");
				}
			} else {
				repos = helper.reposHostCheck(user, path);
			}
			FileOperator.createFolder(repos, filename, getUsername());
			// Returns the unfiltered listing of the parent repository location, so the client sees
			// the new folder.
			return this.getRemoteFilesList(repos, null, onlyFolder);
		} catch (Exception e) {
			logger.error(e);
			JSONObject obj = new JSONObject();
			try {
				obj.put("message", e.getMessage());
			} catch(Exception je) {
				logger.error(je);
			}
			return Response.serverError().entity(obj.toString()).build();
		}
	}
	
	// Deletes files from a directory and removes them from the favorites
	public Response delRemoteFiles(String path, String filenames, boolean onlyFolder) {
		try {
			String user = getUsername();
			RepositoryHelper helper = RepositoryHelper.getInstance();
			RepositoryBean repos = null;
			if (helper.isAccessLimit()) {
				if (hasParentReference(path) || hasParentReference(filenames)) {
					throw new LogicException("Cannot remove under '" + path + "': Permission denied");
				}
				repos = helper.reposPathCheck(user, path);
				if(repos==null){
					throw new LogicException("Cannot remove under '" + path + "': This directory is not configured in Repository.xml.");
				}else if (!"jobDir".equalsIgnoreCase(repos.getType())&&!this.reposPermCheck(user, path, Permission.CONFIGURE_CONTROL)) {
					throw new LogicException("Cannot remove under '" + path + "': Permission denied");
				}
			} else {
				repos = helper.reposHostCheck(user, path);
			}
			// Deletion runs before favorite cleanup, so a failed delete leaves the favorites
			// untouched.
			FileOperator.deleteFiles(repos, filenames, getUsername());
			if (filenames != null) {
				String[] files = filenames.split(",");
				for (String name : files) {
					// The key is path + separator + name. delFavorite catches its own errors and
					// returns a Response that is discarded here, so a failed removal does not fail
					// the delete.
					this.delFavorite(path + File.separator + name);
				}
			}
			return this.getRemoteFilesList(repos, null, onlyFolder);
		} catch (Exception e) {
			logger.error(e);
			JSONObject obj = new JSONObject();
			try {
				obj.put("message", e.getMessage());
			} catch(Exception je) {
				logger.error(je);
			}
			return Response.serverError().entity(obj.toString()).build();
		}
	}
	
	/**
	 * Every token failure is reported with the same message; the original cause is logged nowhere
	 * here.
	 */
	private String getUsername() throws Exception {
		try {
			return PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			throw new Exception("The security token is not valid.");
		}
	}
	
	public Response getFavorites() {
		try {
			String user = getUsername();
			Properties props = PropertyUtil.getPropertieFile(user,
					WORK_PATH + user + File.separator + FAVORITE_FILE);
			JSONArray json = new JSONArray();
			if (props != null && props.size() > 0) {
				for (Map.Entry<Object, Object> entry : props.entrySet()) {
					JSONObject obj = new JSONObject();
					String key = entry.getKey().toString();
					// Only a prefix naming this host (name case-insensitive, or exact IP) is
					// stripped. For example, "myhost:/a" is shown as "/a", while "other:/a" keeps
					// its prefix.
					int pos = key.indexOf(":");
					if (pos != -1) {
						String host = key.substring(0, pos);
						if (hostname.equalsIgnoreCase(host)||hostip.equals(host)) {
							key = key.substring(pos + 1);
						}
					}
					obj.put("key", key);
					obj.put("name", entry.getValue());
					json.put(obj);
				}
			}
			ReturnMessage message = new ReturnMessage(json.toString());
			return Response.ok().entity(message).build();
		} catch (Exception e) {
			logger.error(e);
			JSONObject obj = new JSONObject();
			try {
				obj.put("message", e.getMessage());
			} catch(Exception je) {
				logger.error(je);
			}
			return Response.serverError().entity(obj.toString()).build();
		}
	}
	
	public Response addFavorite(String key, String name) {
		try {
			String user = getUsername();
			// A key without a colon gets the local host name, e.g. "/data/x" becomes
			// "myhost:/data/x". If the host lookup failed, the key is stored bare. A null key
			// throws here and ends as a 500 response.
			int pos = key.indexOf(":");
			if (pos == -1 && hostname!=null && !"".equals(hostname)) {
				key = hostname + ":" + key;
			}
			PropertyUtil.addPropertie(user,
					WORK_PATH + user + File.separator + FAVORITE_FILE, key, name);
			// The response is the complete, refreshed favorites list, not just the added entry.
			return this.getFavorites();
		} catch (Exception e) {
			logger.error(e);
			JSONObject obj = new JSONObject();
			try {
				obj.put("message", e.getMessage());
			} catch(Exception je) {
				logger.error(je);
			}
			return Response.serverError().entity(obj.toString()).build();
		}
	}
	
	public Response delFavorite(String key) {
		try {
			String user = getUsername();
			// Applies the same prefixing as addFavorite, so the removal key matches the form that
			// was stored.
			int pos = key.indexOf(":");
			if (pos == -1 && hostname!=null && !"".equals(hostname)) {
				key = hostname + ":" + key;
			}
			PropertyUtil.removePropertie(user,
					WORK_PATH + user + File.separator + FAVORITE_FILE, key);
			return this.getFavorites();
		} catch (Exception e) {
			logger.error(e);
			JSONObject obj = new JSONObject();
			try {
				obj.put("message", e.getMessage());
			} catch(Exception je) {
				logger.error(je);
			}
			return Response.serverError().entity(obj.toString()).build();
		}
	}
	
	/**
	 * @return the wsPermissionUtil
	 */
	public WSPermissionUtil getWsPermissionUtil() {
		// Exposed so a container can configure this helper by property.
		return wsPermissionUtil;
	}

	/**
	 * @param wsPermissionUtil the wsPermissionUtil to set
	 */
	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}

	/**
	 * The user and role services are used by reposPermCheck. If they are left unset,
	 * permission-checked requests fail and are reported as 500 responses.
	 */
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

	/**
	 * Used by the listing endpoint to synchronize repository resources before its checks run.
	 */
	public SynchronizeService getRepositoryResourceSynchronizeService() {
		return repositoryResourceSynchronizeService;
	}

	public void setRepositoryResourceSynchronizeService(SynchronizeService repositoryResourceSynchronizeService) {
		this.repositoryResourceSynchronizeService = repositoryResourceSynchronizeService;
	}
}
