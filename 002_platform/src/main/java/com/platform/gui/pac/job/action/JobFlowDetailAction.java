/*
 * Prepares the detail page of one job flow instance identified by insId, including which directory
 * to show. execute fetches the instance through the injected IFlowInstanceService and, when it
 * exists, the flow record on the current cluster. It uses them to pick the submitting user and a
 * base directory. Environment variables in that directory are resolved for the submitter, with the
 * submitter's HOME as fallback. The directory then feeds the repository list, multiPath and
 * existence check. Results and errors are left in fields read through getters, and execute always
 * returns "success".
 */
package com.platform.gui.pac.job.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.JobDataActionGroup;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.service.IFlowInstanceService;

import java.io.File;
import java.util.List;

import org.apache.commons.json.JSONException;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class JobFlowDetailAction extends PACBaseAction {
    private static final long serialVersionUID = 3297018902302125824L;
    private static Logger logger = Logger.getLogger(JobFlowDataDetailAction.class);
    /**
     * Injected service that supplies the flow instance for an id.
     */
    private IFlowInstanceService service;
    private FlowInstance flowInstance;
    private String userName;
    private boolean userFlag;
    private String errorMsg;
    private String insId;
    private String basePath;
    private String dataPath;
    private String hostName;
    private String multiPath;
    private String fileSelectionJson;
    private String fromFlowList;
    private String isTab;
    
    private String jobDataActionGroup_json = "";
    
    private String dataHost;
    
    private List<RepositoryBean> reposList;
    private WSPermissionUtil wsPermissionUtil;
    
    boolean isStandardEdition;
    
    public String execute() {
        try{
    	userName = getUserInfo().getUsername();
    	// Only the part before the first ':' is used as the id, for example "1234:step" becomes
    	// "1234". A null insId throws and is caught by the outer handler.
    	if(insId.indexOf(':')!=-1){
    		insId =insId.split(":")[0];
    	}
    	dataHost = JFConfigManager.getConfig("JS_HOST");
    	// The instance is needed below for its owner, working directory and environment when the
    	// flow record is absent or has no path.
    	flowInstance = service.getInstance(insId);
        
    	String clusterName = AppHelper.getClusterName();
    	
    	JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();    	
    	JobDataBean flowData = jobDataMgr.getJobFlowById(insId, clusterName);
    	
    	String submitUser = null;
    	// Without a flow record on this cluster, the instance owner counts as the submitter.
    	if(null == flowData) {
    	    submitUser = flowInstance.getOwner();
    	}
    	else {
    	    submitUser = flowData.getUserName();
    	}
      
    	// basePath sources in order: the request value, then the instance's working directory,
    	// then the flow record's path.
    	if (basePath==null || "".equals(basePath)) {
    	    //initially
    	    basePath = flowInstance.getWorkingDir();
    	    if ((basePath==null || "".equals(basePath)) && flowData != null) 
    	        basePath = flowData.getPath();    	    
    	}
    	
        if(basePath != null && !"".equals(basePath)) {
            try {
                // Variables in the path are expanded in the submitter's environment; a blank
                // result falls back to that user's ${HOME}.
                basePath = ActionHelper.resolveEnvVars(basePath, submitUser);
                if(basePath == null || "".equals(basePath.trim())) {
                    basePath = ActionHelper.resolveEnvVars("${HOME}", submitUser);
                }
            } catch (Exception e) {
                // On a resolution error the submitter's HOME is used and userFlag is set, the same
                // as when no base path is known at all.
                logger.error("Exception in resolving path: " + basePath + "Will use the default HOME directory for user '" + submitUser + "'", e);
                basePath = ActionHelper.resolveEnvVars("${HOME}", submitUser);
                userFlag = true;
            } 
        }
        else {
            // When no source gives a path, HOME comes from the environment prepared for the
            // instance, and userFlag is set.
            basePath = ActionHelper.prepareEnvMap(flowInstance).get("HOME");
            userFlag = true;
        }
        
    	// Trailing whitespace is trimmed only when the path lacks a final '/', for example
    	// "/home/u/work " becomes "/home/u/work/".
    	if (!basePath.endsWith("/"))
    	    basePath = basePath.trim() + "/";      
    	  
    	// A dataPath from the request is kept; otherwise browsing starts at basePath.
    	if(dataPath == null) {
    	    dataPath = basePath;
    	}
    	
        if (dataPath != null && basePath != null) {
            try {
                reposList = wsPermissionUtil.getReposByPermission(userName, Permission.VIEW);
                fileSelectionJson = UploadFiles.buildReposListJson(reposList, userName);
                
                // dataPath first, then basePath if it differs, then each repository path the user
                // may VIEW, each followed by ';'.
                multiPath = dataPath + ";";
                if (!dataPath.equals(basePath)) {
                    multiPath += basePath + ";";
                }
                for (RepositoryBean bean : reposList) {
                    multiPath += bean.getPath() + ";";
                }
                
            } catch (Exception e) {
                errorMsg = e.getMessage();
                logger.error(errorMsg);
            }
        }
    	
    	// Checked on the web server's file system. A missing directory appends an HTML-escaped
    	// message after any earlier error, joined with <br/>, and clears both paths to null.
    	File f = new File(dataPath);
    	if(!f.exists()) {
    	    logger.warn(dataPath + " not exists.");
    	    if(errorMsg != null)
    	        errorMsg += ("<br/>" + getText("job.dir.notexist", new String[]{StringEscapeUtils.escapeHtml(dataPath)}));
    	    else
    	        errorMsg = getText("job.dir.notexist", new String[]{StringEscapeUtils.escapeHtml(dataPath)});
    	    
    	    //clear path
    	    basePath = null;
    	    dataPath = null;
    	}
        // logged in user against supplied job's submitUser
        if (userName != null && userName.equals(submitUser)) {
            // Also set when the logged-in user is the submitter; nothing in execute resets it to
            // false once a fallback above has set it.
            userFlag = true;
        }
        
    	if(logger.isDebugEnabled())
            logger.debug("Job flow detail action. \n" + 
                    "insId:" + insId + 
                    "\nuserName: " + userName +
                    "\nclusterName:" + clusterName +
                    "\npageType: " + 
                    "\ndataPath:" + dataPath +
                    "\nmultiPath:" + multiPath +
                    "\nfileSelectionJson:" + fileSelectionJson);
        // The edition flag is looked up by the current session id.
        isStandardEdition = LicenseManager.isStandardEdition( getRequest().getSession().getId() );
        
        Role[] userRoles = getUserInfo().getRoles();
        // Role-based action groups are serialized to JSON; on a serialization error the field
        // keeps its initial empty string.
        List<JobDataActionGroup> jobDataActionGroups = AppHelper.parseJobDataActionConf(userRoles);
        try {
            jobDataActionGroup_json = JSONUtil.fromObjectToJSONArray(jobDataActionGroups).toString();
        } catch (JSONException e) {
            logger.error(e.getMessage());
        } catch (SerializeException e) {
            logger.error(e.getMessage());
        }
        if (logger.isDebugEnabled()) {
            logger.debug("jobActionGroup_json:" + jobDataActionGroup_json);
        }
        } catch (Exception e) {
            // Any exception above, including one from the instance lookup, stops the remaining
            // steps; its message becomes errorMsg and the page still gets "success".
            logger.error("Failed to get the job flow detail information. Return " + e.getMessage());
            errorMsg = e.getMessage();
        }
    	return "success";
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

    public String getInsId() {
        return insId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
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

    public void setDataPath(String curPath) {
        this.dataPath = curPath;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public IFlowInstanceService getService() {
        return service;
    }

    public void setService(IFlowInstanceService service) {
        this.service = service;
    }

    public FlowInstance getFlowInstance() {
        return flowInstance;
    }

    public void setFlowInstance(FlowInstance flowInstance) {
        this.flowInstance = flowInstance;
    }

    public String getFileSelectionJson() {
        return fileSelectionJson;
    }

    public void setFileSelectionJson(String fileSelectionJson) {
        this.fileSelectionJson = fileSelectionJson;
    }

    public String getFromFlowList() {
        return fromFlowList;
    }

    public void setFromFlowList(String fromFlowList) {
        this.fromFlowList = fromFlowList;
    }

    public String getIsTab() {
        return isTab;
    }

    public void setIsTab(String isTab) {
        this.isTab = isTab;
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

    public boolean isStandardEdition() {
        return isStandardEdition;
    }
    
    /**
     * Two accessor names for one flag, exposing the bean properties standardEdition and
     * isStandardEdition.
     */
    public boolean getIsStandardEdition() {
        return isStandardEdition;
    }

    public void setStandardEdition(boolean isStandardEdition) {
        this.isStandardEdition = isStandardEdition;
    }

    public WSPermissionUtil getWsPermissionUtil() {
        return wsPermissionUtil;
    }

    public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
        this.wsPermissionUtil = wsPermissionUtil;
    }
    
}
