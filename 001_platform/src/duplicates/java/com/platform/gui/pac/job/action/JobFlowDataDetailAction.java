/*
 * Gathers everything the job flow data detail page needs for one flow: the flow record for the
 * current cluster, its execution hosts, the directory being browsed and a semicolon-separated list
 * of selectable paths. It also sets a flag for whether the viewer submitted the flow, the edition
 * flag, and a JSON array of the data actions allowed for the user's roles. Paths come from request
 * parameters when given, and otherwise from the flow record. Each problem is turned into a message
 * in errorMsg rather than an exception, so execute always returns SUCCESS and the page shows
 * whatever was filled in.
 */
package com.platform.gui.pac.job.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.JobDataActionGroup;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.util.AppHelper;

import java.io.File;
import java.util.List;

import org.apache.commons.json.JSONException;
import org.apache.log4j.Logger;

public class JobFlowDataDetailAction extends PACBaseAction {

	private static final long serialVersionUID = 3297018902302125824L;
	private static Logger logger = Logger.getLogger(JobFlowDataDetailAction.class);
	private String userName;
	// Job id
	private String flowId;
	private String flowName;
	private boolean userFlag;
	private String errorMsg;
	private String basePath, dataPath, hostName, detailTitle, jobDataDetailTitle, multiPath, fileSelectionJson; 
	boolean isStandardEdition;
	private String jobDataActionGroup_json = "";
	private String dataHost;

	public String execute() {
		try {
			// Page title message receives the flow id and flow name as its two parameters.
			detailTitle = getText("job.data.detail.pagetitle",
					new String[] { flowId, flowName });

			String clusterName = AppHelper.getClusterName();
			JobDataDBManage jobDataMgr = JobDataDBManage.getInstance(); 
			JobDataBean flowData = jobDataMgr.getJobFlowById(flowId, clusterName);
			hostName = flowData.getExecHosts();
			
			// A basePath sent with the request wins; only a null or empty one falls back to the
			// flow's stored path.
			if (basePath == null || "".equals(basePath)) {
				basePath = flowData.getPath();
			}
			
			// Adds a trailing slash, so "/data/f1" becomes "/data/f1/", before dataPath defaults
			// to it; the later equality test then compares like with like.
			if (!basePath.endsWith("/")) {
				basePath = basePath + "/";
			}
			
			// Only null falls back to basePath; an empty dataPath from the request is kept as it
			// is.
			if (dataPath == null) {
				dataPath = basePath;
			}
			
			userName = this.getUserInfo().getUsername();

			if (logger.isDebugEnabled()) {
				logger.debug("Job flow data detail action. \n" 
						+ "flowId:" + flowId
						+ "\nuserName: " + userName
						+ "\nclusterName:" + clusterName
						+ "\npageType: "
						+ "\ndataPath:" + dataPath
						+ "\nhostName:" + hostName);
			}
			
			if ((dataPath != null) && (basePath != null)) {
				ParserDirectoryHelper pdh = ParserDirectoryHelper.getInstatnce();
				try {
					// Repository paths configured for this user; a null or empty result records an
					// error message and continues with an empty list.
					multiPath = pdh.getAllConfigPath(userName,  null,
							null, this);
					if (multiPath != null && !"".equals(multiPath)) {
					} else {
						errorMsg = getText("application.repository.path.error.message");
						logger.error("no job repository has been defined");
						multiPath = "";
					}
					// Built from the repository paths alone, before dataPath and basePath are put
					// in front of multiPath.
					fileSelectionJson = UploadFiles.setJSONStringForCombinedOption(multiPath, userName, this);
					// With dataPath "/d/sub/", basePath "/d/" and repositories "/r1", multiPath
					// becomes "/d/sub/;/d/;/r1"; when both paths are "/d/" it becomes "/d/;/r1".
					if (!dataPath.equals(basePath)) {
						multiPath = dataPath + ";" + basePath + ";" + multiPath;
					} else {
						multiPath = dataPath + ";" + multiPath;
					}
					
				} catch (Exception e) {
					// A failure here replaces any earlier message, and multiPath keeps whatever
					// value it had reached.
					errorMsg = e.getMessage();
					logger.error(errorMsg);
				}
	
				// The existence check runs even after a repository failure; its message is joined
				// to an earlier one with an HTML line break, and both paths are cleared so the
				// page gets nulls.
				File f = new File(dataPath);
				if (!f.exists()) {
					logger.warn(dataPath + " not exists.");
					if (errorMsg != null) {
						errorMsg = errorMsg + "<br/>" + getText("job.dir.notexist", new String[]{dataPath});
					} else {
						errorMsg = getText("job.dir.notexist", new String[]{dataPath});
					}
					basePath = null;
					dataPath = null;
				}
			}
			
			String submitUser = flowData.getUserName();
			userName =  this.getUserInfo().getUsername();
			// userFlag is only ever set to true here, so it stays false unless the current user
			// matches the flow's submitting user.
			if (userName != null && userName.equals(submitUser)) {
				userFlag = true;
			}
			
			dataHost = JFConfigManager.getConfig("JS_HOST");
			// Edition is looked up by the HTTP session id.
			isStandardEdition = LicenseManager.isStandardEdition(this.getRequest().getSession().getId());
			//get action resconf for view data detail page
			List<JobDataActionGroup> jobDataActionGroups = null;
			Role[] userRoles = this.getUserInfo().getRoles();
		    // Allowed data actions depend on the roles of the current user.
		    jobDataActionGroups = AppHelper.parseJobDataActionConf(userRoles);
		    try {
		        // When serialization fails, the field keeps its initial empty string.
		        this.jobDataActionGroup_json = JSONUtil.fromObjectToJSONArray(jobDataActionGroups).toString();
		    } catch (JSONException e) {
		        logger.error(e.getMessage());
		    } catch (SerializeException e) {
		        logger.error(e.getMessage());
		    }
		    if (logger.isDebugEnabled()) {
		        logger.debug("jobActionGroup_json:" + jobDataActionGroup_json);
		    }
			if (logger.isDebugEnabled()) {
				logger.debug("Job flow data detail action. \n" 
						+ "jobId:" + flowId
						+ "\nuserName: " + userName
						+ "\nclusterName:" + clusterName
						+ "\ndataPath:" + dataPath
						+ "\nmultiPath:" + multiPath
						+ "\nfileSelectionJson:" + fileSelectionJson);
			}

		} catch (Exception e) {
			// Any other exception, such as a failed flow lookup, skips the remaining steps; fields
			// set before it stay set.
			logger.error("Failed to get the job flow data detail information. Return " + e.getMessage());
			errorMsg=e.getMessage();
		}

		return SUCCESS;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isUserFlag() {
		return userFlag;
	}

	public void setUserFlag(boolean userFlag) {
		this.userFlag = userFlag;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public String getDataPath() {
		return dataPath;
	}

	/**
	 * Request value named curPath is stored as dataPath, the directory currently shown.
	 */
	public void setDataPath(String curPath) {
		this.dataPath = curPath;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getDetailTitle() {
		return detailTitle;
	}

	public void setDetailTitle(String detailTitle) {
		this.detailTitle = detailTitle;
	}

	public String getFileSelectionJson() {
		return fileSelectionJson;
	}

	public void setFileSelectionJson(String fileSelectionJson) {
		this.fileSelectionJson = fileSelectionJson;
	}

	public boolean isStandardEdition() {
		return isStandardEdition;
	}

	/**
	 * Both accessor naming styles read and write the same field, so either property name resolves.
	 */
	public boolean getIsStandardEdition() {
		return isStandardEdition;
	}

	public void setStandardEdition(boolean isStandardEdition) {
		this.isStandardEdition = isStandardEdition;
	}

	public void setIsStandardEdition(boolean isStandardEdition) {
		this.isStandardEdition = isStandardEdition;
	}

	public String getJobDataActionGroup_json() {
		return jobDataActionGroup_json;
	}

	public void setJobDataActionGroup_json(String jobDataActionGroup_json) {
		this.jobDataActionGroup_json = jobDataActionGroup_json;
	}
	public String getDataHost() {
		return dataHost;
	}

	public void setDataHost(String dataHost) {
		this.dataHost = dataHost;
	}
}
