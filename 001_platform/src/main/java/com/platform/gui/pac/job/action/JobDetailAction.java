/*
 * Backs the job detail page and its related requests. execute loads one Job record through the
 * workload DAO; for flow jobs missing from the DAO it falls back to LSFService. From that record
 * it derives permissions, data paths, remote-display settings, repository file choices and host
 * locations, and stores the results in fields that the page reads through getters. Steps within
 * execute share state through these fields, so their order matters: the job must be loaded before
 * paths and permissions are derived, and those paths must be set before the display and repository
 * steps run. The other public methods handle separate requests: running a job command or an action
 * script, reading, writing and checking share-user lists, undocking a tab, and returning live job
 * attributes as a map.
 */
package com.platform.gui.pac.job.action;

import com.ibm.juno.core.serializer.SerializeException;
import org.apache.struts2.interceptor.annotations.BeforeResult;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.navigation.ParseException;
import com.platform.gui.framework.navigation.model.Tab;
import com.platform.gui.framework.navigation.service.NavigationService;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.job.api.JDDependenciesUtil;
import com.platform.gui.pac.job.api.JobHelper;
import com.platform.gui.pac.job.api.JobPostActionItem;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.db.ShareSessionHelper;
import com.platform.gui.pac.job.model.JobAffinity;
import com.platform.gui.pac.job.model.JobAffinityAllocation;
import com.platform.gui.pac.job.model.JobDataActionGroup;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.JobInfoVO;
import com.platform.gui.pac.job.model.ShareUserBean;
import com.platform.gui.pac.job.model.ShareUserJsonTable;
import com.platform.gui.pac.pacwebservice.data.DataOperationFactory;
import com.platform.gui.pac.pacwebservice.jobs.PerformJobAction;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.ExceedHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.vnc.api.VNCSessionHelper;
import com.platform.gui.pac.vnc.model.VNCSession;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.pac.workload.model.BjobsPACAtt;
import com.platform.gui.pac.workload.model.BjobsPACParse;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.util.WorkloadUtil;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * Fields hold request parameters bound through the setters and also values computed for the page,
 * so one field can be input on one request and output on another. For example, dataPath arrives as
 * a parameter in loadJobDynamicInfo, but execute overwrites it from the job record.
 */
public class JobDetailAction extends PACBaseAction {
	private static final long serialVersionUID = 3297018902302125824L;
	private Logger logger = Logger.getLogger(this.getClass());
	private String jobId;
	private String jobType;
	private String jobName;
	private String jobGroup;
	/**
	 * Job data directory. setJobDataBeanAndACLFromDB fills it from the job's path, or else its
	 * working directory, and turns backslashes into forward slashes.
	 */
	private String dataPath;
	/**
	 * Set equal to the normalized dataPath; the .submit check, the display-file checks and
	 * executeScript's .spooler_action directory all resolve under it.
	 */
	private String basicPath;
	private Job jobInfo;
	private String userName;
	private boolean userFlag;
	private boolean vncAppletFlag;
	private boolean tsFlag=false;
	private List<JobPostActionItem> actionFiles;
	private String width;
	private String height;
	private String clusterName;
	/**
	 * Semicolon-separated list of directories offered for browsing; setFileSelectionAndRepository
	 * builds it and initDataInfo may replace it for remote hosts.
	 */
	private String multiPath;
	private String appType;
	private String pageType;
	private String fromPageType="";
	private String jobFlowName="";
	/**
	 * Starts as an empty JSON array so the page still gets valid JSON when the repository lookup
	 * is skipped or fails.
	 */
	private String fileSelectionJson="[]";
	private boolean fromJobs;
    private String data;
    private String relativePath;
    private String hostJob;
	private boolean sdkJob;
    /**
     * True only when the job has a .submit file in its data directory and is neither a host job
     * nor an SDK job.
     */
    private boolean canResubmit = false;
    private boolean jobDataDirExist;
	
	private String command;
	private String errorMsg;
	private String successMsg;
	private String applicationName;
	private String jobResReq;
	/**
	 * Built only by loadJobDynamicInfo and returned to the caller as a map instead of a rendered
	 * page.
	 */
	private Map<String,Object> resultMap;
	private boolean hasControlPermission;
	private boolean hasViewJobDetailPermission;
	private String jobDataDetailTitle;
	private String workloadType;
	private String embed;
	private String csrftoken;
	private IWorkloadDao workloadDao;
	private String eodSessionSatus;
	private String eodJobXconfigName;
	/**
	 * Semicolon-separated share user names; the stored form appends "|" and a view-only flag, as
	 * in "u1;u2|true".
	 */
	private String shareUsersStr="";
	private String shareUserViewOnly;
	private ShareUserJsonTable shareUserTable;
	/**
	 * Set when the viewer gains view access only because their name is in the job's share list.
	 */
	private boolean logonUserIsShareUser=false;
	private boolean shownEstimatedTime;
	private boolean hasJob = true;
	/**
	 * Copied into the DAO query parameters in getJobInfoFromDB; defaults to true so finished jobs
	 * are also searched.
	 */
	private boolean queryFinishTable=true;
	
    private boolean winPathFlag;
	
	private List<JobDataActionGroup> jobDataActionGroups;
	private String jobDataActionGroup_json="";
	private String appUsedName = "";
	
	/**Job Affinity*/
	private boolean jobAffinityFlag;
	private String jobAffinityAllocateJSON;
	private JobAffinity jobAffInfo;
	/**VNC*/
	private int userVNCId=0;
	private boolean hasVNC;
	/**
	 * Resolved once when the class loads; each user's session file is read from
	 * <VNC_DIR>/<userName>/vnc.session.
	 */
	private static final String VNC_DIR = GuiHelper.getInstance().getGuiWorkDir()+"/.vnc";

	private boolean licensed;
	
	private boolean hasOwnJobsControl;
	private String PACServerName;
	private long jobVNCID=0;
	/**
	 * Host name taken from the job's execution or submission host, with any "N*" slot-count prefix
	 * removed.
	 */
	private String firstExecHost="";
	private String VNCSessionType="";
	private String jobDir="";
	private String jobStatusString = "";
	private JSONObject tabJsonObject;
	private Boolean hasDependencies=false;
	private TimeZone timeZone;
	private boolean fromPACLite;
    private NavigationService navigationService;
    
  //fairshare
    private boolean isFairShareApplied=false;
    
	//dynamic attributes
	private List<BjobsPACAtt> attr;
	
	/******************For Job Data Browse Function******************/
	private String hostName;
    private String hostLocation;
    private String baseHostLocation;
    private Boolean isLocationExist;

    private JobInfoVO jobInfoVO;
    
    private boolean remoteSpoolerMode;
	/******************End For Job Data Browse Function******************/
	
	@Override
	public String execute() {

		// The title is built before the empty-id check, so even a request without a job id renders
		// a titled page.
		jobDataDetailTitle = getText("job.data.detail.pagetitle",new String[]{jobId});
		try{
			// With no job id, every later step is skipped and the page gets only the title.
			if (null == jobId || jobId.equals("")){
				return SUCCESS;
			}
			
			userName = this.getUserInfo().getUsername();
								
			// A cluster name passed in the request takes precedence; only a missing one is looked
			// up.
			if (null == clusterName){
				clusterName = AppHelper.getClusterName();
			}
			
			// For the "group" page type no lookup runs, so unless jobInfo was bound elsewhere it
			// stays null and the next step sets hasJob to false.
			if(!"group".equalsIgnoreCase(pageType)){
				getJobInfoFromDB();
			}
			
			// Must follow the job lookup: it sets dataPath, basicPath, appType and the permissions
			// that the display and repository steps below read. It returns the application name's
			// first part, which serves as the repository file name.
			String appFileName = setJobDataBeanAndACLFromDB();
			// Must run after appType and basicPath are set, because the DCV and TS branches and
			// the VNC file check depend on them.
			setVNCGeomertyFromConf();
			setVNCForUser();
			if ("EXCEED".equals(appType) || "EXCEED_E".equals(appType)){
				checkExceedJobRV();
			}			
			setFileSelectionAndRepository(appFileName);
			
			if (logger.isDebugEnabled()){
				logger.debug("Job detail action. \n" +
						"jobId:"+jobId+"\n" +
						"userName: "+userName+"\n" +
						"clusterName:"+clusterName+"\n" +
						"pageType: "+pageType+"\n" + 
						"dataPath:"+dataPath+"\n" +
						"multiPath:"+multiPath+"\n" +
						"hasControlPermission:"+hasControlPermission+"\n"+
						"fileSelectionJson:"+fileSelectionJson);
			}
			
			initDataInfo();
			shownEstimatedTime = BjobsPACParse.bjobsPacSupport;
			JDDependenciesUtil util=new JDDependenciesUtil(workloadDao, getLocale(),getUserName(),this);
			hasDependencies=util.checkDependencies(jobId);
			
		//check fairshare policy
			isFairShareApplied=checkFairSharePolicy();
			
		}catch(Exception e){
			logger.error("Failed to get the job detail information. Return "+e.getMessage());
			errorMsg = e.getMessage();
		}
		
		//escape ' in the cmd for js parse
		if(jobInfo != null){
			// Single quotes become \' so the command can sit inside a single-quoted JavaScript
			// string, e.g. echo 'hi' becomes echo \'hi\'.
			String jobCmd = jobInfo.getCommand();
			
			if(jobCmd!=null && jobCmd.length() >0){
				jobCmd = jobCmd.replace("'", "\\'");
				jobInfo.setCommand(jobCmd);
			}
			
			String resReq = jobInfo.getResReq();
			if (resReq!=null && !resReq.trim().equals("")){
				//affinity[core(1,same=socket):mem(10G):host(HostA)]
				Pattern pattern = Pattern.compile("affinity\\[[^\\[\\]]*\\]");
				Matcher matcher = pattern.matcher(resReq);
				jobAffinityFlag = matcher.find();
				if (jobAffinityFlag){
					jobAffInfo=new JobAffinity(matcher.group(),this.getLocale());
					String jobStatus = jobInfo.getJobStatus(); 
					// Live allocation data is fetched only for running or suspended jobs; other
					// states show only the requested affinity.
					if(jobStatus!=null&&(jobStatus.equals("RUNNING")||jobStatus.equals("USUSP")||jobStatus.equals("SSUSP"))){
						List<JobAffinityAllocation> jobAffAllocationList=null;
						try {
							jobAffAllocationList=AppHelper.parseBjobsAff(jobId, userName);
							if (jobAffAllocationList!=null) {
								// If serialization fails, jobAffinityAllocateJSON stays null and
								// only the error is logged.
								jobAffinityAllocateJSON=JSONUtil.fromObjectToJSONArray(jobAffAllocationList).toString();
							}
						} catch (JSONException e){
							logger.error(e.getMessage());
						} catch (SerializeException e) {
							logger.error(e.getMessage());
						}
					}
				}
			}
			
			logger.debug("The job name: "+jobInfo.getJobName());
			// Logged before and after so a debug log shows whether search markup was present.
			jobInfo.setJobName(stripOffMarkTag(jobInfo.getJobName()));
			logger.debug("The job name: "+jobInfo.getJobName());
		}
		
		//manage job data button
		Role[] userRoles =getUserInfo().getRoles(); 
		// The data actions shown depend on the user's roles; if serialization fails, the JSON
		// stays "" rather than an empty array.
		jobDataActionGroups = AppHelper.parseJobDataActionConf(userRoles);
		try {
			 jobDataActionGroup_json = JSONUtil.fromObjectToJSONArray(jobDataActionGroups).toString();
		} catch (JSONException e) {
			logger.error(e.getMessage());
		} catch (SerializeException e) {
			logger.error(e.getMessage());
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("jobActionGroup_json:"+jobDataActionGroup_json);
		}
		
		return SUCCESS;
	}

	private void setVNCForUser()
			throws Exception {
		// This label also acts as the host name that initDataInfo treats as local rather than
		// remote.
		PACServerName="PAC Server";
		VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
		try{			
			//Get the VNC ID for current user
			File file=new File(VNC_DIR+"/"+userName+"/vnc.session");
			if (!file.exists()){
				userVNCId=0;
				hasVNC=false;
			}
			else{
				VNCSession vncsession=sessionHelper.getSessionFromFile(file);
				// A sid that is not numeric throws NumberFormatException, which the catch below
				// turns into an errorMsg entry.
				userVNCId=Integer.parseInt(vncsession.getSid());
				hasVNC=true;
			}
			
			if (logger.isDebugEnabled()){
				logger.debug("Has VNC: "+hasVNC);
				logger.debug("Get VNC id: "+userVNCId);
			}
		}catch(Exception err){
			logger.error("Failed to get the VNC session from file: "+VNC_DIR+"/"+userName+"/vnc.session. Return "+err.getMessage());
			// Each line of the failure message is appended to errorMsg with single quotes doubled.
			String[] errs = err.getMessage().trim().split("\n");
			for (String e : errs) {
				errorMsg += e.replaceAll("'", "''");
			}
		}
		
		if (null != jobInfo) {
			// Get the VNC session type from config
			VNCSessionType = ActionHelper.getPMCConfParameter("VNCSession");
			// A missing or empty VNCSession parameter falls back to "User".
			if (null == VNCSessionType || "".equals(VNCSessionType))
				VNCSessionType = "User";
			jobVNCID = jobInfo.getGraphicSessionID();
			String hostStr = jobInfo.getExHostsStr();
			if (hostStr != null) {
				// For "4*HostA 1*HostB", hosts[0] is "4*HostA"; the prefix strip below finds '*'
				// at index 1 and keeps "HostA".
				String[] hosts = hostStr.split(" ");
				// 4*HostA 1*HostB
				firstExecHost = hosts[0].trim();
			} else {
				firstExecHost = jobInfo.getFromHost();
			}
			// strip the slot count prefix, e.g. 8*HostA
			if (null != firstExecHost && firstExecHost.indexOf("*") != -1) {
				firstExecHost = firstExecHost.substring(firstExecHost
						.indexOf("*") + 1);
			}
			jobDir = jobInfo.getExecCwd();
			// Falls back to the submission working directory when the execution one is missing or
			// blank.
			if (null == jobDir || jobDir.trim().equals("")) {
				jobDir = jobInfo.getCwd();
			}
			jobStatusString = jobInfo.getJobStatus();
			
		}
		
		// Data for generate the VNC list pop up.
		try {
			// Passing the user as both viewer and submitter, with no application, asks whether
			// they may control their own jobs. A database failure leaves the flag false.
			hasOwnJobsControl = AppHelper.getControlPermission(userName,
					userName, null, ServletActionContext.getServletContext());
		} catch (Exception e) {
			logger.error("Failed to get the control permission!please check your database status.");
		}

		// The edition check is keyed by the HTTP session id.
		licensed = LicenseManager.isStandardEdition(this.getRequest().getSession().getId());

		if (logger.isDebugEnabled()) {
			logger.debug("VNC list page parameters. " + "hasOwnJobsControl: "
					+ hasOwnJobsControl + "\n" + "licensed: " + licensed);
		}
	}
	
	/**
	 * Prepends the job's own directories to the repository directories. Example: if dataPath and
	 * basicPath are both /home/u/job1 and the repository gives /share/r1, multiPath becomes
	 * "/home/u/job1;/share/r1".
	 */
	private void setFileSelectionAndRepository(String fileName) throws Exception {
		if (null != dataPath && null != basicPath) {
			ParserDirectoryHelper pdh = ParserDirectoryHelper.getInstatnce();
			try {
				// If the repository yields nothing, errorMsg is set and multiPath becomes "", so
				// the final list holds only the job paths followed by a trailing ';'.
				multiPath = pdh.getAllConfigPath(userName, null, fileName, this);
				
				if (multiPath == null || "".equals(multiPath)) {
					errorMsg = getText("application.repository.path.error.message");
					logger.error("no job repository has been defined");
					multiPath = "";
				}
				// The file-selection JSON is built from the repository list only, before the job
				// paths are added.
				fileSelectionJson = UploadFiles.setJSONStringForCombinedOption(multiPath, userName, this);

				// setJobDataBeanAndACLFromDB sets basicPath equal to dataPath, so after execute
				// this normally takes the else branch; the three-part form needs the two values to
				// differ.
				if (!dataPath.equals(basicPath)) {
					multiPath = dataPath + ";" + basicPath + ";" + multiPath;
				}else{
					multiPath = dataPath + ";" + multiPath;
				}
			} catch (Exception e) {
				logger.error("Failed to get the multiPath from repository.xml. Return " + e.getMessage());
				errorMsg = e.getMessage();
			}
		}
	}

	private void setVNCGeomertyFromConf() throws Exception {
		// Display files and action scripts are only examined under the standard edition.
		if (LicenseManager.isStandardEdition(this.getRequest().getSession().getId())) {
			if (null != basicPath && null != jobInfo) {

				// The DCV branch below overwrites this result for running DCV jobs.
				vncAppletFlag = JobHelper.checkVncFile(basicPath, userName);
				if ("DCV".equals(appType)
						&& jobInfo.getStatusStr().equals("RUNNING")) {
					vncAppletFlag = JobHelper.writeVncFile(jobInfo);
				}
				// check ts
				if ("TS".equals(appType)
						&& jobInfo.getStatusStr().equals("RUNNING")) {
					this.setTsFlag(JobHelper.writeTSFile(jobInfo));
				}
				// Collects the post-action scripts that apply to the job's current status.
				actionFiles = JobHelper.getActionScript(basicPath,
						jobInfo.getJobStatus(), null);

			}
		}

		// Geometry is filled only when a display applet will be shown and the request did not
		// supply both width and height.
		if (vncAppletFlag && (width == null || height == null)) {
			String vncGeomerty = ActionHelper.getPMCConfParameter("VNCGeomerty");
			if (vncGeomerty == null) {
				vncGeomerty = "1024x768";
			}
			// Requires exactly two parts split on x or X. "1280X1024" passes; "1280x" gives one
			// part and falls back to the default.
			if (vncGeomerty.split("[xX]").length >= 2
					&& vncGeomerty.split("[xX]").length <= 2) {
				try {
					// Both parts must parse as integers. "1280 x 1024" fails because
					// Integer.parseInt does not trim spaces, so it also falls back to 1024x768.
					Integer.parseInt(vncGeomerty.split("[xX]")[0]);
					Integer.parseInt(vncGeomerty.split("[xX]")[1]);
				} catch (Exception e) {
					logger.warn("The config VNCGeomerty is invalid, and set default VNCGeomerty is 1024x768");
					vncGeomerty = "1024x768";
				}
			} else {
				logger.warn("The config VNCGeomerty is invalid, and set default VNCGeomerty is 1024x768");
				vncGeomerty = "1024x768";
			}

			width = vncGeomerty.split("[xX]")[0].trim();
			height = vncGeomerty.split("[xX]")[1].trim();
		}
	}

	private void checkExceedJobRV() {
		if (null != jobInfo && null != jobInfo.getExHostsStr() && jobInfo.getExHostsStr().length()!=0){
			// With no '*' in the host, indexOf returns -1 and substring(0) keeps the whole name,
			// e.g. "HostA" stays "HostA".
			String host = jobInfo.getExHostsStr().split(" ")[0];
			// strip the slot count prefix, e.g. 8*HostA
			host = host.substring(host.indexOf("*") + 1);
			eodJobXconfigName = ExceedHelper.getEodXconfigName(basicPath);
			eodSessionSatus = ExceedHelper.getEodJobSessionStatus(host, basicPath, userName, eodJobXconfigName, appType);
		}
	}

	private String setJobDataBeanAndACLFromDB() throws Exception {
		//strip the array index from the job ID
		String idStr = jobId.replaceAll("\\[(.[^>]*)\\]","");
		
		String fileName = "";
		
		if(null != jobInfo){
			// The job's recorded path wins; the working directory is used only when no path is
			// stored.
			dataPath = jobInfo.getPath();
		}
		
		if (dataPath == null){
			if (null != jobInfo) {
				dataPath = jobInfo.getCwd();
			}
		}
		
		if (dataPath != null){
			// e.g. C:\jobs\1 becomes C:/jobs/1, so later code can join paths with '/'.
			dataPath = dataPath.replaceAll("\\\\", "/");
			basicPath = dataPath;
			// Host jobs and SDK jobs can never be resubmitted, whether or not a .submit file
			// exists.
			if ((null==hostJob|| "".equals(hostJob)) && !sdkJob){
				File jobParam = new File(basicPath+File.separator+".submit");
				canResubmit = jobParam.exists();
			}else{
				canResubmit = false;
			}
		}
		if (null != jobInfo) {
			String submitUser = jobInfo.getUser();
			String appName = jobInfo.getApplication();
			if ( null != appName && !"".equals(appName) ){
				// Application values must contain a ':'; the part after it is kept, e.g.
				// "appA:form1" gives "form1".
				appUsedName = appName.split(":")[1].trim();	
			}
			hasControlPermission = AppHelper.getControlPermission(userName,submitUser, appName, ServletActionContext.getServletContext()); 
			
			// Detail viewing is checked only when plain view permission is granted; otherwise it
			// is forced to false.
			boolean viewPermission = AppHelper.getViewPermission(userName,submitUser, appName, ServletActionContext.getServletContext());
			if (viewPermission){
				hasViewJobDetailPermission = AppHelper.getViewJobDetailPermission(userName,submitUser, appName, ServletActionContext.getServletContext()); 
			}else{
				hasViewJobDetailPermission = false;
			}
			
			
			if (null != userName && userName.equals(submitUser)) {
				this.userFlag = true;
			}
			
			// The share list has the form "u1;u2|flag". Users who are not the submitter and lack
			// either permission get view-only access when their name is listed. The submitter, or
			// anyone holding both permissions, gets both.
			if(null!=jobInfo.getShareUserList()){		
				
				if(!userName.equals(jobInfo.getUser()) && !(hasViewJobDetailPermission && hasControlPermission)){
					String shareUsers = jobInfo.getShareUserList().split("\\|")[0];
					String[] shareUserNames = shareUsers.split(";");
					for(String name:shareUserNames){
						// A listed share user gains view access but always loses control, even if
						// the earlier check granted it.
						if(userName.equals(name)){ 
							hasViewJobDetailPermission = true;
							hasControlPermission = false;
							this.logonUserIsShareUser = true;
							break;
						}
					}	
				}else{
					hasViewJobDetailPermission = true;
					hasControlPermission = true;
				}
			}
			
			// For "appA:form1", applicationName becomes "appA:" plus the form name and fileName
			// becomes "appA", which later names the repository file.
			if (!idStr.equalsIgnoreCase("") && null != appName) {				
				String[] appArray = appName.split(":");
				applicationName = appArray[0] + ":"
						+ jobInfo.getAppFormName();
				appType = jobInfo.getAppTemplateType();
				fileName = appArray[0];
			}
		} else {
			// No job record: permissions stay false and the page can show a not-found state
			// through hasJob.
			hasJob = false;
		}
		return fileName;
	}

	/**
	 * Get the job from the DB. For workflow jobs not found in the DB,
	 * fall back to the job information from JNI.
	 */
	private void getJobInfoFromDB() {
		try {
				
			WorkloadListParam  wlParam = new WorkloadListParam();
			
			// The parsed id's array id and index are copied into the query, so an element of a job
			// array is looked up by both.
			JobId jobIdObj = new JobId(jobId);
			wlParam.setCurrentLoginUser(userName);
			wlParam.setJobId(String.valueOf(jobIdObj.jobArrayId));
			wlParam.setJobArrayIndex(jobIdObj.jobArrayIndex);
			wlParam.setIndexId(String.valueOf(jobIdObj.jobArrayIndex));
		    // An unknown workload type name makes valueOf throw IllegalArgumentException; the
		    // catch below logs it and leaves jobInfo unchanged.
		    wlParam.setWorkloadType(workloadType == null ? null
					: WorkloadType.valueOf(workloadType));
		    wlParam.setLocale(getLocale());
		    wlParam.setQueryFinishTable(queryFinishTable);
		    
			LSFService lsf = LSFService.getInstance();
			
			// Element lists and host jobs go straight to the DAO detail query; flow detail pages
			// use the flow query with a fallback; every other page uses the plain detail query.
			if ((pageType != null && pageType.equals("elementList")) || "true".equalsIgnoreCase(hostJob)) { // get job from DB
				
				jobInfo = workloadDao.getWorkloadDetailObj(wlParam);
				
				// Array jobs get the requested id and index pinned on the record, then their live
				// fields refreshed for this user and locale.
				if(null!=jobInfo&&jobInfo.getJobType().equalsIgnoreCase("ARRAY")){
					jobInfo.setJobId(jobIdObj);
					jobInfo.setIndexId(String.valueOf(jobIdObj.jobArrayIndex));
				    
					List<Job> jobList = new ArrayList<Job>();
					jobList.add(jobInfo);
					WorkloadUtil.updateJobDynamicInfo(jobList, wlParam.getCurrentLoginUser(), wlParam.getLocale());
				}
			}else if (pageType != null && pageType.equals("flowJobDetail")) { // workflow job details
				
					jobInfo = workloadDao.getFlowWorkloadDetailObj(jobId,clusterName);
				
				// When the flow query finds nothing, the job is read from the batch service
				// instead, and the fields the DAO would have filled are built here.
				if ( jobInfo ==null){
					jobInfo = getJobInfoFromJNI(lsf);
					if (null != jobInfo) {
						//mark "0" as default indexId
						jobInfo.setIndexId("0");
						//convert the execution and asked hosts to host strings
						jobInfo.setExHostsStr(converthostsTohostsStr(jobInfo.getExHosts()));
						jobInfo.setAskedHostsStr(converthostsTohostsStr(jobInfo.getAskedHosts()));
						jobInfo.setJobType(WorkloadType.FLOW.toString());						
						String clusterName = lsf.getClusterInfo().getClusterName();
						jobInfo.setClusterName(clusterName);
						// The text shows where the job came from or went: a source cluster gives
						// "Received from", an execution cluster gives "Forwarded to", and with
						// neither both fields are set to the local cluster.
						if ( jobInfo.getsourceClusterName() !=null && !"".equals(jobInfo.getsourceClusterName())){
							jobInfo.setFromHostCluster( "Received from " + jobInfo.getsourceClusterName());
						}else if ( jobInfo.getexeHostClusterName() !=null && !"".equals(jobInfo.getexeHostClusterName())){
							jobInfo.setFromHostCluster( "Forwarded to " + jobInfo.getexeHostClusterName());
						}else{
							jobInfo.setFromHostCluster( "");
							jobInfo.setsourceClusterName( clusterName);
							jobInfo.setexeHostClusterName( clusterName);
						}
						
						List<Job> dynaJobs = new ArrayList<Job>();
						dynaJobs.add(jobInfo);
						WorkloadUtil.updateJobDynamicInfo(dynaJobs, wlParam.getCurrentLoginUser(), wlParam.getLocale());
					}
				}
				
			}else{
				jobInfo = workloadDao.getWorkloadDetailObj(wlParam);
			}
			
			// Runs for every lookup path, including the batch-service fallback, and returns at
			// once when no job was found.
			reSetExecutionHosts();
		} catch (Exception e) {
			logger.error("Cannot get the job detail information for job "+ jobId);
		}
	}

	/**
	 *  Get the total execution host string, which is not restricted by the size
	 *  of the varchar defined in the db table.
	 */
	private void reSetExecutionHosts() {
		if(null == jobInfo) {
			return;
		}
		
		String execHostsStr = jobInfo.getExHostsStr();
		// Only strings of 512 or more characters are re-read; shorter values are trusted as
		// stored.
		if( null != execHostsStr && execHostsStr.length()>=512){
			String jobStatus = jobInfo.getStatusStr();
			if (logger.isDebugEnabled()){
				logger.debug("In DB, the execution host value is "+execHostsStr);
				logger.debug("In DB, the job current status is "+jobStatus);
			}
			JobDataDBManage jobDataMgr = null;
			try {				
					jobDataMgr = JobDataDBManage.getInstance();
					int id = jobInfo.getId();
					// A non-numeric index id throws here; the catch returns and keeps the stored
					// host string.
					int index = Integer.parseInt(jobInfo.getIndexId());
					
					// Finished jobs may still be in the live table, so it is tried first.
					// Unfinished jobs are read only from the live table, and a null result there
					// is written back as null.
					if ("DONE".equals(jobStatus)||"EXIT".equals(jobStatus)){
						//for finished job try the live table first, then the finish table.
						execHostsStr = jobDataMgr.getLiveJobExecHostsStr(id,index);
						if (null == execHostsStr){
							execHostsStr = jobDataMgr.getFinishJobExecHostsStr(id,index);
						}
					}else{
						execHostsStr = jobDataMgr.getLiveJobExecHostsStr(id,index);
					}
			} catch (Exception e) {
				logger.error("Reset execution hosts fails. Return "+e.getMessage());
				return ;
			}
			
			jobInfo.setExHostsStr(execHostsStr);
		}
	}
	
	/**
	 * Groups repeated hosts in order of first appearance. Example: [hA, hA, hB, hA] takes hA,
	 * removes the first copy, then removes two more copies (i=3), giving "3*hA"; then hB gives
	 * "hB"; the result is "3*hA hB". A null or empty array returns null.
	 */
	private String converthostsTohostsStr(String[] exhosts) {
		
		if(null != exhosts && exhosts.length>0) {
			StringBuffer returnHostsStr = new StringBuffer();
			
			List<String> hostList = new ArrayList<String>();
			
			for (String s : exhosts) {
				hostList.add(s);
			}				
			
			while (hostList.size()>0) {
				String tempHost = hostList.get(0);
				int i=1;
				hostList.remove(tempHost);
				// List.remove(Object) removes one matching entry per call and returns false when
				// none is left, so the loop counts the remaining copies.
				while (hostList.remove(tempHost)) {
					i++;
				}
				if (i>1) {
					returnHostsStr.append(i).append("*").append(tempHost)
								  .append(" ");
				} else {
					returnHostsStr.append(tempHost).append(" ");
				}
			}				
			
			return returnHostsStr.toString().trim();
		}
		
		return null;
		
	}
	//invoked by getJobInfoFromDB();
	private Job getJobInfoFromJNI(LSFService lsf) {
		
		Job[] jobArray = null;
		Job job = null;
		
		JobId id = new JobId(jobId);
		
		try {
			// A failed call is only logged; the method then returns null, as it does when the
			// service returns no array.
			jobArray = lsf.getJobList(id, null,"all", null,null,1);
		} catch (Exception e){	
			logger.error("Cannot get the job information for job "+jobId);
		}
		
		if (null != jobArray) {
			// Only the first returned job is used.
			job = jobArray[0];
		}
		
		return job;
	}

	public String doJobAction(){
		PerformJobAction pJob = new PerformJobAction();
		String userName = this.getUserInfo().getUsername();
		try{
			// The returned message may begin with ';', which is removed before display, e.g. ";Job
			// is being killed" becomes "Job is being killed".
			successMsg = pJob.performJobAction(jobId, command, null, userName,null);
			//strip the leading ;
			if(successMsg.startsWith(";"))
				successMsg = successMsg.substring(1);
		}catch(Exception e){
			logger.error(e.getMessage());
			errorMsg = e.getMessage();
			
			if (null != errorMsg && errorMsg.startsWith(";"))
				errorMsg = errorMsg.substring(1);
		}
		
		// The detail page is rebuilt after the command so it shows the job's new state along with
		// the message.
		return execute();
	}
	
	public String doJobsAction(){
		// Second action name mapped to the same handler.
		return doJobAction();
	}
	
	public String executeScript() throws Exception{
		
		this.getResponse().setHeader("Content-Type","text/html;charset=UTF-8");
		PrintWriter writer = this.getResponse().getWriter();
		String error = null;
		 String user = this.getUserInfo().getUsername();
		 // Scripts may only come from the .spooler_action directory under the job's basic path.
		 String actionDir = SafeCodeHelper.getSafeCommand(basicPath)+File.separator+".spooler_action";
		 String actionName = SafeCodeHelper.getSafeCommand(command);
		 // The name is checked against canonical paths, so a value such as "../other.sh" that
		 // resolves outside the action directory is rejected before anything runs.
		 if (null == actionName || !isInsideDir(new File(actionDir), new File(actionDir, actionName))) {
			 logger.error("Invalid job action script: " + command);
			 writer.close();
			 return "none";
		 }
		 command = actionDir+File.separator+actionName;
		 ShellHelper shellHelper = new ShellHelper();
		 // The script runs as the logged-in user, not as the server account.
		 int exitValue = shellHelper.executeCommandAsUser(command, user);
		 
		 // On a non-zero exit, stderr is sent to the client if it has text, otherwise stdout; on
		 // success nothing is written.
		 if (0!=exitValue) {
			 if ( null!=shellHelper.getStderr() && !"".equals(shellHelper.getStderr()) ) {
				 error = shellHelper.getStderr();
			 } else if ( !"".equals(shellHelper.getStdout()) ) {
				 error = shellHelper.getStdout();
			 }
		 }
		if ( null!=error ) {
			writer.write(error);
		}
		
		writer.close();
		// "none" is returned so the reply is only what was written to the response.
		return "none";
	}
	
	private boolean isInsideDir(File dir, File file) throws java.io.IOException {
		// The trailing separator keeps a sibling such as /d/.spooler_action2/x from matching base
		// /d/.spooler_action. The directory itself also fails, because its canonical path lacks
		// the trailing separator.
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/********************For Job Data Browse Funciton*********************/
	@BeforeResult
	public void initDataInfo() throws Exception{
		
		try {
			JobHelper jobHelper = new JobHelper();
			jobHelper.setUserName(userName);
			jobInfoVO = jobHelper.getJobInfo(jobId, clusterName, this.jobInfo);
			if (jobInfoVO == null) {
				// A missing job turns into errorMsg through the catch below, with the localized
				// not-found text.
				throw new Exception(getText("job.data.information.notfound"));
			}
			List<JobExecHostVO> execHosts = jobInfoVO.getExecHosts();
			// Without a requested host, the first execution host is browsed.
			if(hostName == null && !execHosts.isEmpty()){
				hostName = execHosts.get(0).getName();
			}
			
			JobExecHostVO execHost = jobHelper.getExecuteHost(execHosts, hostName);
			
			// Remote mode applies when the job spans several hosts or the chosen host is not the
			// local server label.
			if (execHosts.size() > 1 || (hostName!= null && !hostName.equals("PAC Server"))) {
				remoteSpoolerMode = true;
			}
			// A host location from the request is kept; otherwise it comes from the chosen host,
			// ends with a separator, and is remembered as the base.
			if(hostLocation == null){
				hostLocation = execHost.getLocation(); 
				if(hostLocation != null && !hostLocation.endsWith(File.separator)){
					hostLocation += File.separator;
				}
				baseHostLocation = hostLocation;
			}
			if(null == baseHostLocation){
				baseHostLocation= hostLocation;
			}
			if(hostName!= null && !hostName.equals("PAC Server")){
				// For a remote host the browse list is replaced. Example: hostLocation
				// /scratch/job1/out/ and base /scratch/job1/ give
				// "/scratch/job1/out/;/scratch/job1/"; equal values give just one entry.
				multiPath = hostLocation;
				if(!hostLocation.endsWith(File.separator)){
					hostLocation += File.separator;
				}
				
				if(!baseHostLocation.endsWith(File.separator)){
					baseHostLocation += File.separator;
				}
				if(!hostLocation.equals(baseHostLocation)){
					multiPath += ";" + baseHostLocation;
				}	
			}
			
			// The host record is pointed back at the base location whatever subfolder is being
			// browsed.
			execHost.setLocation(baseHostLocation);
			
			DataOperationFactory.getInstance();
			winPathFlag = DataOperationFactory.checkWindowsPath(hostLocation);
			
			// Checks that the location exists on that host for this user.
			jobDataDirExist = jobHelper.checkLocation(userName, hostName, hostLocation); 
			
			if (logger.isDebugEnabled()){
				logger.debug("Get job data information. \n"
						+"remoteSpoolerMode:"+remoteSpoolerMode+"\n"
						+"hostName:"+hostName+"\n"
						+"hostLocation"+hostLocation+"\n"
						+"baseHostLocation:"+baseHostLocation);
			}
			
			String cmd = "bjobs -l -UF "+jobId;
			ShellHelper shellHelper = new ShellHelper();
			shellHelper.executeLSFCommandAsUser(cmd, userName);
			shellHelper.getStdout();
			// Only this second run's exit status and output decide whether rerunable is set.
			int exitValue = shellHelper.executeLSFCommandAsUser(cmd, userName);
			if (exitValue == 0 && !"".equals(shellHelper.getStdout())){
				// A null jobInfo throws here and is reported through errorMsg like the other
				// failures.
				jobInfo.setRerunable(true);	
			}					
		} catch (Exception e) {
			if (null != e.getMessage()){
				this.errorMsg = e.getMessage();
			}
			logger.error("Failed to go to the job detail page. Return "+e.getMessage());
		}

	}
	/********************END For Job Data Browse Funciton*********************/
	
	/**
	 * get shareUsers for jobs
	 */
	public String getShareUsersForJob(){
		// Only the first matching row is read.
		List<Job> joblist = ShareSessionHelper.queryByJobID(jobId);
		if(joblist!=null&&joblist.size()!=0){
		String shareuserlist = joblist.get(0).getShareUserList();
		
		// "u1;u2|false" splits into users "u1;u2" and view-only "false"; a list with no '|' is
		// taken whole and treated as view-only "true".
		if(null!=shareuserlist&&shareuserlist.indexOf('|')>=0){
			shareUsersStr = shareuserlist.split("\\|")[0];
			shareUserViewOnly = shareuserlist.split("\\|")[1];
		}else if(null!=shareuserlist){
			shareUsersStr = shareuserlist;
			shareUserViewOnly = "true";
		}
		
		return SUCCESS;
		}else{
			// ERROR means no row was found for the job id.
			return ERROR;
		}
	}
	
	/**
	 * update shareUsers list
	 */
	public String updateShareUserList(){
		userName = this.getUserInfo().getUsername();
		getJobInfoFromDB();
		try {
			// Only the submitter or a user with control permission may change sharing; a missing
			// job or a failed permission check also returns ERROR.
			if (null == jobInfo || (!userName.equals(jobInfo.getUser())
					&& !AppHelper.getControlPermission(userName, jobInfo.getUser(), jobInfo.getApplication(), ServletActionContext.getServletContext()))) {
				return ERROR;
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return ERROR;
		}
		String shareUserList = shareUsersStr;
		// Rebuilds the stored form; a missing view-only flag is stored as false, e.g. users
		// "u1;u2" become "u1;u2|false".
		if (null != shareUserViewOnly)
			shareUserList += "|" + shareUserViewOnly;
		else
			shareUserList += "|false";
		// The job id must be a plain integer here, with index 0; an array form like "12[3]" throws
		// NumberFormatException from parseInt.
		if(ShareSessionHelper.update(Integer.parseInt(jobId), 0, clusterName,shareUserList,null)){
			return SUCCESS;
		}else{
			return ERROR;
		}
	}
	
	/**
	 * verify the users entered as new shareUsers
	 */
	public String verifyUser(){
		shareUserTable = new ShareUserJsonTable();	
		List<ShareUserBean> shareUsers;
		try {
			// If verification fails, the table carries an empty user list and the error text, and
			// the request still returns SUCCESS.
			shareUsers = AppHelper.userVerify(shareUsersStr);
		} catch (Exception e) {
			shareUsers = new ArrayList<ShareUserBean>();
			shareUserTable.setErrorMsg("Failed to verify user:" +e.getMessage());
		}
		shareUserTable.setShareUsers(shareUsers);
		return SUCCESS;
	}
	
	public String undock() throws ParseException, JSONException, SerializeException {
		// The tab is looked up by HTTP session id and locale and serialized to JSON for the page.
		Tab tab = navigationService.getTab(this.getRequest().getSession().getId(), getLocale());
		tabJsonObject = JSONUtil.fromObjectToJSONObject(tab);
		if (fromPACLite) {
			getJobInfo4Lite();
		}
		return SUCCESS;
	}
	
	private void getJobInfo4Lite() {
		try{
			WorkloadListParam  wlParam = new WorkloadListParam();
			// Either the job id or the job name, or both, narrow the query; the workload type is
			// left open.
			if( jobId !=null){
				JobId jobIdObj = new JobId(jobId);
				wlParam.setJobId(String.valueOf(jobIdObj.jobArrayId));
				wlParam.setJobArrayIndex(jobIdObj.jobArrayIndex);
				wlParam.setIndexId(String.valueOf(jobIdObj.jobArrayIndex));
			}
			if (jobName != null) {
				wlParam.setJobName(jobName);
			}
			wlParam.setCurrentLoginUser(userName);
		    wlParam.setWorkloadType(null);
		    wlParam.setLocale(getLocale());
		    wlParam.setQueryFinishTable(true);
		    
		    List<Job> jobList = workloadDao.getWorkloadElementList(false, wlParam);
			if ( null != jobList && jobList.size()>0){
				// Only the first matching job fills the name, type, status and group fields.
				Job jobObject = jobList.get(0);
				if ( null != jobObject){
					jobName = jobObject.getJobName();
					jobType = jobObject.getJobType();
					jobStatusString =  jobObject.getStatusStr();
					jobGroup =  jobObject.getJobGroup();
				}
			}
		}catch (Exception e){
			logger.error("Failed to get the job information. Return " + e.getMessage());
		}
	}
	
	/**
	 * this method is used to get the data by ajax and change it to json object instead of jsp page
	 */
	public String loadJobDynamicInfo(){
		
		String _jobId="";
		// Concatenation turns a null job id into the text "null" rather than throwing.
		_jobId = _jobId + jobId;

		try{
			BjobsPACParse parse = new BjobsPACParse(_jobId,getUserInfo().getUsername(),getLocale());
			attr = parse.getBjobsAtt();
			resultMap = new HashMap<String,Object>();
			// Integer.valueOf needs a plain numeric job id; anything else throws, and the catch
			// below returns null instead of SUCCESS.
			boolean hasDep=WorkloadUtil.checkHaveDependency(Integer.valueOf(jobId), this.getUserInfo().getUsername());
			resultMap.put("hasDependency",hasDep);
			if(null!=dataPath&&!dataPath.isEmpty()&&null!=userName&&!userName.isEmpty()){
				dataPath = dataPath.replaceAll("\\\\", "/");
				File jobDataFile = new File(dataPath+File.separator+".submit");			
		    	// Resubmit is offered only when the .submit file exists and the bound userName
		    	// matches the logged-in user.
		    	if(jobDataFile.exists()&&userName.equals(this.getUserInfo().getUsername())){
		    		resultMap.put("resubmitable",true);
		    	}
			}
			if (attr !=null && attr.size()>0){
				BjobsPACAtt dyncAtt = attr.get(0);//只有一个JOB的时候
				// rerunable is reported as true whenever the parser returns at least one attribute
				// set.
				resultMap.put("rerunable",true);
				resultMap.put("runLimit",dyncAtt.getRunLimit());
				resultMap.put("remainingTime",dyncAtt.getRemainingTime());
				resultMap.put("predictedEndTime",dyncAtt.getPredictedEndTime());
				resultMap.put("predictedRunTime",dyncAtt.getPredictedRunTime());
				resultMap.put("runTime",dyncAtt.getRunTime());
				resultMap.put("pendReason",dyncAtt.getPendReason());	
				
				if (jobResReq!=null &&!"".equals(jobResReq.trim())){
					//affinity[core(1,same=socket):mem(10G):host(HostA)]
					Pattern pattern = Pattern.compile("affinity\\[[^\\[\\]]*\\]");
					Matcher matcher = pattern.matcher(jobResReq);
					boolean jobAffinityFlag = matcher.find();
					if (jobAffinityFlag){
						JobAffinity jobAffInfo=new JobAffinity(matcher.group(),this.getLocale());
						resultMap.put("jobAffInfo",jobAffInfo);
						String jobStatus = dyncAtt.getJobStatus(); 
						if(jobStatus!=null&&(jobStatus.equals("RUNNING")||jobStatus.equals("USUSP")||jobStatus.equals("SSUSP"))){
							List<JobAffinityAllocation> jobAffAllocationList=null;
							try {
								// A non-zero array index is appended to the job id field itself,
								// e.g. "1234" with index 5 becomes "1234[5]" before the allocation
								// lookup.
								if(dyncAtt.getJobIdIndex() != 0){
									jobId = jobId+"["+dyncAtt.getJobIdIndex()+"]";
								}
								jobAffAllocationList=AppHelper.parseBjobsAff(jobId, this.getUserInfo().getUsername());
								resultMap.put("jobAffAllocationList",jobAffAllocationList);
							} catch (Exception e) {
								logger.error(e.getMessage());
							}
						}
					}
				}
			}
			return SUCCESS;
		}catch(Exception e){
			e.printStackTrace();
			// Returning null gives no result; the exception is only printed.
			return null;
		}
		
		
	}
	private boolean checkFairSharePolicy() throws Exception{
		boolean isApplied=false;
		// Looks up whether a fair-share policy covers this user on the cluster.
		isApplied=workloadDao.hasFairShare(clusterName, userName);
		return isApplied;
	}
	/**
	 * getters and setters
	 */
	public String getShareUsersStr() {
		return shareUsersStr;
	}

	public void setShareUsersStr(String shareUsersStr) {
		this.shareUsersStr = shareUsersStr;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		// The bound job id is passed through getSafeCommand before being stored; all later steps
		// read only the stored result.
		this.jobId = SafeCodeHelper.getSafeCommand(jobId);
	}

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public String getBasicPath() {
		return basicPath;
	}

	public void setBasicPath(String basicPath) {
		this.basicPath = basicPath;
	}

	public Job getJobInfo() {
		return jobInfo;
	}

	public void setJobInfo(Job jobInfo) {
		this.jobInfo = jobInfo;
	}

	@Override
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

	public boolean isVncAppletFlag() {
		return vncAppletFlag;
	}

	public void setVncAppletFlag(boolean vncAppletFlag) {
		this.vncAppletFlag = vncAppletFlag;
	}

	public List<JobPostActionItem> getActionFiles() {
		return actionFiles;
	}

	public void setActionFiles(List<JobPostActionItem> actionFiles) {
		this.actionFiles = actionFiles;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public Boolean getIsLocationExist() {
		return isLocationExist;
	}

	public void setIsLocationExist(Boolean isLocationExist) {
		this.isLocationExist = isLocationExist;
	}

	public String getMultiPath() {
		return multiPath;
	}

	public void setMultiPath(String multiPath) {
		this.multiPath = multiPath;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostLocation() {
		return hostLocation;
	}

	public void setHostLocation(String hostLocation) {
		// Request values are passed through getSafeCommand before initDataInfo uses them as a
		// browse location.
		this.hostLocation = SafeCodeHelper.getSafeCommand(hostLocation);
	}

	public String getBaseHostLocation() {
		return baseHostLocation;
	}

	public void setBaseHostLocation(String baseHostLocation) {
		this.baseHostLocation = baseHostLocation;
	}

	public JobInfoVO getJobInfoVO() {
		return jobInfoVO;
	}

	public void setJobInfoVO(JobInfoVO jobInfoVO) {
		this.jobInfoVO = jobInfoVO;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getSuccessMsg() {
		return successMsg;
	}

	public void setSuccessMsg(String successMsg) {
		this.successMsg = successMsg;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	
	public String getJobDataDetailTitle() {
		return jobDataDetailTitle;
	}

	public String getFileSelectionJson() {
		return fileSelectionJson;
	}

	public void setFileSelectionJson(String fileSelectionJson) {
		this.fileSelectionJson = fileSelectionJson;
	}

	public boolean isHasControlPermission() {
		return hasControlPermission;
	}

	public void setHasControlPermission(boolean hasControlPermission) {
		this.hasControlPermission = hasControlPermission;
	}

	public boolean isRemoteSpoolerMode() {
		return remoteSpoolerMode;
	}

	public void setRemoteSpoolerMode(boolean remoteSpoolerMode) {
		this.remoteSpoolerMode = remoteSpoolerMode;
	}

	public boolean isFromJobs() {
		return fromJobs;
	}

	public void setFromJobs(boolean fromJobs) {
		this.fromJobs = fromJobs;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public boolean getCanResubmit() {
		return canResubmit;
	}

	public void setCanResubmit(boolean canResubmit) {
		this.canResubmit = canResubmit;
	}

	public boolean getJobDataDirExist() {
		return jobDataDirExist;
	}

	public void setJobDataDirExist(boolean jobDataDirExist) {
		this.jobDataDirExist = jobDataDirExist;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getHostJob() {
		return hostJob;
	}

	public void setHostJob(String hostJob) {
		this.hostJob = hostJob;
	}

	public String getWorkloadType()
	{
		return workloadType;
	}

	public void setWorkloadType(String workloadType) {
		this.workloadType = workloadType;
	}

	public String getJobFlowName() {
		return jobFlowName;
	}

	public void setJobFlowName(String jobFlowName) {
		this.jobFlowName = jobFlowName;
	}

	public String getFromPageType() {
		return fromPageType;
	}

	public void setFromPageType(String fromPageType) {
		this.fromPageType = fromPageType;
	}
	
	public String getEmbed() {
		return embed;
	}

	public void setEmbed(String embed) {
		// The argument is ignored; the value always comes from the current request's "embed"
		// parameter.
		this.embed = this.getRequest().getParameter("embed");
	}

	public boolean isHasViewJobDetailPermission() {
		return hasViewJobDetailPermission;
	}

	public void setHasViewJobDetailPermission(boolean hasViewJobDetailPermission) {
		this.hasViewJobDetailPermission = hasViewJobDetailPermission;
	}

	public IWorkloadDao getWorkloadDao() {
		return workloadDao;
	}

	public void setWorkloadDao(IWorkloadDao workloadDao) {
		this.workloadDao = workloadDao;
	}

	public String getEodSessionSatus() {
		return eodSessionSatus;
	}

	public void setEodSessionSatus(String eodSessionSatus) {
		this.eodSessionSatus = eodSessionSatus;
	}

	public String getEodJobXconfigName() {
		return eodJobXconfigName;
	}

	public void setEodJobXconfigName(String eodJobXconfigName) {
		this.eodJobXconfigName = eodJobXconfigName;
	}

	public boolean isShownEstimatedTime() {
		return shownEstimatedTime;
	}
	
	public boolean isSdkJob() {
		return sdkJob;
	}

	public void setSdkJob(boolean sdkJob) {
		this.sdkJob = sdkJob;
	}

	public String getJobDataActionGroup_json() {
		return jobDataActionGroup_json;
	}

	public void setJobDataActionGroup_json(String jobDataActionGroup_json) {
		this.jobDataActionGroup_json = jobDataActionGroup_json;
	}

	public String getShareUserViewOnly() {
		return shareUserViewOnly;
	}

	public void setShareUserViewOnly(String shareUserViewOnly) {
		this.shareUserViewOnly = shareUserViewOnly;
	}

	public ShareUserJsonTable getShareUserTable() {
		return shareUserTable;
	}

	public void setShareUserTable(ShareUserJsonTable shareUserTable) {
		this.shareUserTable = shareUserTable;
	}

	public boolean isLogonUserIsShareUser() {
		return logonUserIsShareUser;
	}

	public void setLogonUserIsShareUser(boolean logonUserIsShareUser) {
		this.logonUserIsShareUser = logonUserIsShareUser;
	}

	public boolean isHasJob() {
		return hasJob;
	}

	public void setHasJob(boolean hasJob) {
		this.hasJob = hasJob;
	}

	public boolean isQueryFinishTable() {
		return queryFinishTable;
	}

	public void setQueryFinishTable(boolean queryFinishTable) {
		this.queryFinishTable = queryFinishTable;
	}


	public boolean isWinPathFlag() {
		return winPathFlag;
	}

	public void setWinPathFlag(boolean winPathFlag) {
		this.winPathFlag = winPathFlag;
	}

	public String getAppUsedName() {
		return appUsedName;
	}

	public void setAppUsedName(String appUsedName) {
		this.appUsedName = appUsedName;
	}

	public boolean isJobAffinityFlag() {
		return jobAffinityFlag;
	}

	public String getJobAffinityAllocateJSON() {
		return jobAffinityAllocateJSON;
	}

	public JobAffinity getJobAffInfo() {
		return jobAffInfo;
	}

	public boolean isTsFlag() {
		return tsFlag;
	}

	public void setTsFlag(boolean tsFlag) {
		this.tsFlag = tsFlag;
	}

	

	public String getPACServerName() {
		return PACServerName;
	}

	public void setPACServerName(String pACServerName) {
		PACServerName = pACServerName;
	}

	public boolean isHasVNC() {
		return hasVNC;
	}

	public void setHasVNC(boolean hasVNC) {
		this.hasVNC = hasVNC;
	}

	public boolean isLicensed() {
		return licensed;
	}

	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	public boolean isHasOwnJobsControl() {
		return hasOwnJobsControl;
	}

	public void setHasOwnJobsControl(boolean hasOwnJobsControl) {
		this.hasOwnJobsControl = hasOwnJobsControl;
	}

	public int getUserVNCId() {
		return userVNCId;
	}

	public void setUserVNCId(int userVNCId) {
		this.userVNCId = userVNCId;
	}

	public long getJobVNCID() {
		return jobVNCID;
	}

	public void setJobVNCID(int jobVNCID) {
		// Takes an int and widens it to the long field that getJobVNCID returns.
		this.jobVNCID = jobVNCID;
	}

	public String getFirstExecHost() {
		return firstExecHost;
	}

	public void setFirstExecHost(String firstExecHost) {
		this.firstExecHost = firstExecHost;
	}

	public String getVNCSessionType() {
		return VNCSessionType;
	}

	public void setVNCSessionType(String VNCSessionType) {
		this.VNCSessionType = VNCSessionType;
	}

	public String getJobDir() {
		return jobDir;
	}

	public void setJobDir(String jobDir) {
		this.jobDir = jobDir;
	}

	public String getJobStatusString() {
		return jobStatusString;
	}

	public void setJobStatusString(String jobStatusString) {
		this.jobStatusString = jobStatusString;
	}

	/**
	 * job name value may contains markup when search parameter available work, strip it off first. 
	 */
	private String stripOffMarkTag(String attribute) {
		// Search results may wrap matches in mark tags, e.g. "my<mark>job</mark>" becomes "myjob";
		// null stays null.
		if (attribute != null) {
			return attribute.replace("<mark>", "").replace("</mark>", "");
		} else {
			return null;
		}

	}
	
	public JSONObject getTabJsonObject() {
		return tabJsonObject;
	}

	public void setTabJsonObject(JSONObject tabJsonObject) {
		this.tabJsonObject = tabJsonObject;
	}

	public Boolean getHasDependencies() {
		return hasDependencies;
	}

	public void setHasDependencies(Boolean hasDependencies) {
		this.hasDependencies = hasDependencies;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}

	public TimeZone getTimeZone() {
		// Each call overwrites the field with the server's default time zone, so a value passed to
		// setTimeZone is not returned.
		timeZone = Calendar.getInstance().getTimeZone();
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public boolean isFromPACLite() {
		return fromPACLite;
	}

	public void setFromPACLite(boolean fromPACLite) {
		this.fromPACLite = fromPACLite;
	}

	public NavigationService getNavigationService() {
		return navigationService;
	}

	public void setNavigationService(NavigationService navigationService) {
		this.navigationService = navigationService;
	}
    
	public boolean getIsFairShareApplied() {
		return isFairShareApplied;
	}
	public List<BjobsPACAtt> getAttr() {
		return attr;
	}

	public void setAttr(List<BjobsPACAtt> attr) {
		this.attr = attr;
	}

	public String getCsrftoken() {
		return csrftoken;
	}

	public void setCsrftoken(String csrftoken) {
		// The argument is ignored; the value always comes from the current request's "csrftoken"
		// parameter.
		this.csrftoken = this.getRequest().getParameter("csrftoken");
	}

	public String getJobResReq() {
		return jobResReq;
	}

	public void setJobResReq(String jobResReq) {
		this.jobResReq = jobResReq;
	}
	

	public Map<String, Object> getResultMap() {
		return resultMap;
	}

	public void setResultMap(Map<String, Object> resultMap) {
		this.resultMap = resultMap;
	}
}
