/*
 * Submits a job for a published application on behalf of one user and reports the job id. The
 * constructor splits the application id and builds the environment map; doSubmit, also reached
 * through call, resolves the spooler, creates a job directory as the user and fills varMap from
 * submitted parameters and file inputs. It then runs the agent's action script and parses its XML
 * stdout: a job result is looked up in LSF, stored in the job database and, if notification was
 * checked, registered for monitoring. Flow-based forms take a separate branch that turns the
 * action script into a variable-setting script and runs that instead. varMap, envp, path and
 * shellHelper carry state between these steps.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.api;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.auth.AuthMode;
import com.platform.gui.pac.application.entity.Action;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.ApplyAcl;
import com.platform.gui.pac.application.entity.CheckBoxOption;
import com.platform.gui.pac.application.entity.ListOption;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.application.entity.RadioOption;
import com.platform.gui.pac.application.entity.TransferListOption;
import com.platform.gui.pac.application.result.ApplicationRedirectResult;
import com.platform.gui.pac.application.result.ApplicationResult;
import com.platform.gui.pac.application.result.ApplicationResultFactory;
import com.platform.gui.pac.application.result.JobFlowSubResult;
import com.platform.gui.pac.application.result.JobSubResult;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.jobnotification.api.JobMonitorData;
import com.platform.gui.pac.jobnotification.api.JobNotificationBroker;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.ClientWebService;
import com.platform.gui.pac.pacwebservice.clientwebservice.util.ClientWebServiceUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.ppm.common.util.FlowUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.log4j.Logger;
import org.clapper.util.text.VariableSubstitutionException;

public class AppSubmit implements Callable<String> {

	/**
	 * One shared helper expands variable references against varMap in the spooler path, in file
	 * parameters and in the configuration base.
	 */
	private static VariableHelper varHelper = VariableHelper.getInstance();
	
	/**
	 * Environment for the job and for option sub-actions, built once by getVarMap in the
	 * constructor and then extended by setVNCParameters and doSubmit. If preparing it fails in the
	 * constructor it stays null.
	 */
	private Map<String, String> varMap = null;
	
	/**
	 * A flattened copy of varMap made by ShellHelper.mapToEnvParams. It does not follow later
	 * changes to varMap, so doSubmit rebuilds it after each batch of puts and before each script
	 * run.
	 */
	private String[] envp = null;
	
	/**
	 * Returned by updateJob once a job id exists.
	 */
	public static final String JOB_SUBMIT = "job-submit";
	
	/**
	 * Returned by processResult when the action answers with a redirect result; jobId is not set
	 * in that case.
	 */
	public static final String SERVICE_TYPE = "service";
	
	public static final String SPOOLER_TOKEN = "REPOSITORY";
	
	/**
	 * The key of the action timeout variable
	 */
	private static final String ACTION_TIMEOUT = "__ACTION_TIMEOUT__";

	/**
	  * Used to handle xml result
	  * Define: <action result="text/xml">
	  */
	private static final String RESULT_XML = "text/xml";
	
	/***
	 * used to execute shell commands
	 */
	private ShellHelper shellHelper = new ShellHelper();

	private Logger logger = Logger.getLogger(AppSubmit.class);

	/***
	 * applications
	 */
	private List<Application> applications = new ArrayList<Application>();	
	
	/***
	 * is same to properties file name
	 */
	private String appType;
	/***
	 * the name of the application
	 */
	private String appName;
	/***
	 * a id of the application
	 */
	private String applicationId; 
	/***
	 * the name of the user
	 */
	private String userName = "";
	/***
	 * user name's role
	 */
	private String userRole = "1";
	/***
	 * the submitted parameters
	 */
	private List<AppParam> aParams;
	/***
	 * the list Attachment
	 */
	private List<Attachment> atts;	
	/***
	 * the final parameters
	 */
	private List<AppParam> finalParams;	
	/***
	 * the job directory
	 */
	private String path;
	
	/**
     * ERROR_MSG
     */
    private String errorMsg = null;
	/***
	 * the output location
	 */
	private String OUTPUT_FILE_LOCATION;

	/***
	 * the spooler path
	 */
	private String spooler = "";

	/***
	 * the agent
	 */
	private Agent agent;
	/***
	 * the script file
	 */
	private String scriptFile;
	/***
	 * standard error log info
	 */
	private String stderr;
	/***
	 * standard out put log info
	 */
	private String stdout = "";
	/***
	 * language
	 */
	private String language;
	/***
	 * the uploaded files
	 */
	private List<File> upload;
	/***
	 * the uploaded files' names
	 */
	private List<String> uploadFileName;
	/***
	 * the uploaded files' content types
	 */
	private List<String> uploadContentTypes;
	
	/***
	 * job id
	 */
	private String jobId;
	/***
	 * result type
	 */
	private String resultType;
	/***
	 * editable
	 */
	private boolean editable;
	/***
	 * to edit
	 */
	private boolean toEdit;	
	/***
	 * relative path
	 */
	private String relativePath;
	/***
	 * the state
	 */
	private String state;
	/***
	 * is seed
	 */
	private boolean seed;
	/***
	 * the name of the new application
	 */
	private String newAppName;
	/***
	 * new form
	 */
	private boolean newForm;
	/***
	 * the result of the action
	 */
	private boolean result;
	/***
	 * is internal
	 */
	private boolean internal;
	/***
	 * time to live
	 */
	private String ttl;
	/***
	 * the applications's handler
	 */
	private Map<String, ApplicationHelper> applicationHelpers = new HashMap<String, ApplicationHelper>();
	
	/**
	 * Either "yes" or "no", set in doSubmit from the submitted parameters. It is stored with each
	 * job record, and updateJob registers monitoring only when it is "yes".
	 */
	private String jobNotification;
	
	/**
	 * Per-user directory helper set at the start of doSubmit; evalOptions also reads it, so it
	 * should run after doSubmit has set it.
	 */
	ParserDirectoryHelper pdh;
	
	  /***
     * Indicate that the job submission is based on flow form.
     */
    private boolean isFlowBasedForm = false;
    
    /**
     * To point out this job is a ppm job
     */
    private boolean isPPMJob = false;

    /**
     * The submission answered with a flow: its notification is a flow's.
     */
    private boolean notifyAsFlow = false;

    /**
     * The job directory was created by this submission and may be removed if it fails.
     */
    private boolean removePathOnFailure = false;
	
	/***
	 * constructor
	 */
	public AppSubmit(String userName, 
			   String applicationId, 
			   String role,
			   List<AppParam> aParams,
			   List<Attachment> atts) {		
        if (logger.isDebugEnabled()) {
            logger.debug("Inital the application submit class..." + "\n" +
                    "userName:" + userName + "\n" +
                    "applicationid:" + applicationId + "\n" +
                    "role:" + role);
        }
		
		// The id is "type" or "type:name": "fluent" gives type and name fluent, "fluent:case1"
		// gives type fluent and name case1, and any parts after the second are ignored.
		this.applicationId = applicationId;		
		
		String[] tn = this.applicationId.split(":");
		
		if (tn.length == 1) {
			this.appType = tn[0];
			this.appName = tn[0];
		} else if (tn.length >= 2) {
			this.appType = tn[0];
			this.appName = tn[1];
		} else {
			this.appType = "";
			this.appName = "";
		}
		
		this.userName = userName;		
		this.aParams = aParams;
		this.atts = atts;
		// Directory that getApplicationHelper searches for "<appType>.xml"; doSubmit may shorten
		// it to "published/".
		relativePath = "published" + File.separator + this.appType + File.separator;
		this.userRole = role;
		finalParams = new ArrayList<AppParam>();

        // Env preparation failures are only logged, so the object is still built and the error
        // shows up later in doSubmit.
        try {
            varMap = getVarMap();
            envp = ShellHelper.mapToEnvParams(varMap);
        } catch (Exception ex) {
            logger.error("failed to prepare env." + ex.getMessage());
        }
	}
	
	
	/***
	 * to get a able to use application helper
	 * @return a application helper
	* @throws Exception 
	 */
	public ApplicationHelper getApplicationHelper() throws Exception {
		// Helpers are cached per appType only, so a later change to relativePath does not reload a
		// helper that is already cached.
		String appKey = this.appType;
		ApplicationHelper applicationHelper = applicationHelpers.get(appKey);
		if (applicationHelper == null) {
			
			applicationHelper = ApplicationHelper.getInstance(this.appType + ".xml", this.relativePath);
			applicationHelpers.put(appKey, applicationHelper);
		}
		
		return applicationHelper;
	}
	
	/**
	 * Add VncGeomerty as env parameter
	 * @throws Exception 
	 */
	private void setVNCParameters()throws Exception{
	    /* First, initial VncGeomerty and VNCSession, they will pass to the job as env params.
         * VncGeomerty: The default value is 1024x768.
         * VNCSession: The default value is User. Options are User and Job.
         * */
        // VncGeomerty must look like 1024x768, both parts integers
        String VncGeo =  ActionHelper.getPMCConfParameter("VNCGeomerty");
        // A missing VNCGeomerty setting starts from the 1024x768 default before validation.
        if(VncGeo == null) {
            VncGeo =  "1024x768";
        }
        // The setting must split on x or X into exactly two parts: "1280x1024" passes, while
        // "1280" or "1x2x3" fall back to 1024x768.
        if (VncGeo.split("[xX]").length < 2 || VncGeo.split("[xX]").length > 2) {
            logger.warn("The config VNCGeomerty is invalid, and set default VNCGeomerty is 1024x768");
            VncGeo = "1024x768";
        } else {
            // Both parts must also parse as integers, so "widexhigh" falls back to the default as
            // well.
            try {
                Integer.parseInt(VncGeo.split("[xX]")[0]);
                Integer.parseInt(VncGeo.split("[xX]")[1]);
            } catch (Exception e) {
                logger.warn("The config VNCGeomerty is invalid, and set default VNCGeomerty is 1024x768");
                VncGeo = "1024x768";
            }
        }
        // After the checks the value always splits into two parts, which become VNC_WIDTH and
        // VNC_HEIGHT in the job environment.
        String[] vncGeomerty = VncGeo.split("[xX]");
        this.varMap.put("VNC_WIDTH", vncGeomerty[0]);
        this.varMap.put("VNC_HEIGHT", vncGeomerty[1]);
        
        String vncSession = ActionHelper.getPMCConfParameter("VNCSession");
        // Only the exact strings "User" and "Job" are kept; null, "user" or any other value
        // becomes User.
        if (!"User".equals(vncSession) && !"Job".equals(vncSession)) {
            logger.warn("The config VNCSession is invalid, and set default VNCSession is User");
            vncSession = "User";
        }
        if(null == vncSession){
            vncSession = "User";
        }
        this.varMap.put("VNCSession",  vncSession);
        
        // the vnc.server must not be empty
		String VNCServer = ActionHelper.getPMCConfParameter("VNCServer");
        // A missing or empty VNCServer uses this host's name; a host lookup failure propagates to
        // doSubmit's catch.
        if(null == VNCServer || "".equals(VNCServer)){
        	VNCServer = InetAddress.getLocalHost().getHostName();
		}	
        this.varMap.put("VNCServer", VNCServer);

	}

	/***
	 * to submit job
	 */
	public String doSubmit() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Submit a job using application: " + this.applicationId);
		}
		
		try {
		// Both user-specific setups must come before the spooler lookup that uses pdh.
		pdh = ParserDirectoryHelper.getInstatnceForSDK(userName);
		ParserDirectoryHelper.addUserVariable(this.userName);
		
		// VNC entries have to be in varMap before envp is rebuilt for the action run.
		setVNCParameters();
		
		this.varMap.put("EXECUTIONUSER", this.userName);
		
		//check the sdf folder again and set the right relativePath
		int check = ClientWebServiceUtil.checkAppDir(ApplicationHelper.sdfPath);
		// A result of 0 from checkAppDir drops the appType directory from the relative path.
		if(check==0)
		{
			this.relativePath="published"+File.separator;
		}
		
		ApplicationHelper applicationHelper = getApplicationHelper();
		// The submission keeps its own clone of the English-locale agent, whose action, result
		// type and repository drive the rest of doSubmit.
		this.agent = (Agent) applicationHelper.getAgent(new Locale("en")).clone();
		
		Map<String, List<String>> aParamsMap = AlertUtil.transfer(aParams);
		this.jobNotification = AlertUtil.isCheckedNotification(aParamsMap) ? "yes" : "no";
		// Taken from the prepared environment here; both branches later overwrite it with the job
		// directory.
		this.OUTPUT_FILE_LOCATION = varMap.get("OUTPUT_FILE_LOCATION");
		// A notification request while the notification database is down only records and logs
		// errorMsg; submission continues.
		if ("true".equalsIgnoreCase(varMap.get("JobNotification")) && !JobNotificationBroker.isDBActive()) {
			errorMsg = ClientWebService.getMessage("pacwebservice.clientwebservice.api.appsubmit.db.notready");
			logger.error(errorMsg);
		}	
	    
		// Repository time-to-live in days, turned into seconds later by recordJobData.
		ttl = this.agent.getRepository().getTtl();
		
		try {
    		spooler = this.pdh.getSpoolerPath(userName, null, appType, null);
        }
        catch (Exception e) {
        	if(spooler==null){
        		errorMsg = ClientWebService.getMessage("pacwebservice.clientwebservice.api.appsubmit.jobsubmit.failed");
        		logger.error(errorMsg);
        		throw new Exception(errorMsg);
        	}
        }
		// Variables in the spooler path are expanded and a trailing separator ensured, so
		// "/home/u/jobs" becomes "/home/u/jobs/".
		spooler = varHelper.substitute(spooler, varMap); //spoolerPath includes env parameters
		if (!spooler.endsWith(File.separator)) {
			spooler += File.separator;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("This job's spooler path : " + spooler);
		}
		
		int exitValue = 0;
		
		Date current = new Date();
		// Epoch milliseconds, used in the job directory name and in the default job name.
		String timestamp = Long.toString(current.getTime());
		
		// Get JOB_NAME passed through arguments .
		String jobName=null;
        String instanceName=null;
		String outputFileLocation=null;
		// Picks the special parameters from the submitted list; when an id repeats, the later
		// value wins. Non-null entries must have a non-null id.
		for (int i = 0; i < aParams.size(); i++) {
			if (null == aParams.get(i)) {
				continue;
			}
			if (aParams.get(i).getId().trim().equals("JOB_NAME")) {
				jobName = aParams.get(i).getValue();
				continue;
			}else if (aParams.get(i).getId().trim().equals("INSTANCE_NAME")) {
				instanceName = aParams.get(i).getValue();
				continue;
			}else if (aParams.get(i).getId().trim().equals("OUTPUT_FILE_LOCATION")) {
                outputFileLocation = aParams.get(i).getValue();
                continue;
            }
		}
		
		final int maxLength = 50;
		// A given name has quotes turned into "_", is cut to 50 characters and has whitespace
		// replaced: `my "big" run` becomes `my__big__run`, giving a directory
		// "<spooler>my__big__run_<millis><5 random chars>".
		if (null != jobName && !"".equals(jobName.trim())) {
			// Handle the characters of " ' and blank in jobName, replace them with underline "_"
			jobName = jobName.replaceAll("\"", "_");
			jobName = jobName.replaceAll("'", "_");
			if (jobName.length() > maxLength) {
				jobName = jobName.substring(0, maxLength);
			}
			jobName = jobName.replaceAll("\\s", "_");
			path = spooler + jobName + "_" + timestamp + AppHelper.createRandomChar(5);
		} else {
			// Use the application name when the JOB_NAME follow null.
			path = spooler + appName.replaceAll("\\s", "_") + "_" + timestamp + AppHelper.createRandomChar(5);
			jobName = appName.replaceAll("\\s", "_") + "_" + timestamp;
		}
		
		// A submitted OUTPUT_FILE_LOCATION replaces the whole computed path; only the bracket and
		// semicolon replacement below still applies to it.
		if (null != outputFileLocation) {
		    path = outputFileLocation;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("The job %s will be submit to LSF", jobName));
		}
		
		// Each pass turns ( ) [ ] ; into "_" and runs mkdir -p as the user only when the path is
		// missing or is a regular file, for up to 10 attempts. An existing directory needs no
		// mkdir, so exitValue stays 0 and removePathOnFailure stays false, which keeps such a
		// directory from being deleted on failure.
		if (!"".equals(path)){
			int tryTimes = 0;
			do{
				//remove ( ) [ ]
				path = path.replaceAll("\\(", "_");
				path = path.replaceAll("\\)", "_");
				path = path.replaceAll("\\[", "_");
				path = path.replaceAll("\\]", "_");
				//remove ;
				path = path.replaceAll("\\;", "_");
				//test whether there already exist same directory
				File dirFile = new File(path);
				if(dirFile.isFile()||dirFile.exists()==false){
					exitValue = shellHelper.executeLSFCommandAsUser("mkdir -p '" + quoteForShell(path) + "'", userName);
					removePathOnFailure = (exitValue == 0);
					tryTimes++;
				}		
			}while(exitValue!=0&&tryTimes<10);
			// After the last failed attempt the stderr of that mkdir becomes the error.
			if(exitValue!=0){//if the try is failed,we must record the mark.
				errorMsg = this.shellHelper.getStderr();
				logger.error(errorMsg); 
				throw new Exception(errorMsg);
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("This job's spooler path (handled): " + path);
		}
		
		// Exported so the action script sees the sanitized name.
		varMap.put("JOB_NAME", jobName);
		
		//Add for PPM	
		if (this.isFlowBasedForm) {
            if (logger.isDebugEnabled()) {
                logger.debug("Start to handle flow based form");
            }
            String applicationTop = getApplicationTop();
            if (applicationTop == null) {
                String errMsg = "The top path of application is not found for application:" + appName;
                logger.error(errMsg);
                throw new Exception(errMsg);
            }
            String cmd = this.agent.getAction().getValue();
            if(cmd == null) {
                String errMsg = "Invalid Action for application:" + appName;
                logger.error(errMsg);
                throw new Exception(errMsg);
            }
            // Line breaks are removed so the action value can be used as a file name relative to
            // the application top.
            cmd = cmd.replaceAll("\r\n", "").trim();
            if (logger.isDebugEnabled()) {
                logger.debug("The action is:" + cmd);
            }
            File cmdFile = new File(applicationTop + File.separator + cmd);
            if (cmdFile.exists() == false) {
                String errMsg = "The cmd file is not found for application:" + appName;
                logger.error(errMsg);
                throw new Exception(errMsg);
            }

            // Token of current milliseconds and user name, handed with varMap to
            // FlowUtil.addEnvParam.
            String token = System.currentTimeMillis() + ":" + userName;
            FlowUtil.addEnvParam(token, varMap);
            // Submitted parameters keyed by id; a repeated id keeps its last value.
            Map<String, String> params = new HashMap<String, String>();
            for (AppParam param : aParams) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("The JFD variable %s=%s", param.getId(), param.getValue()));
                }
                params.put(param.getId(), param.getValue());
            }
            String flowId = params.get("FLOW_ID");
            String varScope = null;
            String setvarSuffix = null;
            // The scope is the text after the first colon of the instance name, or of the job
            // name: "flowA:step1" gives "step1", while "step1" with no colon stays "step1" because
            // indexOf returns -1.
            if(instanceName != null){
                setvarSuffix = instanceName;
                varScope = instanceName.substring(instanceName.indexOf(":") + 1);
                params.remove("INSTANCE_NAME");
            }else{
                setvarSuffix = jobName;
                varScope = jobName.substring(jobName.indexOf(":") + 1);
                params.remove("JOB_NAME");
            }
            //Handle script file name
            //replace every character that is not a letter, digit, _ . or - (such as ( ) [ ] ; :) with _
            setvarSuffix = setvarSuffix.replaceAll("[^\\w.-]", "_");
            // With FLOW_ID and the name parameter removed, the remaining parameters are copied
            // into the environment.
            params.remove("FLOW_ID");

            for (Map.Entry<String, String> param : params.entrySet()) {
                varMap.put(param.getKey(), param.getValue());
            }
            // The job directory is exported as both OUTPUT_FILE_LOCATION and REPOSITORY, and envp
            // is rebuilt so the script sees these and the parameters.
            OUTPUT_FILE_LOCATION = path;
            varMap.put("OUTPUT_FILE_LOCATION", OUTPUT_FILE_LOCATION);
            varMap.put("REPOSITORY", OUTPUT_FILE_LOCATION);
            envp = ShellHelper.mapToEnvParams(varMap);
            String newcmd = null;
            // Both the flow id and the scope must be non-empty before a script is generated.
            if (flowId == null || flowId.length() <= 0 || varScope == null || varScope.length() <= 0) {
                String errMsg = String.format("The flowId or varScope is empty (%s, %s)", flowId, varScope);
                logger.error(errMsg);
                throw new Exception(errMsg);
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("The flowId and varScope are (%s, %s)", flowId, varScope));
                }
                // The script goes next to the action: action "run.sh" with suffix "flowA_step1"
                // yields "run.shflowA_step1.setvar" in the application top.
                newcmd = cmd + setvarSuffix + ".setvar";
                if (!createFlowSetVarScript(cmdFile, applicationTop + File.separator + newcmd, flowId, varScope)) {
                    String errMsg = "Creap flow set vars script failed:" + appName;
                    logger.error(errMsg);
                    throw new Exception(errMsg);
                }
            }

            // A missing or non-numeric __ACTION_TIMEOUT__ means -1.
            long timeout = -1L;
            String timeoutStr = varMap.get(ACTION_TIMEOUT);
            if (timeoutStr != null && timeoutStr.length() > 0) {
                try {
                    timeout = Long.parseLong(timeoutStr);
                } catch (NumberFormatException nfe) {
                    timeout = -1L;
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("timeout is %d (%s)", timeout, timeoutStr));
                logger.debug("OUTPUT_FILE_LOCATION is:" + OUTPUT_FILE_LOCATION);
                logger.debug("Application top is:" + applicationTop);
            }
            // The exit value is not used here; success is judged from the output text below.
            shellHelper.executeBatchAsUserWithCWD(userName, "'" + quoteForShell(newcmd) + "'", envp, timeout, OUTPUT_FILE_LOCATION,
                    applicationTop, false);
            String stdout = shellHelper.getStdout();
            String stderr = shellHelper.getStderr();
            // The script counts as successful only when this text appears on stdout or stderr.
            String successMsg = "Set variable(s) successfully.";
            if (stderr.contains(successMsg) || stdout.contains(successMsg)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("stdout::" + stdout);
                    logger.debug("stderr::" + stderr);
                    logger.debug("End to handle flow based form");
                }
            } else {
                // On failure the job directory is removed only when this submission created it.
                File f = new File(this.path);
                if (f.exists() && removePathOnFailure) {
                    this.shellHelper.executeLSFCommandAsUser("rm -rf '" + quoteForShell(this.path) + "'", userName);
                }
                String errMsg = String.format("stdout:%s stderr:%s", stdout, stderr);
                logger.error(errMsg);
                throw new Exception(errMsg);
            }
            return "0";
        }
		//End PPM
		
		for(int i=0; (atts!=null) && (i<atts.size()); i++){			
			Attachment att = atts.get(i);			
			if (att.getContentType().toString().equalsIgnoreCase("application/octet-stream")
                    || att.getContentType().toString().equalsIgnoreCase("application/x-gzip")) {				 		 
				UploadFiles.upload_file(att, userName, path);
			}		
		}
		// Non-file parameters go straight into varMap. File parameters are expanded and either
		// checked or prepared on disk, and only the list form below writes a value back to varMap.
		for (int i = 0; i < aParams.size(); i++) {
			if (null == aParams.get(i)) {
				continue;
			}
			if (!aParams.get(i).getType().trim().equalsIgnoreCase("file")) {
				varMap.put(aParams.get(i).getId(), aParams.get(i).getValue());
				continue;
			}
			
			String variable = "";
			String s = aParams.get(i).getId().trim();
			String filePath = aParams.get(i).getValue();
			if (filePath == null || filePath.equals("")) {
				continue;
			}
			
			filePath = varHelper.substitute(filePath, varMap);
			// A single path with a directory part, relative like "data/in/x.dat", gets
			// "<path>/data/in" created as the user; a bare name like "x.dat" needs nothing.
			if(filePath.indexOf(";")==-1&&filePath.indexOf(",")==-1){
				if(filePath.charAt(0)!=File.separatorChar){
				   String cPath = "";
				   if(filePath.indexOf(File.separator)!=-1){
					  filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
					  cPath = path+File.separator+filePath;
					  exitValue = shellHelper.executeLSFCommandAsUser("mkdir -p '" + quoteForShell(cPath) + "'", userName);
					  if(exitValue!=0){
						  errorMsg = this.shellHelper.getStderr();
						  logger.error(errorMsg);
						  throw new Exception(errorMsg);
					  }	
					}
				}else{//filePath is complete path
					 // For an absolute path the parent must be listable as the user: "/data" is
					 // checked as itself because it has one separator, "/data/in/x" as "/data/in".
					 int x = StringUtils.countMatches(filePath, File.separator);
					 String tf = x==1?filePath:filePath.substring(0, filePath.lastIndexOf(File.separator));
					 exitValue = shellHelper.executeLSFCommandAsUser("ls '" + quoteForShell(tf) + "'", userName);
					 if(exitValue!=0){
						 errorMsg = ClientWebService.getMessage("pacwebservice.clientwebservice.api.appsubmit.file.notexist", tf);
						 logger.error(errorMsg);
						 throw new Exception(errorMsg);
					 }
				}	
			}else{//filePath is split char
			  // List form: entries split on ";", each either a plain name or "source,type" where
			  // type is upload, copy or link.
			  List<String> files = ActionHelper.splitBySign(filePath, ";");
			  for(String f: files){
				  if(f.indexOf(",")!=-1){
					  List<String> copyLink = ActionHelper.splitBySign(f, ",");
					  String sourceFile = copyLink.get(0);
					  String uploadType = copyLink.get(1);
					  StringBuffer cmdEnv = new StringBuffer();
					  String destFile = "";
					  // The trailing separator is stripped so the base name can be taken:
					  // "/data/dir/" gives the destination "<path>/dir".
					  if(sourceFile.endsWith(File.separator)){//here we must handle ended "/"
						 sourceFile = sourceFile.substring(0, sourceFile.length()-1);
					  }
					  // Only upload entries or absolute sources produce a destination; a relative
					  // source with copy or link adds nothing to the value.
					  if(uploadType.equals("upload") || sourceFile.charAt(0)==File.separatorChar){
						 destFile = path+File.separator+sourceFile.substring(sourceFile.lastIndexOf(File.separator)+1, sourceFile.length());
						 // The chmod result is not checked.
						 shellHelper.executeLSFCommandAsUser("chmod a+x '" + quoteForShell(destFile) + "'", userName);
						 // copy runs cp -rf and link runs ln -s into the job directory as the
						 // user; any other type skips the entry so it is left out of the value.
						 if(!uploadType.equals("upload")){
							if(uploadType.equals("copy")){
							   cmdEnv.append("cp -rf ");
							}else if(uploadType.equals("link")){
							   cmdEnv.append("ln -s ");
							} else {
							  	continue;
							}
							cmdEnv.append("'").append(quoteForShell(sourceFile)).append("'").append(" ").append("'").append(quoteForShell(path)).append("'");
							exitValue = shellHelper.executeLSFCommandAsUser(cmdEnv.toString(), userName);	
							if(exitValue!=0){
							   errorMsg = this.shellHelper.getStderr();
							   logger.error(errorMsg);
							   throw new Exception(errorMsg);
							}
					     }
				    	 // Destinations are double-quoted and joined with ";":
				    	 // "/d/a.txt,copy;b.txt" gives "\"<path>/a.txt\";\"b.txt\"".
				    	 destFile = "\""+destFile+"\"";
					     if(variable.equals("")){
					        variable += destFile;
					     }else{
					    	variable += ";"+destFile;
					     }
				     }  
				  }else{
					 f = "\""+f+"\"";
				     if(variable.equals("")){
					    variable += f;
				     }else{
					    variable += ";"+f;
				     }
			       }	  
			  }
			  varMap.remove(s);
			  varMap.put(s, variable);
			}     
		}

		// spooler is non-null here because it passed endsWith, so both checks end with
		// OUTPUT_FILE_LOCATION equal to path, also exported as REPOSITORY.
		if (this.OUTPUT_FILE_LOCATION == null) {
			this.OUTPUT_FILE_LOCATION = this.spooler;
		}
		if (this.OUTPUT_FILE_LOCATION != null) {
			this.OUTPUT_FILE_LOCATION = path;
			varMap.put("OUTPUT_FILE_LOCATION", OUTPUT_FILE_LOCATION);
			varMap.put("REPOSITORY", OUTPUT_FILE_LOCATION);
			
		}	
		
		// Merged parameter defaults fill only ids that are missing or blank in varMap; a default
		// of "-" means none, and a null default is stored as null.
		List<AppParam> appParamList = ClientWebServiceUtil.mergeAppParam(userName, applicationId);
		
		for (AppParam param : appParamList) {
			if ((varMap.get(param.getId()) == null || varMap.get(param.getId()).trim().equals("")) && 
					(param.getDefaultValue() == null || !param.getDefaultValue().equals("-"))) {
			   varMap.put(param.getId(), param.getDefaultValue());
			}			
		}
		// This is the last rebuild of envp, so anything added to varMap after it does not reach
		// the job.
		envp = ShellHelper.mapToEnvParams(varMap);
		
		String cmd = agent.getAction().getValue();
		if(cmd == null) {
			 errorMsg = "invalid Action for application:" + this.appName;
			 logger.error(errorMsg);
			 throw new Exception(errorMsg);
		}		
		cmd = cmd.replaceAll("\r\n", "").trim();
		// Line breaks are removed and the action is wrapped in single quotes so it is passed as
		// one word.
		cmd = "'" + cmd + "'";
		// Same timeout rule as in the flow branch: a value that does not parse means -1.
		Object tmpValue = varMap.get(ACTION_TIMEOUT);
		long timeout = -1;
		if (tmpValue != null) {
			try {
				timeout = Long.parseLong(tmpValue.toString());
			} catch (Exception ex) {
				timeout = -1;
			}
		}
		logger.debug("start submit job: " + this.getTime());
		exitValue = 0;
		// The action runs as the user, with the job directory and the application top passed
		// along.
		exitValue = this.shellHelper.executeBatchAsUserWithCWD(userName, cmd, envp, timeout, this.OUTPUT_FILE_LOCATION, getApplicationTop(), false);
		
		if (logger.isDebugEnabled()){
			logger.debug("stdout: " + this.shellHelper.getStdout());
			logger.debug("stderr: " + this.shellHelper.getStderr());
		}			
		// On a non-zero exit, newlines become "<br>"; stderr that is only a newline is reported as
		// a permission error, and any other text, including empty stderr, becomes the error
		// message.
		if (exitValue != 0) {
		    //process error output 
			String msg = this.shellHelper.getStderr();
			this.stderr = msg.replace("\n", "<br>");
			if (this.stderr.trim().equals("<br>")) {
				errorMsg = "User permission Denied. Job not submitted.";
				logger.error(errorMsg);
				throw new Exception(errorMsg);
			}
			this.stdout = this.shellHelper.getStdout().replace("\n", "<br>");
			errorMsg = this.stderr;
			logger.error(errorMsg);
			throw new Exception(errorMsg);
		}
		// From here on a failure leaves the job directory in place.
		removePathOnFailure = false;
		// Only agents whose action declares result "text/xml" are accepted; any other result type
		// fails with result.failed.
		if(RESULT_XML.equals(this.agent.getAction().getResult()))
		{			
			String realAppName = this.agent.getApplication();
			if(null == realAppName || "".equals(realAppName.trim())){
				realAppName = appType;
			}
			// Stored as the job's application column, for example "type:realApp:agentType:name";
			// an empty agent application name falls back to appType.
			String applicationColumnValue = appType + ":" + realAppName + ":" + this.agent.getType() + ":" + appName;
			processResult(this.OUTPUT_FILE_LOCATION, this.shellHelper.getStdout(), applicationColumnValue);
			// Returns the jobId field, which processResult sets for job and flow results but
			// leaves unchanged for a redirect.
			return jobId;
		}
		else
		{
			errorMsg = ClientWebService.getMessage("pacwebservice.clientwebservice.api.appsubmit.result.failed");
			throw new Exception(errorMsg);
		}
		
		} catch(Exception ex) {
			// Cleanup removes the directory only when this submission created it and no later step
			// cleared the flag.
			if (null != this.path && removePathOnFailure) {
				File f = new File(this.path);
				if (f.exists()) {
					this.shellHelper.executeLSFCommandAsUser("rm -rf '" + quoteForShell(this.path) + "'", userName);
				}
			}
			// A FileNotFoundException cause, such as a missing application definition, becomes the
			// appnotfound message; other failures are rethrown unchanged.
			if (ex.getCause() instanceof FileNotFoundException) {
				errorMsg = ClientWebService.getMessage("pacwebservice.clientwebservice.api.appsubmit.appnotfound");
				logger.error(errorMsg);
				throw new Exception(errorMsg);
			}
			throw ex;
		}
	}
	
	/**
     * Creat flow set var script
     * 
     * @param cmdFile
     *            origin cmd file
     * @param scriptPath 
     *            new cmd file with file name
     * @param flowId
     * @param scope 
     */
    private boolean createFlowSetVarScript(File cmdFile, String scriptPath, String flowId, String scope) {
        boolean result = false;
        BufferedReader reader = null;
        PrintWriter writer = null;
        try {
            // Copies the action script line by line, replacing each jtrigger or jsubmit
            // JOBFLOW_RESULT line with a jsetvars call for the given flow id and scope. Copy
            // errors are only logged, so the return value reflects only whether chown and chmod
            // succeeded.
            reader = new BufferedReader(new FileReader(cmdFile));
            writer = new PrintWriter(new FileWriter(new File(scriptPath)));
            String line = null;            
            while((line = SafeCodeHelper.safeReadLine(reader)) != null) {                               
                if (line.startsWith("JOBFLOW_RESULT=`/bin/sh -c \"jtrigger")  
                    || line.startsWith("JOBFLOW_RESULT=`/bin/sh -c \"jsubmit")) {
                    writer.println(String.format("JOBFLOW_RESULT=`/bin/sh -c \"jsetvars -P -i %s -S %s ${PARAM_OPT} 2>&1\"`"                            
                                                  , quoteForSetVarLine(flowId)
                                                  , quoteForSetVarLine(scope)));                                        
                } else {
                    writer.println(line);
                }
            }      
        }catch(Exception e) {
            logger.error(e);
        }finally {
            if(writer != null) {
                // Closing the writer before chown and chmod flushes the full script to disk.
                writer.close();
            }
            if(reader != null ) {
                try {
                    reader.close();
                } catch(IOException e) {
                    //ignore
                }
            }
        }
        try {
            // The script is owned by the user and executable for all, so it can be run as that
            // user.
            AppHelper.chown(scriptPath, userName);
            AppHelper.chmod(scriptPath, "a+x");
            result = true;
        }catch(Exception e) {
            logger.error(e);
        }     
        return result;
      }
    
    /**
	 * Handle the file as xml
	* @param OUTPUT_FILE_LOCATION
	* @param xml
	* @param appType
	* @return
	 * @throws Exception 
	 */
	private String processResult(String OUTPUT_FILE_LOCATION, String xml, String appType) throws Exception {		
		if (logger.isDebugEnabled()) {
			logger.debug("Process result xml: " + xml);
		}
		// Empty action output means no job was reported, and the submission fails with
		// updatedb.failed.
		if(StringUtils.isEmpty(xml)) {
			 errorMsg = "jobsubmit.update.database.failed";
			 throw new Exception(ClientWebService.getMessage("pacwebservice.clientwebservice.api.appsubmit.updatedb.failed"));
		}
		// The factory chooses the result type from the XML; null raises a RuntimeException
		// carrying the raw XML.
		ApplicationResult applicationResult = ApplicationResultFactory.createResult(xml);
		
		if (applicationResult == null) {
			throw new RuntimeException(xml);
		}
		
		if (applicationResult instanceof ApplicationRedirectResult) {
			return SERVICE_TYPE;
		}
		
		// A job result gives the LSF job id and VNC session id, and LSF is queried as the user for
		// the submitted jobs. An empty answer fails after jobId is already set, so nothing is
		// recorded.
		if (applicationResult instanceof JobSubResult) {
			Job[] jobArray = null;
            try {
                this.jobId = ((JobSubResult) applicationResult).getId();
                String vncSid = ((JobSubResult) applicationResult).getVncSid();
                JobId jobId = new JobId(this.jobId);
                jobArray = LSFService.getInstance().getJobList(jobId, null, userName, null, null, 1);
                if (jobArray == null || jobArray.length <= 0) {
            		errorMsg = "Job " + this.jobId + " is submitted. Job details are temporarily unavailable.";
            		throw new Exception(errorMsg);
            	}
                // Precedence per job: a PPM job is FLOW_JOB, then a name containing "[" is ARRAY,
                // then a non-blank job group is GROUP, otherwise JOB.
                String workloadType = WorkloadType.JOB.toString();
                for (Job job : jobArray) {
                    if (this.isPPMJob) {
                        workloadType = WorkloadType.FLOW_JOB.toString();
                    } else if (job.getJobName().indexOf("[") != -1) {
                        workloadType = WorkloadType.ARRAY.toString();
                    } else if(job.getJobGroup() != null && !job.getJobGroup().trim().equals("")) {
                        workloadType = WorkloadType.GROUP.toString();
                    }
                    recordJobData(vncSid, job.getJobId().jobArrayIndex, OUTPUT_FILE_LOCATION, job.getJobName(), appType, 
                                  job.mapStatusIntToString(), job.getSubmitTime().getTime(), workloadType, job);                    
                }
            } catch (Exception e) {
                throw e;
            }
			// Monitoring is registered only after every job has been recorded.
			updateJob(jobArray);
			return this.jobId;
		} else if (applicationResult instanceof JobFlowSubResult) {
		    //Add for PPM
		    this.jobId = ((JobFlowSubResult) applicationResult).getId();
		    this.notifyAsFlow = true;
		    return this.jobId;		    
		} else {
            errorMsg = "Failed to update data base for the job submission.";
            logger.error(errorMsg);
            throw new Exception(errorMsg);		    
		}	
	}
	
	private void recordJobData(String vncId, int jobIndexId, String OUTPUT_FILE_LOCATION, String jobName, String appType, 
			                    String jobStatus, long subTime, String workloadType, Job job)
			throws Exception {
		
		JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
		if (logger.isDebugEnabled()) {
			logger.debug("Record the job into DB: " + jobId); 
		}
		
		// -99 stands for no VNC session; a non-numeric session id throws NumberFormatException.
		int vncID = -99;
		if (null != vncId && !"".equals(vncId)) {
			vncID = Integer.parseInt(vncId);
		}
		
		if (jobId != null) {			
			String clusterName = JobNotificationBroker.getClusterName();
			Date current = new Date();
			
			// Retention in seconds: a null ttl uses FINISH_JOB_TIME_TO_LIVE days, or 1209600 (14
			// days) if that setting is missing or invalid; "7" gives 604800, "-1" gives -1, and a
			// non-digit ttl like "7d" uses the configured fallback. The product is int, so more
			// than 24855 days overflows.
			int duration = 0;
			if(null == this.ttl){
				try {
					duration = Integer.valueOf(GuiHelper.getInstance().getConfigValue("FINISH_JOB_TIME_TO_LIVE")) * 24 * 3600;
				} catch (Exception e) {
					duration = 1209600;
				}
			} else {
				if (!this.ttl.trim().equals("-1")) {
					String ttlStr = ActionHelper.checkStrByRegex(this.ttl, "^[0-9]+$");
					if (ttlStr == null) {
						try {
							duration = Integer.valueOf(GuiHelper.getInstance().getConfigValue("FINISH_JOB_TIME_TO_LIVE")) * 24 * 3600;
						} catch (Exception e) {
							duration = 1209600;
						}
					} else {
						duration = Integer.valueOf(ttlStr) * 24 * 3600;
					}	
				} else {		
					duration = -1;
				}		
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("The ttl is : " + duration + ", cluster name: " + clusterName);
			}
			
			// A duration of -1 marks the job path as not removable (0); any other duration marks
			// it removable (1).
			job.setPathRemovable(-1 == duration ? 0 : 1);
			logger.debug("start insert data to database: " + this.getTime());
			// jobId must parse as an int; the record uses the current time, cluster name,
			// retention, job directory and notification flag.
			jobDataMgr.insertJob(Integer.parseInt(jobId), jobIndexId, jobName, clusterName, userName, current.getTime(), duration,
					OUTPUT_FILE_LOCATION, vncID, appType, null, null, jobStatus, workloadType, jobNotification, job);
		}
	}
	
	private String updateJob(Job[] jobArray) throws Exception{
		if (jobId != null) {			
			// Only "yes" in any case registers monitoring; one entry is inserted per job array
			// element, each with the same timestamp and the JobNotification value from varMap.
			if (jobNotification.equalsIgnoreCase("yes")) {	
				String clusterName = JobNotificationBroker.getClusterName();
				Date current = new Date();
				Timestamp lastEventTime = new Timestamp(current.getTime());
				String jobnotification = getVarMap().get("JobNotification");
				
				for (Job job : jobArray) {
					JobMonitorData jobData = new JobMonitorData(clusterName, Long.parseLong(jobId), 
							job.getJobId().jobArrayIndex, userName, job.getStatus(), lastEventTime, 0L, jobnotification);
					JobNotificationBroker.insertJobtoMonitor(jobData);
				}		
			}	
			return JOB_SUBMIT;
		}
		return "error";
	}
	
	/***
	 * merge the data
	 * @throws Exception
	 * @throws IOException
	 */
	@Deprecated
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void mergeData() throws Exception , IOException {
		// Saved values come from sdfPath/published/<user>/<type>/<name>.properties, and only when
		// type and name differ.
		Properties p = new Properties();
		if (appType.equals(appName)) {
			logger.debug("Application type is same as name, there is no property files for:" + appName);
		} else {
			String dataFile = ApplicationHelper.sdfPath + "published" + "/"
							+ this.userName
							+ "/" + appType + "/" + appName + ".properties";
			FileInputStream fin = null;
			try {
			     File f = new File(dataFile);
			     // The stream is opened before the existence check, so a missing file throws here
			     // and is only logged.
			     fin = new FileInputStream(dataFile);
			     if (f.exists()) {				
					p.load(fin);
			     }
			} catch(Exception e) {
				logger.error(e.getMessage());
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (Exception e) {
						logger.error(e.getMessage());
					}						
				}		
			}
		}	
	
		int len = aParams.size();
		// Submitted values replace saved ones only for ids already in the file, keeping the text
		// before the first comma: "a,b" gives "a".
		for (int i = 0; i < len; i ++) {
			if (null != aParams.get(i) && p.getProperty(aParams.get(i).getId().trim()) != null) {
				p.remove(aParams.get(i).getId().trim());	
				p.setProperty(aParams.get(i).getId(),aParams.get(i).getValue().split(",")[0]);
			}
		}
		
		//final params 
		Iterator<Application> ite = this.applications.iterator();
		Application app = null;
		List<Option> options = null;
		while (ite.hasNext()) {
			app = ite.next();
			options = app.getOptions();
			for (Option o: options) {	
				String type = o.getType();
				String value = null;
				if (p.getProperty(o.getId()) == null) {
					if (type.equalsIgnoreCase("text") ||
						type.equalsIgnoreCase("time") ||
						type.equalsIgnoreCase("simpleFile")||
						type.equalsIgnoreCase("runCommand")||
						type.equalsIgnoreCase("dir")) {					
						value = o.getDefaultValue();
						if(value ==null || value.trim().length() == 0) {
							value = o.getValue();
						}
						finalParams.add(new AppParam(o.getId(), value, ""));
					} else if (type.equalsIgnoreCase("list")) {
						ListOption lo = (ListOption)o;
						List<Option> optionss = lo.getOptions();
						
						if (optionss == null || optionss.size() <= 0) {
							// A list with no sub-options has its action cut to the first word, for
							// example "list.sh -a x" to "list.sh", and evaluated.
							String sh = lo.getAction().getValue().replaceAll("\r\n", "").trim();
							int i = sh.indexOf(" ");
							String nv = sh;
							if (i != -1) {
								nv = sh.substring(0, i);
							}							
							lo.getAction().setValue(nv);							
							lo.setValue(nv);
							evalSubAction(lo);
						}
						
						if (optionss != null) {
							 for (Option oo : optionss) {
								if (oo.isChecked()) {
									value = oo.getDefaultValue();
									if (value == null || value.length() <= 0) {
										value = oo.getValue();
									}
									finalParams.add(new AppParam(o.getId(), value, ""));
								}
							}
						}

					} else if (type.equalsIgnoreCase("checkbox")) {
						List<Option> optionss = ((CheckBoxOption)o).getOptions();
						for (Option oo : optionss) {
							if (oo.isChecked()) {
								finalParams.add(new AppParam(o.getId(), oo.getValue(), ""));
								break;
							}
						} 
					} else if (type.equalsIgnoreCase("radio")) {
						List<Option> optionss = ((RadioOption)o).getOptions();
						for (Option oo : optionss) {
							if (oo.isChecked()) {
								finalParams.add(new AppParam(o.getId(), oo.getValue(), ""));
								break;
							}
						} 
					} else if (type.equalsIgnoreCase("JobNotification")) {

						if ("yes".equalsIgnoreCase(this.jobNotification) || "y".equalsIgnoreCase(this.jobNotification)) {
							o.setValue("true");
							o.setDefaultValue("true");
							finalParams.add(new AppParam(o.getId(), "true", "")); 
						} else {
							o.setValue("false");
							o.setDefaultValue("false");
							finalParams.add(new AppParam(o.getId(), "false", ""));
						}

					} else if (type.equalsIgnoreCase("transferList")) {
						List<Option> optionss = ((TransferListOption)o).getOptions();
						value = null;
					
						if (optionss != null && optionss.size() > 0) {
							for (Option oo : optionss) {
								if (oo.isSelected() || oo.isChecked()) {
									if (value == null) {
										value = oo.getValue();
									} else {
										value += ";" + oo.getValue();
									}
								}
							}
							
							if (value != null) {
							   finalParams.add(new AppParam(o.getId(), value, ""));
							}
						}
					}
				}
			}
		}
		
		// All saved properties are then appended, so saved ids take their values from the file
		// rather than from the options.
		Enumeration e = p.propertyNames();
		String key = null;
		while(e.hasMoreElements()){
			key = (String) e.nextElement();
			finalParams.add(new AppParam(key, p.getProperty(key), ""));
		}
	}
	
	/***
	 * evaluation the options
	 * @param options
	 * @throws Exception
	 * @throws VariableSubstitutionException
	 */
	public void evalOptions(List<Option> options) throws Exception , VariableSubstitutionException {		
		// ACL checks use a single-role set holding userRole.
		Set<String> roles = new HashSet<String>();
		roles.add(userRole);
		
		int size = options.size();
		int index = 0;
		Option option;
		AuthMode authMode = null;
		String base = null;
		try {
			// Failures to find the base config path are only logged, leaving options without a
			// base.
			base = this.pdh.getAllConfigPath(userName, null, appName, null);
			if (base == null) {
				throw new Exception(ClientWebService.getMessage("pacwebservice.clientwebservice.api.appsubmit.norepo.config"));
			}
        } catch (Exception e) {
        	logger.error(e.getMessage());
        }
		if (base != null) {
			base = varHelper.substitute(base, varMap);
		}	
		
		// Denied options are removed from the caller's list in place, without advancing index: for
		// [A denied, B] A is removed and B is then read at index 0. Options that remain and are
		// lists also run their sub-action and lose denied sub-options.
		while (index < size) {
			option = options.get(index);		
			
			if (base != null) {
				option.setBase(base);
			}	
		    
			authMode = ApplyAcl.getAuthMode(option.getApplyAcl(), roles);
			if (!authMode.isExecutable()) {
				options.remove(index);
				size --;
				continue;
			}
			
			index ++;
			
			if (option instanceof ListOption) {
				ListOption listOption = (ListOption)option;
				evalSubAction(listOption);
				evalPrivilege(listOption, roles);
			}
		}
	}
	
	private void evalSubAction(ListOption option) throws Exception {
		evalSubAction(option, null);
	}
	
	
	@SuppressWarnings("resource")
	private void evalSubAction(ListOption option, String[] args) throws Exception {
		Action subAction = option.getAction();
		ShellHelper helper = null;
		
		if (subAction != null) {
			helper = new ShellHelper();
			String value = "";
			StringBuffer sb = new StringBuffer(subAction.getValue().trim());
			if (args != null && args.length > 0) {
				StringBuffer ar = new StringBuffer("");
				for (String arg: args) {
					ar.append(" ").append(arg);
				}
				sb.append(ar);
			}
			value = sb.toString();
			
			// For a transferList, a saved value from sdfPath/published/<user>/<appName>.properties
			// is appended with ";" turned into spaces. That value also becomes the action's value
			// and the option's default.
			if (option.getType().equalsIgnoreCase("transferList")) {
				String dValue = "";
				String dataFile = ApplicationHelper.sdfPath + "published" + "/"
								+ this.userName
								+ "/" + this.appName + ".properties";
				File f = new File(dataFile);
				if (f.exists()) {
					Properties p = new Properties();
					FileInputStream fin = null;
					try {
						fin = new FileInputStream(dataFile);
						p.load(fin);
						if (p.get(option.getId()) != null && !p.get(option.getId()).equals("")) {			
							dValue = p.getProperty(option.getId());
							sb.append(" ").append(dValue.replaceAll(";", " "));
							value = sb.toString();
							option.getAction().setValue(value);
							option.setDefaultValue(dValue);
						}
					} catch (Exception e) {
					    logger.error(e.getMessage());
					} finally {
						if (fin != null) {
							try {
								fin.close();
							} catch (Exception e) {
								logger.error(e.getMessage());
							}
						}
					}
				}
			}
			
			// Runs in the application top as the user with no timeout; a non-zero exit throws with
			// stderr, then stdout.
			int exitValue = helper.executeBatch(value, 
												   envp,
												   getApplicationTop(), 
												   userName, -1L);
			if (exitValue != 0) {
				String errorMsg = "";
				String tmp = helper.getStderr().trim();
				if (tmp.length() > 0) {
					errorMsg += tmp + "\n";
				}
				tmp = helper.getStdout().trim();
				if (tmp.length() > 0) {
					errorMsg += tmp;
				}
				throw new RuntimeException(errorMsg);
			}
			String stdout = helper.getStdout();
			// Table-row output is split by the number of words in the command minus two. "list.sh
			// a b" with rows 1, 2 and 3 puts row 1 in the result and rows 2 and 3 in the context,
			// each chunk ending with "</tr>".
			if (stdout.indexOf("</tr>") >= 0) {				
				String[] s = value.split("\\s+");
				String[] ss = stdout.split("</tr>");
				StringBuffer g = new StringBuffer("");
				StringBuffer t = new StringBuffer("");
				for (int i = 0; i < ss.length; i ++) {
					if (i < s.length - 2) {
						g.append(ss[i]).append("</tr>");
					} else {
						t.append(ss[i]).append("</tr>");
					}
				}
				subAction.setResult(g.toString());
				subAction.setContext(t.toString());
			}else{
				subAction.setResult(stdout);
			}			
		}
	}
	
	/***
	 * get the standard out putt information
	 * @return standard out putt information
	 */
	public String getStdout() {		
		// Filled only when the action run fails, with newlines shown as "<br>"; otherwise empty.
		return stdout;
	}
	
	/***
	 * get language 
	 * @return  language
	 */
	public String getLanguage() {		
		return language;
	}

	/**
	 * Built on first use from ActionHelper.prepareEnvMap plus APPLICATION_TOP, which is null when
	 * the application helper cannot be loaded.
	 */
	private Map<String, String> getVarMap() throws Exception {
	    if (varMap == null) {
	        varMap = ActionHelper.prepareEnvMap();
	        varMap.put("APPLICATION_TOP", getApplicationTop());
	    }
	    return varMap;
	}
	
	/***
	 * remove the sub options the roles may not execute
	 * @param option
	 * @param roles
	 * @return the option
	 */
	private ListOption evalPrivilege(ListOption option, Set<String> roles) {
		
		// Same in-place ACL pruning as evalOptions, applied to a list option's sub-options.
		AuthMode authMode = null;				
		List<Option> subOptions = option.getOptions();
		
		if (subOptions != null) {
			int subSize = subOptions.size();
			int subIndex = 0;
			while (subIndex < subSize) {
				Option subOption = subOptions.get(subIndex);
				authMode = ApplyAcl.getAuthMode(subOption.getApplyAcl(), roles);
				if (!authMode.isExecutable()) {
					subOptions.remove(subIndex);
					subSize --;
					continue;
				}						
				subIndex ++;		
			}		
		}
		
		return option;
	}

	
	@Override
	public String call() throws Exception {
		// Lets a submission run on an executor; the value is doSubmit's result.
		String jobid = doSubmit();
		return jobid;
	}

	/*********************************GETTER AND SETTER FUNCTIONS**************************************/
	/***
	 * to get a list of application
	 * @return application list
	 */
	public List<Application> getApplications() {
		return applications;
	}

	/***
	 * get app name
	 * @return app name
	 */
	public String getAppName() {
		return this.appName;
	}
	
	/***
	 * set a app name
	 * @param appName
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getOUTPUT_FILE_LOCATION() {
		return OUTPUT_FILE_LOCATION;
	}

	public void setOUTPUT_FILE_LOCATION(String outputFileLocation) {
		OUTPUT_FILE_LOCATION = outputFileLocation;
	}

	public List<File> getUpload() {
		return upload;
	}

	public void setUpload(List<File> upload) {
		this.upload = upload;
	}

	public List<String> getUploadFileName() {
		return uploadFileName;
	}

	public void setUploadFileName(List<String> uploadFileName) {
		this.uploadFileName = uploadFileName;
	}

	public List<String> getUploadContentTypes() {
		return uploadContentTypes;
	}

	public void setUploadContentTypes(List<String> uploadContentTypes) {
		this.uploadContentTypes = uploadContentTypes;
	}	

	public Agent getAgent(){
		return this.agent;
	}

	/**
	 * Timestamp in "yyyy-MM-dd HH:mm:ss" for debug logs; a new formatter is made on each call.
	 */
	public String getTime(){
		Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
	}
	
	public String getJobId() {
		return this.jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	
	public String getJobNotification() {
		return this.jobNotification;
	}
	
	public void setJobNotification(String jobNotification) {
		this.jobNotification = jobNotification;
	}

	public boolean isEditable() {
		return this.editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isToEdit() {
		return this.toEdit;
	}

	public void setToEdit(boolean toEdit) {
		this.toEdit = toEdit;
	}

	/***
	 * @return the relativePath
	 */
	public String getRelativePath() {
		return this.relativePath;
	}

	/***
	 * @param relativePath the relativePath to set
	 */
	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	/**
	 * After doSubmit this is the job directory actually used, including any replaced brackets or
	 * semicolons.
	 */
	public String getPath(){
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	/**
	 * Set only when the action run fails, with newlines shown as "<br>".
	 */
	public String getStderr() {
		return stderr;
	}

	public void setStderr(String strerr) {
		this.stderr = strerr;
	}

	public String getScriptFile() {
		return scriptFile;
	}

	public void setScriptFile(String scriptFile) {
		this.scriptFile = scriptFile;
	}

	/***
	 * @return newAppName 
	 */
	public String getNewAppName() {
		return newAppName;
	}

	public void setNewAppName(String newAppName) {
		this.newAppName = newAppName;
	}
	
	public boolean isSeed() {
		return seed;
	}

	public void setSeed(boolean seed) {
		this.seed = seed;
	}	
	
	/***
	 * is new form?
	 * @return the newForm
	 */
	public boolean isNewForm() {
		return newForm;
	}

	/***
	 * set new form
	 * @param newForm the newForm to set
	 */
	public void setNewForm(boolean newForm) {
		this.newForm = newForm;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
	/***
	 * is internal?
	 * @return
	 */
	public boolean isInternal() {
		return internal;
	}
	/***
	 * set internal
	 * @param internal
	 */
	public void setInternal(boolean internal) {
		this.internal = internal;
	}

    /**
     * May hold a message even after a successful submission, for example the database-not-ready
     * notice.
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Escapes a value so that it stays a single word inside a single-quoted shell string.
     */
    private static String quoteForShell(String value) {
        // Each ' becomes '\'' (close quote, escaped quote, reopen), so "it's" wrapped in single
        // quotes stays one word; null passes through.
        return value == null ? null : value.replace("'", "'\\''");
    }

    /**
     * Quotes a value as one word of the /bin/sh -c text that the flow set-variable script line
     * puts in double quotes inside back quotes: single quotes for that shell, then each backslash,
     * double quote, $ and ` escaped for the double quotes and again for the back quotes.
     */
    private static String quoteForSetVarLine(String value) {
        // Backslashes are escaped first so the ones added for ", $ and ` are not doubled again.
        // For example f$1 becomes 'f$1' and then 'f\\\$1', and the backslash that quoteForShell
        // adds for a quote is quadrupled too.
        return ("'" + quoteForShell(value) + "'").replace("\\", "\\\\\\\\").replace("\"", "\\\\\"")
                .replace("$", "\\\\\\$").replace("`", "\\\\\\`");
    }

    /**
     * Returns null after logging when the application helper cannot be loaded; only the flow
     * branch checks for that.
     */
    private String getApplicationTop() {
        try {
            return getApplicationHelper().getApplicationTop();
        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
    
    /**
     * Must be set before doSubmit to take the flow branch.
     */
    public void setFlowBasedForm(boolean isFlowBasedForm) {
        this.isFlowBasedForm = isFlowBasedForm;
    }
    
    /**
     * True only after processResult handled a flow result.
     */
    public boolean isNotifyAsFlow() {
        return notifyAsFlow;
    }

    /**
     * When set, processResult records every job as FLOW_JOB.
     */
    public void setPPMJob(boolean isPPMJob) {
        this.isPPMJob = isPPMJob;
    }
}
