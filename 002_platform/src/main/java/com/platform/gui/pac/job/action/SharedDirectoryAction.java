/*
 * Lists the repositories the user may view and marks those of type shareDirs as shared
 * directories, using the first one as the page's default path. execute gathers the repositories
 * once and builds the semicolon-joined path list and the file-selection JSON from the same list.
 * Any failure falls back to an empty JSON array and records the exception message for the view.
 */
package com.platform.gui.pac.job.action;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SharedDirectoryAction extends PACBaseAction {
	private static final long serialVersionUID = 4375178332858779413L;
	private Logger logger = Logger.getLogger(this.getClass());
	private List<RepositoryBean> sharedDirList;
	private List<RepositoryBean> reposList;
	private String errorMsg;
	private String defaultPath;
	private String multiPath;
	private boolean userFlag;
	private boolean hasControlPermission;
	private String fileSelectionJson;
	private WSPermissionUtil wsPermissionUtil;

	public String execute() {

		String userName = getUserInfo().getUsername();
		if (logger.isDebugEnabled()) {
			logger.debug("Go to shared directory page with user: " + userName);
		}
		try {
			sharedDirList = new ArrayList<RepositoryBean>();
			// wsPermissionUtil must be injected through its setter before execute runs.
			reposList = wsPermissionUtil.getReposByPermission(userName, Permission.VIEW);
			for (RepositoryBean bean : reposList) {
				// Paths are joined with a trailing ';' each, so /a and /b give "/a;/b;". With no
				// repositories, multiPath stays null.
				multiPath = (multiPath == null ? "" : multiPath) + bean.getPath() + ";";
				// The type match ignores case, and repository order decides which shared directory
				// becomes the default.
				if ("shareDirs".equalsIgnoreCase(bean.getType())) {
					sharedDirList.add(bean);
				}
			}
			if (sharedDirList.size() > 0) {
				defaultPath = sharedDirList.get(0).getPath();
			} else {
				// The missing-configuration message is still shown alongside the repository JSON
				// built below.
				errorMsg = getText("job.directory.not.configure.msg");
			}

			fileSelectionJson = UploadFiles.buildReposListJson(reposList, userName);

			if (logger.isDebugEnabled()) {
				logger.debug("Shared directory fileSelectionJson: " + fileSelectionJson);
			}

		} catch (Exception e) {
			// The JSON is reset because the exception may occur after some fields were already
			// filled.
			fileSelectionJson = "[]";
			errorMsg = e.getMessage();
		}

		return SUCCESS;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public List<RepositoryBean> getSharedDirList() {
		return sharedDirList;
	}

	public String getDefaultPath() {
		return defaultPath;
	}

	public List<RepositoryBean> getReposList() {
		return reposList;
	}

	public void setReposList(List<RepositoryBean> reposList) {
		this.reposList = reposList;
	}

	public String getMultiPath() {
		return multiPath;
	}

	public void setMultiPath(String multiPath) {
		this.multiPath = multiPath;
	}
	
	public String getFileSelectionJson() {
		return fileSelectionJson;
	}

	public void setFileSelectionJson(String fileSelectionJson) {
		this.fileSelectionJson = fileSelectionJson;
	}

	public boolean isUserFlag() {
		return userFlag;
	}

	public void setUserFlag(boolean userFlag) {
		this.userFlag = userFlag;
	}

	public boolean isHasControlPermission() {
		return hasControlPermission;
	}

	public void setHasControlPermission(boolean hasControlPermission) {
		this.hasControlPermission = hasControlPermission;
	}

	public WSPermissionUtil getWsPermissionUtil() {
		return wsPermissionUtil;
	}

	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}
}
