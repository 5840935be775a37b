/*
 * Prepares the data for a shared-directory page. execute looks up the shared directories
 * configured for the current user and takes the first one as the default path and the source of
 * the control-permission flag. It then fetches the combined configured paths and turns them into a
 * file-selection JSON string, which the page reads through the getters. Errors do not stop the
 * request: they go into errorMsg, and the action still returns "success".
 */
package com.platform.gui.pac.job.action;

import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.job.model.RepositoryBean;

import java.util.List;

import org.apache.log4j.Logger;

public class SharedDirectoryAction extends PACBaseAction {

	private static final long serialVersionUID = 4375178332858779413L;
	private Logger logger = Logger.getLogger(this.getClass());
	private List<RepositoryBean> sharedDirList;
	private String errorMsg;
	private String defaultPath;
	private String multiPath;
	private boolean userFlag;
	private boolean hasControlPermission;
	private String fileSelectionJson;
	
	@Override
	public String execute() {
		String userName = this.getUserInfo().getUsername();
		if (logger.isDebugEnabled()) {
			logger.debug("Go to shared directory page with user: " + userName);
		}
		// If getInstatnce throws, pdh stays null and errorMsg gets the translated message, but the
		// next block then throws and replaces errorMsg with the "job.repository.not.exit" text.
		ParserDirectoryHelper pdh = null;
		try {
			pdh = ParserDirectoryHelper.getInstatnce();
		} catch (Exception e) {
			logger
					.error("can not get the configuration from Repository.xml. Return "
							+ e.getMessage());
			errorMsg = getText(e.getMessage());
		}
		try {
			if (null == pdh) {
				throw new Exception(getText("job.repository.not.exit"));
			}
			sharedDirList = pdh.getSharedDirectoryList(userName, null, this);
			// Only the first directory in the list sets defaultPath and the permission flag, and
			// userFlag copies that flag; with an empty list both flags stay false and defaultPath
			// stays null.
			if(sharedDirList.size() > 0){
				defaultPath = sharedDirList.get(0).getPath();
				
				hasControlPermission=sharedDirList.get(0).isHasControlPermission();	
				userFlag = hasControlPermission;
			}
			else{
				errorMsg = getText("job.directory.not.configure.msg");
			}

			multiPath = pdh.getAllConfigPath(userName, null,null,this);
			// Only an empty string counts as "not configured" here; a null multiPath is passed on
			// to setJSONStringForCombinedOption as is.
			if(multiPath != null && multiPath.equals("")){
				errorMsg = getText("job.directory.not.configure.msg");
				logger.error("can not get the shared path from Repository.xml");
			}
			fileSelectionJson = UploadFiles.setJSONStringForCombinedOption(multiPath, userName,this);
			if (logger.isDebugEnabled()) {
				logger.debug("Shared directory fileSelectionJson: " + fileSelectionJson);
			}
		
		} catch (Exception e) {
			// Any failure in the block leaves an empty JSON array, so the page still gets a
			// well-formed value alongside errorMsg.
			fileSelectionJson = "[]";
			errorMsg = e.getMessage();
		}

		return "success";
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
	
}
