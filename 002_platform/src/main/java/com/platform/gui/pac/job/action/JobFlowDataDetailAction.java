/*
 * Prepares the data detail page of one job flow: it looks up the flow record by flowId on the
 * current cluster, settles which directory to show, and builds the paths and repositories the user
 * may browse. Request values arrive through the setters (flowId, flowName, basePath, dataPath),
 * and every result is left in fields that the view reads through the getters. execute works in a
 * fixed order: paths, then repositories and the combined multiPath, then a check that the
 * directory exists on this server, and finally ownership, license edition and the role-based
 * action groups as JSON. Failures are collected in errorMsg rather than thrown, and execute
 * returns "success" in every case.
 */
package com.platform.gui.pac.job.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.JobDataActionGroup;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.AppHelper;

import java.io.File;
import java.util.List;

import org.apache.commons.json.JSONException;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class JobFlowDataDetailAction extends PACBaseAction {
    private static final long serialVersionUID = 3297018902302125824L;
    private static Logger logger = Logger.getLogger(JobFlowDataDetailAction.class);
    private String userName;
    private boolean userFlag;
    private String errorMsg;
    private String flowId;
    private String flowName;
    private String basePath;
    /**
     * The directory the page lists; when the request leaves it null, it starts out equal to
     * basePath.
     */
    private String dataPath;
    private String hostName;
    private String detailTitle;
    private String jobDataDetailTitle;
    /**
     * Semicolon-joined list of dataPath, of basePath when it differs, and of each viewable
     * repository path, with every entry ending in ';'.
     */
    private String multiPath;
    private String fileSelectionJson;
    boolean isStandardEdition;
    
    /**
     * Starts empty, so the view gets an empty string when serializing the action groups fails.
     */
    private String jobDataActionGroup_json = "";
    
    private String dataHost;
    
    private List<RepositoryBean> reposList;
    private WSPermissionUtil wsPermissionUtil;
    
    public String execute() {
        try{
    	// Title comes from the job.data.detail.pagetitle message, filled with flowId and flowName
    	// in that order.
    	detailTitle = getText("job.data.detail.pagetitle", new String[]{flowId, flowName});
    	String clusterName = AppHelper.getClusterName();
    	
    	JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();    	
    	JobDataBean flowData = jobDataMgr.getJobFlowById(flowId, clusterName);
    	hostName = flowData.getExecHosts();
    	// A non-empty basePath from the request is kept; otherwise it comes from the flow record.
    	if (basePath==null || "".equals(basePath)) {
    	    //initially
    	    basePath = flowData.getPath();    	    
    	}
    	// Normalized to end in '/', for example "/work/flow1" becomes "/work/flow1/", so the
    	// default dataPath below equals it exactly.
    	if (!basePath.endsWith("/"))
    	    basePath = basePath + "/";
    	  
    	if(dataPath == null) {
    	    dataPath = basePath;
    	}
    	userName = getUserInfo().getUsername();
    	if(logger.isDebugEnabled())
            logger.debug("Job flow data detail action. \n" + 
                    "flowId:" + flowId + 
                    "\nuserName: " + userName +
                    "\nclusterName:" + clusterName +
                    "\npageType: " + 
                    "\ndataPath:" + dataPath +
                    "\nhostName:" + hostName);
    	
        if (dataPath != null && basePath != null) {
            try {
                // Only repositories on which the user holds VIEW permission go into the file
                // selection JSON and into multiPath.
                reposList = wsPermissionUtil.getReposByPermission(userName, Permission.VIEW);
                fileSelectionJson = UploadFiles.buildReposListJson(reposList, userName);
                
                // Worked example: dataPath "/work/flow1/out", basePath "/work/flow1/" and one
                // repository "/shared" give "/work/flow1/out;/work/flow1/;/shared;". When dataPath
                // equals basePath, the base is listed once.
                multiPath = dataPath + ";";
                if (!dataPath.equals(basePath)) {
                    multiPath += basePath + ";";
                }
                for (RepositoryBean bean : reposList) {
                multiPath += bean.getPath() + ";";
                }
                
            } catch (Exception e) {
                // A repository lookup failure is recorded but does not stop the rest of the page;
                // multiPath may then be partial or null.
                errorMsg = e.getMessage();
                logger.error(errorMsg);
            }
            
            // The existence check runs on the web server's own file system through java.io.File.
            File f = new File(dataPath);
            if(!f.exists()) {
                logger.warn(dataPath + " not exists.");
                // Messages are joined with an HTML line break, and the path is HTML-escaped
                // because errorMsg carries markup; both paths are then cleared to null.
                if(errorMsg != null)
                    errorMsg += ("<br/>" + getText("job.dir.notexist", new String[]{StringEscapeUtils.escapeHtml(dataPath)}));
                else
                    errorMsg = getText("job.dir.notexist", new String[]{StringEscapeUtils.escapeHtml(dataPath)});
                basePath = null;
                dataPath = null;
            }
        }
    	
    	String submitUser = flowData.getUserName();

        // logged in user against supplied job's submitUser
        userName = getUserInfo().getUsername();
        // Set only when the logged-in user submitted the flow; otherwise userFlag keeps its prior
        // value, false by default.
        if (userName != null && userName.equals(submitUser)) {
            userFlag = true;
        }
        // JS_HOST is read from the job flow configuration and handed to the view as dataHost.
        dataHost = JFConfigManager.getConfig("JS_HOST");
        isStandardEdition = LicenseManager.isStandardEdition( getRequest().getSession().getId());
        
        Role[] userRoles = getUserInfo().getRoles();
        // Action groups are chosen from the user's roles. A serialization error is logged and
        // leaves jobDataActionGroup_json at its previous value.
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
    	if(logger.isDebugEnabled())
            logger.debug("Job flow data detail action. \n" + 
                    "jobId:" + flowId + 
                    "\nuserName: " + userName +
                    "\nclusterName:" + clusterName +
                    "\ndataPath:" + dataPath +
                    "\nmultiPath:" + multiPath +
                    "\nfileSelectionJson:" + fileSelectionJson);
    	    	
        } catch (Exception e) {
            // Any exception above stops the remaining steps; its message becomes errorMsg and the
            // page still gets "success".
            logger.error("Failed to get the job flow data detail information. Return " + e.getMessage());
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
     * Same flag under a second name: isStandardEdition() exposes the bean property
     * standardEdition, and this getter exposes isStandardEdition, so views can use either.
     */
    public boolean getIsStandardEdition() {
        return isStandardEdition;
    }

    public void setStandardEdition(boolean isStandardEdition) {
        this.isStandardEdition = isStandardEdition;
    }
    
    /**
     * Setter for the isStandardEdition property name; setStandardEdition writes the same field.
     */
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
    public WSPermissionUtil getWsPermissionUtil() {
        return wsPermissionUtil;
    }

    public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
        this.wsPermissionUtil = wsPermissionUtil;
    }
    
}
