/*
 * Holds one batch job's data for the GUI. An instance is either filled through setters or built
 * from a database result row by the ResultSet constructor, which normalizes names, paths, exit
 * codes, time limits, graphic-session flags and cluster labels. Several getters also write: they
 * fill defaults or rewrite the stored field when read (submit time, priority, notification,
 * status, pending reason, job name, id, delete time). Text getters pass values through
 * XSS.encodeString unless configuration is read from the database. getAttribute maps an ATTRIBUTE
 * name to display text through these getters. The integer status field is a bit set read by the
 * IS_ methods and by the two status-string mappers.
 */
package com.platform.gui.pac.batchservice;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.filter.SecurityResource;
import com.platform.gui.framework.security.xss.XSS;
import com.platform.gui.pac.job.db.DBHelper;
import com.platform.gui.pac.job.model.JobAffinity;
import com.platform.gui.pac.job.model.JobAffinityAllocation;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.vnc.api.VNCSessionHelper;
import com.platform.gui.pac.vnc.model.VNCSession;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;
import com.platform.gui.pac.workload.util.AppContainerUtil;
import com.platform.gui.pac.workload.util.WorkloadUtil;
import com.platform.perf.commons.jdbc.DataSourceType;

import java.io.File;
import java.sql.Clob;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Fields have no synchronization, and several getters write fields, so even reads of a shared
 * instance change its state.
 */
public class Job {
	
	/**
	 * Recomputed on every getJobUniqId call from id, indexId, jobName and submit time, so a value
	 * given to setJobUniqId lasts only until the next such call.
	 */
	private String jobUniqId;
	/**
	 * When non-null, getId copies its jobArrayId into id on every call.
	 */
	private JobId jobId;
	private int id;
	/**
	 * Decimal text of id, written only by the ResultSet constructor; setId leaves it unchanged.
	 */
	private String idString;
	private String indexId;
	private String minIndex;
	private String jobName;
	private String jobArrayFullName;
	private String user;
    /**
     * Bit set tested by the IS_ methods; getStatusStr and mapStatusIntToString instead switch on
     * the whole value, where 0 maps to NULL.
     */
    private int status = 0;
    private String jobStatus;
    private int type;
    private String jobType;
    private String queue;
    private String[] exHosts;
    private String exHostsStr; 
    private int priority;
    private String fromHost;
    private String command;
    /**
     * Per-state element counts from the row; getDeleteTime treats an array job as finished only
     * when pend, run and susp are all 0.
     */
    private int pend = 0;
    private int run = 0;
    private int exited = 0;
    private int done = 0;
    private int susp = 0;
    private int reasons = 0;
    private long mem = 0;
    private long swap = 0;
    private int nthreads;
    private int[] pgid;
    private int[] pid;
    /**
     * Space-separated ids; the ResultSet constructor turns the row's commas into spaces.
     */
    private String pgidStr;
    private String pidStr;
    private String infile;
    private String outfile;
    private String projectName;
    private String pendReason;
    private String cwd;
    private String execCwd;
    private String jobNotification;
    private String[] askedHosts;
    private String askedHostsStr;
    private String app;
    private int numProcessors;
    private int maxNumProcessors;
    private boolean graphicJob;
    private boolean activeGraphicJob;
    private String application;
    private String appTemplateType;
    private String appFormName;
    private int exitStatus;
    private boolean hasControlPermission;
    private String extStatus;
    private String jobGroup;
    private boolean fromOwnFlowDefinition;
    private String description;
    private float cpuTime;
    private int uTime;
    private int sTime;
    private String execUserName;
    private String execHome;
    private String resReq;
    private String userGroup;
    private String clusterName;
    private String path;
    /**
     * The constructor stores -99 for a row whose stored id is 0. Only -1 or more makes the job
     * graphic, and 0 or more is needed for an active session.
     */
    private long graphicSessionID;
    private String vncHost;
    private String pathAlias;
    private int pathRemovable;
	private String shareUserList;
    private Boolean isShareUser;
    private String remoteJobid;
    private String fromHostCluster;
    private String sourceClusterName;
    private String exeHostClusterName;
    private int jobNameIndex;
    private int applicationIndex;
    /**
     * Read from the row only for FLOW jobs; otherwise it stays null.
     */
    private String flowCurrentVersionState;
    
    //time
    private Date submitTime;
    /**
     * getSubmitTime treats this as epoch milliseconds when it builds submitTime.
     */
    private long submitTimeGMT;
    private Date startTime;
    private long startTimeGMT;
    private Date currentTime;
    /**
     * -1 marks these GMT values as unset; only their own getters and setters touch them.
     */
    private long currentTimeGMT = -1L;
    private Date endTime;
    private long endTimeGMT;
    private Date suspendedTime;
    private long suspendedTimeGMT = -1L;
    private Date estimatedStartTime;
    private long estimatedStartTimeGMT = -1L;
    private Date estimatedEndTime;
    private long estimatedEndTimeGMT = -1L;
    private Date pendingTimeLimit;
    private long pendingTimeLimitGMT = -1L;
    private Date runningTimeLimit;
    private long runningTimeLimitGMT = -1L;
    /**
     * -1 until set; for PEND rows the constructor turns 0 or -1 into 0.
     */
    private int pendLimit = -1;
    private int runLimit;
    private long runTime;
    private long remainingTime;
    private long estimatedRunTime;
    private int duration;
    /**
     * Written by getDeleteTime whenever an end time is known, and by setDeleteTime.
     */
    private Date deleteTime;
    private String prevJobStatus;
    private int slotsNum;
    private boolean hasDependency = false;
    private boolean resubmitable = false;
    private boolean rerunable = false;
    
    //affinity info
    private JobAffinity jobAffInfo;
    //affinity allocation list
    private List<JobAffinityAllocation> jobAffAllocationList;
    
    private String eodSessionSatus;
    private boolean tsFlag;
    private boolean hasFairShares = false;
    private String cpuEfficiency;
    private String container;
    
    /**
     * getAttribute converts the caller's text with ATTRIBUTE.valueOf, so the text must match a
     * constant exactly, including the spellings SUBMITED_TIME and JOB_DISCRIPTION.
     */
    public enum ATTRIBUTE {
        JOB_ID,   	    
        JOB_TYPE,   	    
        JOB_NAME,
        JOB_STATUS,	
        APPLICATION_TYPE,
        SUBMITED_TIME,   
        ENDED_TIME,
        SUBMISSION_USER,    
        JOB_NOTIFICATION,
        JOB_DIRECTORY,
        JOB_DISCRIPTION,
        EXTERNAL_STATUS,
        PRIORITY,
        SUBMISSION_HOST,
        CONSOLE_SUPPORT,
        QUEUE,
        EXECUTION_HOST,
        REQUESTED_HOST,
        STARTED_TIME,
        PURGE_TIME,
        COMMAND,
        RUN_TIME,
        RUNLIMIT,
        ESTIMATED_START_TIME,
        ESTIMATED_END_TIME,
        REMAINING_TIME,
        ESTIMATED_RUN_TIME,
        MEMORY,
        SWAP,
        THREAD_NUMBER,
        PROCESS_GROUP_ID,
        PROCESS_ID,
        INPUT_FILE,
        OUTPUT_FILE,
        PROJECT_NAME,
        RES_REQ,
        PENDING_REASON,
        CURRENT_WORKING_DIRECTORY,
        EXECUTION_WORKING_DIRECTORY,
        PROFILE_NAME,
        REQUIRED_PROCESSOR_NUMBER,
        SUSPEND_TIME,
        PENDLIMIT,
        PREV_JOB_STATUS,
		REMOTE_JOBID,
        FROM_HOST_CLUSTER,
        SOURCE_CLUSTER_NAME,
        EXECUTION_CLUSTER_NAME,
        GROUP_NAME,
        CONTAINER,
        NUM_SLOTS
    }

    /**
     * Leaves every field at its default, with jobId null, so getId returns the plain id field
     * until a JobId is set.
     */
    public Job() {
    }
    
    /**
     * Reads one joined row, and every column named below must be present. Order matters: the run
     * and pend limits and the active-graphic test compare raw status text such as RUN, which
     * setJobStatus replaces only near the end.
     */
    public Job(ResultSet rs) throws Exception {   	
        DBHelper dbHelper = DBHelper.getInstance();
        id 		  = rs.getInt(dbHelper.convertColumnName("JOB_ID"));
        // For example, id 123 gives "123".
        idString = id + "";
        // The array index goes in as text and is parsed back into jobId, so jobId.jobArrayIndex
        // equals the row's JOB_ARRAY_INDEX.
        indexId = String.valueOf(rs.getInt(dbHelper.convertColumnName("JOB_ARRAY_INDEX")));
        minIndex = String.valueOf(rs.getInt(dbHelper.convertColumnName("MIN_INDEX")));
        jobId = new JobId();
        jobId.jobArrayId = id;
        jobId.jobArrayIndex = Integer.valueOf(indexId);
        // PostgreSQL returns the full name as a string, and substring(0, length) keeps all of it.
        // Other sources return a Clob, which is read whole from position 1, because JDBC Clob
        // positions start at 1.
        if(DataSourceType.POSTGRESQL.equals(dbHelper.getDataSourceType())){
        	String str = rs.getString(dbHelper.convertColumnName("JOB_NAME_FULL"));
        	if(str != null) {
        		long len = str.length();
        		jobName = str.substring(0, (int)len);
        	} else {
        		jobName = "";
        	}
        }
        else{
        	Clob clob = rs.getClob("JOB_NAME_FULL");
        	if(clob != null) {
        		long len = clob.length();
        		jobName = clob.getSubString(1, (int)len);
        	} else {
        		jobName = "";
        	}
        }
        // A null or empty full name falls back to the shorter JOB_NAME column.
        if ("".equals(jobName))
        {
        	jobName = rs.getString(dbHelper.convertColumnName("JOB_NAME"));
        }
        clusterName = rs.getString(dbHelper.convertColumnName("CLUSTER_NAME"));
        
        // status
        pend = rs.getInt(dbHelper.convertColumnName("PEND"));
        run = rs.getInt(dbHelper.convertColumnName("RUN"));
        susp = rs.getInt(dbHelper.convertColumnName("SUSP"));
        exited = rs.getInt(dbHelper.convertColumnName("EXITED"));
        done = rs.getInt(dbHelper.convertColumnName("DONE"));
        user = rs.getString(dbHelper.convertColumnName("USER_NAME"));
       
        // time
        submitTimeGMT = rs.getLong(dbHelper.convertColumnName("CREATE_TIME_GMT"));
        startTimeGMT = rs.getLong(dbHelper.convertColumnName("START_TIME_GMT"));
        endTimeGMT = rs.getLong(dbHelper.convertColumnName("END_TIME_GMT"));
        // resource
        queue = rs.getString(dbHelper.convertColumnName("QUEUE_NAME"));
        priority = rs.getInt(dbHelper.convertColumnName("JOBPRIORITY"));
        fromHost = rs.getString(dbHelper.convertColumnName("FROM_HOST"));
        command = rs.getString(dbHelper.convertColumnName("COMMAND"));
        
        mem = rs.getLong(dbHelper.convertColumnName("MEM"));
        swap = rs.getLong(dbHelper.convertColumnName("SWAP"));
        nthreads = rs.getInt(dbHelper.convertColumnName("NTHREADS"));
        // For example, 101,102 becomes 101 102.
        pidStr = rs.getString(dbHelper.convertColumnName("PIDSTR"));
        if (pidStr != null) {
	        pidStr = pidStr.replaceAll(",", " ");
        }	        

	        pgidStr = rs.getString(dbHelper.convertColumnName("PGIDSTR"));
	        if (pgidStr != null) {
		        pgidStr = pgidStr.replaceAll(",", " ");
	        }
	       
        infile = rs.getString(dbHelper.convertColumnName("IN_FILES"));
        outfile = rs.getString(dbHelper.convertColumnName("OUT_FILES"));
        projectName = rs.getString(dbHelper.convertColumnName("PROJECT_NAME"));
        pendReason = rs.getString(dbHelper.convertColumnName("PEND_REASONS"));
        
        resReq = rs.getString(dbHelper.convertColumnName("RES_REQ"));
        
        cwd = rs.getString(dbHelper.convertColumnName("CWD"));
        // HOME is the only variable substituted in cwd and execCwd.
        List<String> varNameList =  new ArrayList();
        varNameList.add("HOME");
        if(cwd != null && user != null){
        	// Only a relative, non-Windows path that does not already start with $HOME and that
        	// contains a colon gets a $HOME prefix. For example, proj:run becomes $HOME, the
        	// server's File.separator, then proj:run, while proj/run stays as it is.
        	if(!CommonUtil.isWindowsFilePathFormat(cwd) && !cwd.startsWith("$HOME") && !FileUtils.getFile(cwd).isAbsolute()){
                if(cwd.indexOf(":") != -1){
                    cwd = "$HOME" + File.separator + cwd;
                }
            }
        	// Runs only when both cwd and user are non-null, so a row without a user keeps any
        	// literal $HOME text.
        	if (cwd.startsWith("$HOME")){
                cwd = WorkloadVariableServiceImpl.getInstance().substituteVar(cwd, user,varNameList);
        	}
        }
        execCwd = rs.getString(dbHelper.convertColumnName("EXEC_CWD"));
        // Unlike cwd, execCwd gets no colon-based prefix; only an existing $HOME prefix is
        // substituted.
        if(execCwd != null && execCwd.startsWith("$HOME") && user != null){
            execCwd = WorkloadVariableServiceImpl.getInstance().substituteVar(execCwd, user,varNameList);
            
        }
        app = rs.getString(dbHelper.convertColumnName("APPLICATION"));
        setNumProcessors(rs.getInt(dbHelper.convertColumnName("NUM_PROCESSORS")));
        submitTime = rs.getTimestamp(dbHelper.convertColumnName("SUBMIT_TIME"));
        askedHostsStr = rs.getString(dbHelper.convertColumnName("ASKHOSTSTR"));
        String exitStatus = rs.getString(dbHelper.convertColumnName("EXIT_STATUS"));
        // A non-numeric EXIT_STATUS makes parseInt throw NumberFormatException, which leaves the
        // constructor.
        if (null != exitStatus)
        {
            this.exitStatus = Integer.parseInt(exitStatus);
            // A raw 0 stays 0. Otherwise a nonzero second byte wins: 256 gives (256>>8)&0xFF = 1.
            // If that byte is zero, the low seven bits are used: 9 gives 9, and 137 gives 137 &
            // 0x7F = 9.
            if (0 != this.exitStatus)
            {
                if (0 != ((this.exitStatus >> 8) & (0xFF)))
                {
                    this.exitStatus = ((this.exitStatus >> 8) & (0xFF));
                }
                else
                {
                    this.exitStatus = (this.exitStatus  & (0x7F));
                }
            }
        }
        
        extStatus = rs.getString(dbHelper.convertColumnName("EXT_STATUS"));
        
        endTime = rs.getTimestamp(dbHelper.convertColumnName("END_TIME"));
        startTime = rs.getTimestamp(dbHelper.convertColumnName("START_TIME"));
        jobStatus = rs.getString(dbHelper.convertColumnName("JOB_STATUS_STR"));
        pendLimit = rs.getInt(dbHelper.convertColumnName("PENDLIMIT"));
        runLimit = rs.getInt(dbHelper.convertColumnName("RUNLIMIT"));
        // Tests the unmapped status text. Only RUN rows with a start time get a running limit
        // date, and only PEND rows with a submit time get a pending one; all other rows keep both
        // dates null.
        if("RUN".equals(jobStatus) && null != startTime){
            // Both 0 and -1 mean no limit: the date stays null and runLimit is stored as 0.
            if(runLimit != 0 && runLimit != -1){
            	// runLimit is in seconds. The 1000L keeps the millisecond product in long, so 3600
            	// lands one hour after the start time.
            	runningTimeLimit = new Date(startTime.getTime() + runLimit*1000L);
            }
            else{
            	runningTimeLimit = null;
            	runLimit = 0;
            }
        }
        if("PEND".equals(jobStatus) && null != submitTime){
            // For example, pendLimit 600 puts the pending limit ten minutes after submission.
            if(pendLimit != 0 && pendLimit != -1){
                pendingTimeLimit = new Date(submitTime.getTime() + pendLimit*1000L);
            }
            else{
                pendingTimeLimit = null ;
                pendLimit = 0;
            }
        }
        
        application = rs.getString(dbHelper.convertColumnName("APPLICATION_NAME"));
        if (null != application)
        {
            // a four-part application name carries the template type and form name
            String[] appArray = application.split(":");
            // For example, a:b:c:d becomes application a:d, template type c and form name d. Names
            // with any other number of parts stay unchanged and leave both extra fields null.
            if (null != appArray && appArray.length == 4)
            {
                application = appArray[0] + ":" + appArray[3];
                appTemplateType = appArray[2];
                appFormName = appArray[3];
            }
            
        }
        
        // Used by getDeleteTime as the time to live for finished array jobs unless it is -1.
        duration = rs.getInt(dbHelper.convertColumnName("DURATION"));
        
        path = rs.getString(dbHelper.convertColumnName("PATH"));
        
        pathRemovable = rs.getInt(dbHelper.convertColumnName("PATH_REMOVABLE"));
        
        // Graphic data is resolved only when PATH_REMOVABLE is 1; other rows keep graphicJob and
        // activeGraphicJob false and graphicSessionID 0.
        if(pathRemovable == 1){
        	// A session found for this path and job id takes precedence over the row's stored
        	// session id and host.
        	VNCSession vncSession = VNCSessionHelper.getInstance().updateVNCInformationForJob(path, id);
        	
        	if(vncSession != null){
        		graphicSessionID = Long.valueOf(vncSession.getSid());
        		vncHost = vncSession.getHost();
        	}
        	else{
        		graphicSessionID = rs.getLong(dbHelper.convertColumnName("GRAPHIC_SESSION_ID"));
          		// Moving 0 to -99 puts such rows below the -1 threshold tested next, so they count
          		// as neither graphic nor active.
          		if(0 == graphicSessionID){
          			graphicSessionID = -99;
          		}

          		vncHost = rs.getString(dbHelper.convertColumnName("GRAPHIC_HOST"));
        	}
            // Active needs a host, a non-negative id and a raw status of RUN, USUSP or SSUSP; a
            // pending or finished graphic job stays inactive.
            if (null != vncHost &&graphicSessionID >= 0 )
            {
                if ( "RUN".equals(jobStatus) || "USUSP".equals(jobStatus)
                    || "SSUSP".equals(jobStatus))
                {
                    setActiveGraphicJob(true);
                }
            }
            
            // Ids -1 and 5 qualify as graphic; -99 does not.
            if (graphicSessionID >= -1 )
            {
                setGraphicJob(true);
            }
            
            //DCV sessions are not displayed as active
            if(vncSession != null  && ("DCVClient".equals(vncSession.getType()) || "DCV".equals(appTemplateType))){
            	setActiveGraphicJob(false);
            }
            
        }
        
        exHostsStr = rs.getString(dbHelper.convertColumnName("EXEC_HOSTS"));
        pathAlias = rs.getString(dbHelper.convertColumnName("PATH_ALIAS"));
        jobGroup = rs.getString(dbHelper.convertColumnName("GROUP_NAME"));
        description = rs.getString(dbHelper.convertColumnName("DESCRIPTION"));
        runTime = rs.getInt(dbHelper.convertColumnName("RUNTIME"));        
        jobType = rs.getString(dbHelper.convertColumnName("WORKLOAD_TYPE"));
        jobNotification = rs.getString(dbHelper.convertColumnName("NOTIFICATION"));
        shareUserList = rs.getString(dbHelper.convertColumnName("SHARE_USER_LIST"));
        // EXEC_HOSTS is read again here for the cluster label; only a host list containing @ names
        // a forwarding target.
        String exHostCluster = rs.getString(dbHelper.convertColumnName("EXEC_HOSTS"));
        String fromHostCluster = rs.getString(dbHelper.convertColumnName("FROM_HOST_CLUSTER"));
        // Both names start as the job's own cluster, and the branches below override at most one
        // of them.
        sourceClusterName = exeHostClusterName = this.clusterName;
        // The local fromHostCluster hides the field, so the field is written through this.
        // FROM_HOST_CLUSTER clusterB gives "Received from clusterB". If it is empty and EXEC_HOSTS
        // is hostA@clusterC, the label is "Forwarded to clusterC". Hosts without @ leave the field
        // null, and both empty gives "".
        if(null != fromHostCluster && !fromHostCluster.equals("")){
        	this.fromHostCluster = "Received from " + fromHostCluster;
        	sourceClusterName = fromHostCluster;
        }else{
        	if(null != exHostCluster && !exHostCluster.equals("")){
        		String formatexCluster = formatremoteCluster(exHostCluster);
        		if(null != formatexCluster && !formatexCluster.equals("")){
        			this.fromHostCluster = "Forwarded to " + formatexCluster;
        			exeHostClusterName = formatexCluster;
        		}
        	}else{
        		this.fromHostCluster = "";
        	}
        }
        
        suspendedTime = rs.getTimestamp(dbHelper.convertColumnName("SUSPEND_TIME"));
        prevJobStatus = rs.getString(dbHelper.convertColumnName("PREV_JOB_STATUS"));
        //map dynamic status for GUI
        setJobStatus(WorkloadUtil.mapDynamicStatus(jobStatus));
        setSlotsNum(rs.getInt(dbHelper.convertColumnName("NUM_SLOTS")));
        // Keyed by the APPLICATION value read above, so app must be assigned first.
        setContainer(AppContainerUtil.getAppContainerInfo().get(app));
        if("FLOW".equals(jobType)){
            setFlowCurrentVersionState(rs.getString(dbHelper.convertColumnName("FLOW_CURRENT_VERSION_STATE")));
        }
    }
    
    
    /**
     * Enum.valueOf throws IllegalArgumentException for text that names no constant and
     * NullPointerException for null. FROM_HOST_CLUSTER has no case and yields null. Values come
     * through the getters, so their encoding, defaults and field rewrites apply here too.
     */
    public String getAttribute(String name) {
        String value = null;
        
        switch (ATTRIBUTE.valueOf(name)) {
 
        case JOB_ID:
            value = String.valueOf(getId());
            break;
        case JOB_TYPE:
            value = getJobType();
            break;
        case JOB_NAME:
            value = getJobName();
            break;
        case JOB_STATUS:
            value = getJobStatus();
            break;  
        case APPLICATION_TYPE:
    	value = getApplication();
    	break;  
        case SUBMITED_TIME:
            // Each call builds a new SimpleDateFormat in the default time zone, with a 24-hour
            // clock; a missing date yields null.
            value = (null == getSubmitTime()) ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getSubmitTime());
            break;
        case ENDED_TIME:
            value = (null == getEndTime()) ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getEndTime());
            break;
        case SUBMISSION_USER:
            value = getUser();
            break;
        case JOB_NOTIFICATION:
            value = getJobNotification();
            break;    
        case JOB_DIRECTORY:
            value = getPath();
            break;
            
        case JOB_DISCRIPTION:
            value = getDescription();
            break;
            
        case EXTERNAL_STATUS:
            value = getExtStatus();
            break;
        case PRIORITY:
            // getPriority stores -1 in place of 0, so any priority of 0 or below yields null
            // rather than a number.
            value = (getPriority() <= 0) ? null : String
                    .valueOf(getPriority());
            break;
        case SUBMISSION_HOST:
            value = getFromHost();
            break;
        case CONSOLE_SUPPORT:
            value = String.valueOf(isGraphicJob());
            break;
        case QUEUE:
            value = getQueue();
            break;
        case EXECUTION_HOST:
            value = getExHostsStr();
            break;
        case REQUESTED_HOST:
            value = getAskedHostsStr();
            break;
        case STARTED_TIME:
            value = (null == getStartTime()) ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getStartTime());
            break;
        case PURGE_TIME:
            // Computed on each call by getDeleteTime, which also reads the time-to-live setting
            // again.
            value = (null == getDeleteTime()) ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getDeleteTime());
            break;
        case COMMAND:
            value = getCommand();
            break;    
        case RUN_TIME:
            value = String.valueOf(getRunTime());
            break; 
        case RUNLIMIT:
        	value = String.valueOf(getRunLimit());
        	break;
        case ESTIMATED_START_TIME:
        	// Unlike the formatted times above, these use Date.toString, and an unset value gives
        	// the text null instead of null itself.
        	value = String.valueOf(getEstimatedStartTime());
        	break;
        case ESTIMATED_END_TIME:
        	value = String.valueOf(getEstimatedEndTime());
        	break;
        case REMAINING_TIME:
        	value = String.valueOf(getRemainingTime());
        	break;
        case ESTIMATED_RUN_TIME:
        	value = String.valueOf(getEstimatedRunTime());
        	break;
        case MEMORY:
        	value = String.valueOf(getMem());
        	break;
        case SWAP:
        	value = String.valueOf(getSwap());
        	break;
        case THREAD_NUMBER:
        	value = String.valueOf(getNthreads());
        	break;
        case PROCESS_GROUP_ID:
        	value = getPgidStr();
        	break;
        case PROCESS_ID:
        	value = getPidStr();
        	break;
        case INPUT_FILE:
        	value = getInfile();
        	break;
        case OUTPUT_FILE:
        	value = getOutfile();
        	break;
        case RES_REQ:
        	value = resReq;
        	break;    
        case PROJECT_NAME:
        	value = getProjectName();
        	break;
        case PENDING_REASON:
        	value = getPendReason();
        	break;     
        case CURRENT_WORKING_DIRECTORY:
        	value = getCwd();
        	break;
        case EXECUTION_WORKING_DIRECTORY:
        	value = getExecCwd();
        	break;
        case PROFILE_NAME:
        	value = getApp();
        	break;
        case REQUIRED_PROCESSOR_NUMBER:
        	value = String.valueOf(getNumProcessors());
        	break;
        case SUSPEND_TIME:
        	value = (null == getSuspendedTime()) ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getSuspendedTime());
            break;
        case PENDLIMIT:
        	value = String.valueOf(getPendLimit());
        	break; 
        case PREV_JOB_STATUS:
        	value = getPrevJobStatus();
        	break;
        case REMOTE_JOBID:
        	// String.valueOf turns a missing remote id or cluster name into the text null.
        	value = String.valueOf(getRemoteJobid());
        	break;
        case SOURCE_CLUSTER_NAME:
        	value = String.valueOf(getsourceClusterName());
        	break;
        case EXECUTION_CLUSTER_NAME:
        	value = String.valueOf(getexeHostClusterName());
        	break; 
        case NUM_SLOTS:
        	value = String.valueOf(getSlotsNum());
        	break;
		case GROUP_NAME:
			value = getJobGroup();
			break;
        case CONTAINER:
        	value = getContainer();
        	break;
        default:
            break;
        }
        

        return value;
    }
    
    /**
     * True when bit 0x1 or 0x2 is set: status 2 gives true and status 4 gives false. Bit 0x2 is
     * also tested by IS_SUSP, so status 2 is both pending and suspended.
     */
    public boolean IS_PEND() {
        return ((status & 1) 
            | (status & 2)) > 0;
    }

    /**
     * Any of bits 0x4, 0x8 or 0x10. Bits 0x8 and 0x10 also count in IS_SUSP, so status 8 is both
     * started and suspended.
     */
    public boolean IS_START() {
        return ((status & 4)
            | (status & 8)
            | (status & 0x10)) > 0;
    }

    /**
     * For example, status 192 sets 0x40 and counts as finished.
     */
    public boolean IS_FINISH() {
        return ((status & 0x20)
            | (status & 0x40)) > 0;
    }

    public boolean IS_SUSP() {
        return ((status & 2)
            | (status & 8)
            | (status & 0x10)) > 0;
    }

    /**
     * Status 192 also sets 0x80, so it is finished and post-done at once.
     */
    public boolean IS_POST_DONE() {
        return ((status & 0x80) == 0x80);
    }

    public boolean IS_POST_ERR() {
        return ((status & 0x100) == 0x100);
    }

    /**
     * The non-short-circuit | evaluates both tests; either bit is enough.
     */
    public boolean IS_POST_FINISH() {
        return (IS_POST_DONE() | IS_POST_ERR());
    }

    /**
     * With jobStatus set, this returns getJobStatus, which may rewrite it. Otherwise it maps whole
     * status values, not single bits, so an unlisted combination such as 3 falls to EXIT, and 516
     * gives PENDING.
     */
    public String getStatusStr() {
    	if (null == jobStatus)
    	{
            switch (status) {
            
            case 0:
                return "NULL";
                
            case 1:
            	return "PENDING";
            
            case 2:
            	return "SUSPENDED";
            
            case 4:
            	return "RUNNING";
            	
            case 8:
            	return "SUSPENDED";
            	
            case 16:
            	return "SUSPENDED";
            	
            case 32:
                if ((reasons & 2) != 0) {
                    return "EXIT";
                } else {
                    return "EXIT";
                }

            case 64:
            case 192:
            case 320:
            case 576:
                return "DONE";

            case 516:
                return "PENDING";

            case 65536:
                return "EXIT";

            case 131072:
                return "KILLED";
            
            default:
            	return "EXIT";
            }
    	}
        else
        {
        	return this.getJobStatus();
        }
    } 
    
    /**
     * Uses the same whole-value table as getStatusStr, but returns short codes and ignores
     * jobStatus. For example, 2 gives PSUSP and 8 gives SSUSP, where getStatusStr gives SUSPENDED
     * for both.
     */
    public String mapStatusIntToString() {
        switch (status) {
        
        case 0:
            return "NULL";
            
        case 1:
        	return "PEND";
        
        case 2:
        	return "PSUSP";
        
        case 4:
        	return "RUN";
        	
        case 8:
        	return "SSUSP";
        	
        case 16:
        	return "USUSP";
        	
        case 32:
            if ((reasons & 2) != 0) {
                return "EXIT";
            } else {
                return "EXIT";
            }

        case 64:
        case 192:
        case 320:
        case 576:
            return "DONE";

        case 516:
            return "PEND";

        case 65536:
            return "EXIT";

        case 131072:
            return "KILLED";
        
        default:
        	return "EXIT";
        }
    } 
    /**
     * Reads the type field from setType, while getType derives its number from jobType, so the two
     * can disagree.
     */
    public String getTypeStr()
    {
    	switch (type)
    	{
    		case 1:
    			return "Job";
    		case 2:
    			return "Group";
    		case 3:
    			return "Array";
    		case 4:
    			return "Flow";
    		default:
    			return "Error";
    			
    	}
    }
    
    public JobId getJobId()
    {
    	return this.jobId;
    }
    
    public void setJobId(JobId jobId)
    {
    	this.jobId = jobId;
    }
 
    public String getUser() {
        return user;
    }
 
    public void setUser(String user) {
        this.user = user;
    }
 
    public int getStatus() {
        return status;
    }
 
    public void setStatus(int status) {
        this.status = status;
    }
 
    /**
     * Derived from jobType on every call, never from the type field. WorkloadType.valueOf throws
     * IllegalArgumentException for text that names no constant and NullPointerException when
     * jobType is null.
     */
    public int getType() {
    	WorkloadType workloadType = WorkloadType.valueOf(jobType);
        switch (workloadType) {
        case JOB: 
            return 1;
        case FLOW_JOB:
        	return 5;
        case GROUP:
            return 2;
        case ARRAY:
            return 3;
        case FLOW:
        	return 4;
        default:
            return 0;
        }
    }
 
    public void setType(int type) {
        this.type = type;
    }
 
    public String getResReq()
	{
	    return this.resReq;
	}

    public String getUserGroup()
    {
        return this.userGroup;
    }

    public String getQueue() {
        return queue;
    }
 
    public void setQueue(String queue) {
        this.queue = queue;
    }
 
    public Date getSubmitTime() {
    	// Builds and caches the Date from submitTimeGMT when only the epoch value is known; a GMT
    	// value of 0 or less leaves it null.
    	if(null == submitTime && submitTimeGMT > 0){
    		submitTime = new Date(submitTimeGMT);
    	}
        return submitTime;
    }
 
    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }
 
    public Date getStartTime() {
        return startTime;
    }
 
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
 
    public Date getEndTime() {
        return endTime;
    }
 
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
 
    public String[] getExHosts() {
        return exHosts;
    }
 
    public void setExHosts(String[] exHosts) {
        // Copies the array so the caller's later changes do not reach this job, but getExHosts
        // hands out the stored array itself. A null argument throws NullPointerException at
        // exHosts.length.
        this.exHosts = new String[exHosts.length];
        System.arraycopy(exHosts, 0, this.exHosts, 0, exHosts.length);
    }
 
    public int getPriority() {
    	// Stores -1 in place of 0, so a value set by setPriority(0) is gone after the first read.
    	if(0 == priority){
    		priority = -1;
    	}
        return priority;
    }
 
    public void setPriority(int priority) {
        this.priority = priority;
    }
 
    public String getFromHost() {
        return fromHost;
    }
 
    public void setFromHost(String fromHost) {
        this.fromHost = fromHost;
    }
 
    public String getCommand() {
    	// With configuration read from the database the raw value is returned. Only otherwise,
    	// with GUI security on, is it passed through XSS.encodeString. The other text getters
    	// follow the same order.
    	if (GuiHelper.getInstance().isReadConfFromDB()) {
    		return command;
    	}
    	if(SecurityResource.getInstance().isEnableGUISecurity()){
    		return XSS.encodeString("command", command,"Job.class");
    	}
        return command;
    }
 
    public void setCommand(String command) {
        this.command = command;
    }
 
    public int getPend() {
        return pend;
    }
 
    public void setPend(int pend) {
        this.pend = pend; 
    }
 
    public int getRun() {
        return run;
    }
 
    public void setRun(int run) {
        this.run = run;
    }
 
    public int getExited() {
        return exited;
    }
 
    public void setExited(int exited) {
        this.exited = exited;
    }
 
    public int getDone() {
        return done;
    }
 
    public void setDone(int done) {
        this.done = done;
    }
 
    public int getSusp() {
        return susp;
    }
 
    public void setSusp(int susp) {
        this.susp = susp;
    }
 
    public int getReasons() {
        return reasons;
    }
 
    public void setReasons(int reasons) {
        this.reasons = reasons;
    }
 
    public int getNthreads() {
        return nthreads;
    }
 
    public void setNthreads(int nthreads) {
        this.nthreads = nthreads;
    }
 
    public int[] getPgid() {
        // Returns an empty array rather than null, but a set array is returned without copying.
        return null == pgid ? new int[0] : pgid;
    }
 
    public void setPgid(int[] pgid) {
        this.pgid = new int[pgid.length];
        System.arraycopy(pgid, 0, this.pgid, 0, pgid.length);
    }
 
    public int[] getPid() {
        return null == pid ? new int[0] : pid;
    }
 
    public void setPid(int[] pid) {
        this.pid = new int[pid.length];
        System.arraycopy(pid, 0, this.pid, 0, pid.length);
    }
    
    public String getInfile() {
        return infile;
    }
 
    public void setInfile(String infile) {
        this.infile = infile;
    }
 
    public String getOutfile() {
        return outfile;
    }
 
    public void setOutfile(String outfile) {
        this.outfile = outfile;
    }
 
    
    public String getProjectName()
    {
        return projectName;
    }
 
    public void setProjectName(String projectName)
    {
        this.projectName = projectName;
    }

    public String getPendReason() {
    	// Removes newlines from the stored field itself; for example, a newline b becomes ab.
    	if (pendReason != null) {
			pendReason = pendReason.replaceAll("\n","");
		}
    	return pendReason;
    }
 
    public void setPendReason(String pendReason) {
        this.pendReason = pendReason;
    }
    
    /**
     * Any leading $HOME was already substituted by the constructor.
     */
    public String getCwd() {
    	if (GuiHelper.getInstance().isReadConfFromDB()) {
    		return cwd;
    	}
    	if(SecurityResource.getInstance().isEnableGUISecurity()){
    		return XSS.encodeString("jobcwd", cwd,"Job.class");
    	}
        return cwd;
    }
 
    public void setCwd(String cwd) {
        this.cwd = cwd;
    }
    
    public String getExecCwd() {
    	if (GuiHelper.getInstance().isReadConfFromDB()) {
    		return execCwd;
    	}
    	if(SecurityResource.getInstance().isEnableGUISecurity()){
    		return XSS.encodeString("jobexec_cwd", execCwd,"Job.class");
    	}
        return execCwd;
    }
 
    public void setExecCwd(String execCwd) {
        this.execCwd = execCwd;
    }
       
    public String getJobNotification()
    {
        // Stores "no" as the default, so toString shows it only after this getter has run.
        if(null == jobNotification)
        {
            jobNotification = "no";
        }
        return jobNotification;
    }
 
    public void setJobNotification(String jobNotification)
    {
        this.jobNotification = jobNotification;
    }
    
    public String[] getAskedHosts() {
        return askedHosts;
    }
 
    public void setAskedHosts(String[] askedHosts) {
        this.askedHosts = new String[askedHosts.length];
        System.arraycopy(askedHosts, 0, this.askedHosts, 0, askedHosts.length);
    }
    
    public String getApp() {
        return app;
    }
    
    public void setApp(String app) {
        this.app = app;
    }
 
    public int getNumProcessors() {
        return numProcessors;
    }
 
    public void setNumProcessors(int numProcessors) {
        this.numProcessors = numProcessors;
    }
    
    public boolean isGraphicJob()
    {
        return graphicJob;
    }
 
    public void setGraphicJob(boolean graphicJob)
    {
        this.graphicJob = graphicJob;
    }
    
    /**
     * Fills jobStatus from the numeric status when it is absent, then rewrites and stores display
     * forms. Text containing DONE+ becomes DONE, PERR becomes EXIT and RUN becomes RUNNING. Later
     * reads, getStatusStr included, therefore see RUNNING and never RUN.
     */
    public String getJobStatus()
    {            
    	if (null == jobStatus){
    		jobStatus =  getStatusStr();
    	}
        if (jobStatus.indexOf("DONE+") != -1)
            jobStatus = "DONE";
        else if ("PERR".equals(jobStatus))
            jobStatus = "EXIT";
        else if ("RUN".equals(jobStatus))
            jobStatus = "RUNNING";
        return jobStatus;
    }
 
    public void setJobStatus(String jobStatus)
    {
        this.jobStatus = jobStatus;
    }
    
    public int getId()
    {
    	// A value from setId is replaced here on the next read whenever jobId is set.
    	if (null != jobId)
    	{
    		id = jobId.jobArrayId;
    	}
        return id;
    }
 
    public void setId(int id)
    {
        this.id = id;
    }
 
    public String getJobType()
    {
        return jobType;
    }
 
    public void setJobType(String jobType)
    {
        this.jobType = jobType;
    }

	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public String getMinIndex() {
		return minIndex;
	}

	public void setMinIndex(String minIndex) {
		this.minIndex = minIndex;
	}

	public String getPgidStr() {
		return pgidStr;
	}

	public void setPgidStr(String pgidStr) {
		this.pgidStr = pgidStr;
	}

	public String getPidStr() {
		return pidStr;
	}

	public void setPidStr(String pidStr) {
		
		this.pidStr = pidStr;
	}

    /**
     * For four-part names this is the first and last parts joined by a colon.
     */
    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }


    /**
     * Holds the decoded code from the constructor, not the raw EXIT_STATUS value.
     */
    public int getExitStatus()
    {
        return exitStatus;
    }


    public void setExitStatus(int exitStatus)
    {
        this.exitStatus = exitStatus;
    }


    public boolean isHasControlPermission()
    {
        return hasControlPermission;
    }


    public void setHasControlPermission(boolean hasControlPermission)
    {
        this.hasControlPermission = hasControlPermission;
    }


    public void setExtStatus(String extStatus)
    {
        this.extStatus = extStatus;
    }


    public String getExtStatus()
    {
        return extStatus;
    }
    
   public String getJobName()
   {
	   // A blank name is replaced by the raw command field and stored, so toString shows the
	   // command afterwards. Encoding then applies to whichever text remains.
	   if (null == jobName || "".equals(jobName.trim())){
		   jobName = command;
	   }
	   
	   if (GuiHelper.getInstance().isReadConfFromDB()) {
    		return jobName;
    	}
	   
		if(SecurityResource.getInstance().isEnableGUISecurity()){
			return XSS.encodeString("jobName", jobName,"Job.class");
		}
	   
       return jobName;
   } 
    
   public void setJobName(String jobName)
   {
       this.jobName = jobName;
   }

   public boolean getFromOwnFlowDefinition()
   {
      return fromOwnFlowDefinition;
   }

   public void setFromOwnFlowDefinition(boolean isFromOwnFlowDefinition)
   {
       this.fromOwnFlowDefinition = isFromOwnFlowDefinition;
   }

   public String getExHostsStr()
   {
       return exHostsStr;
   }

   public void setExHostsStr(String exHostsStr)
   {
       this.exHostsStr = exHostsStr;
   }
        
   public String getFromHostCluster() {
       return fromHostCluster;
   }

   public void setFromHostCluster(String fromHostCluster){
       this.fromHostCluster = fromHostCluster;	   
   }

   public String getsourceClusterName() {
	   return sourceClusterName;
   }

   public void setsourceClusterName(String srcClusterName){
	   this.sourceClusterName = srcClusterName;	   
   }

   public String getexeHostClusterName() {
	   return exeHostClusterName;
   }

   public void setexeHostClusterName(String exHostClusterName){
	   this.exeHostClusterName = exHostClusterName;	   
   }

   public String getAskedHostsStr()
   {
	   return askedHostsStr;
   }
    
   public void setAskedHostsStr(String askedHostsStr)
   {
	   this.askedHostsStr = askedHostsStr;
   }
   
   public void setJobGroup(String jobGroup)
   {
	   this.jobGroup = jobGroup;
   }
    
   public String getJobGroup()
   {
	   return jobGroup;
   }
    
   public String getDescription()
   {
	   if (GuiHelper.getInstance().isReadConfFromDB()) {
    		return description;
    	}
	   	if(SecurityResource.getInstance().isEnableGUISecurity()){
	   		return XSS.encodeString("description", description,"Job.class");
	   	}
       return description;
   }
    
   public void setDescription(String description)
   {
       this.description = description;
   }
   
   public boolean isActiveGraphicJob()
   {
       return activeGraphicJob;
   }
    
   public void setActiveGraphicJob(boolean activeGraphicJob)
   {
       this.activeGraphicJob = activeGraphicJob;
   }
   
   public String getJobUniqId()
   {
	   // Stripping the listed characters keeps the id free of them; a null jobName is appended as
	   // the text null.
	   String name = null;
	   if (null != jobName)
       {
	       // strip special characters from the job name
	       name = jobName.replaceAll("[<>/=?+&(){}!@#$]", "");
       }
	   
       // Tests the field, so a submit time that exists only as submitTimeGMT is left out. With id
       // 123, indexId 0, name myjob and submit time 1000 ms, the result is 1230myjob1000, since
       // int plus String concatenates.
       if(submitTime != null){
    	   jobUniqId = id + indexId + name + getSubmitTime().getTime();
       }
       else{
    	   jobUniqId = id + indexId + name;
       }
       return jobUniqId;
   }
   
   public void setJobUniqId(String jobUniqId)
   {
	   this.jobUniqId = jobUniqId;
   }

   public String getClusterName() {
	   return clusterName;
   }

	public void setClusterName(String clusterName)
	{
		this.clusterName = clusterName;
	}

   public float getCpuTime() {
       return cpuTime;
   }

   
   public void setCpuTime(float cpuTime) {
       this.cpuTime = cpuTime;
   }


   public int getuTime() {
       return uTime;
   }


   public void setuTime(int uTime) {
       this.uTime = uTime;
   }


   public int getsTime() {
       return sTime;
   }


   public void setsTime(int sTime) {
       this.sTime = sTime;
   }


   public String getExecUserName() {
       return execUserName;
   }


   public void setExecUserName(String execUserName) {
       this.execUserName = execUserName;
   }


   public String getExecHome() {
       return execHome;
   }


   public void setExecHome(String execHome) {
       this.execHome = execHome;
   }


   @Override
   public String toString() {
       // Prints fields directly, so values appear without encoding and without the defaults and
       // rewrites the getters apply.
       return "Job [jobUniqId=" + jobUniqId + ", jobId=" + jobId + ", id="
               + id + ", indexId=" + indexId + ", minIndex=" + minIndex
               + ", jobName=" + jobName + ", user=" + user + ", status="
               + status + ", jobStatus=" + jobStatus + ", type=" + type
               + ", jobType=" + jobType + ", queue=" + queue
               + ", submitTime=" + submitTime + ", startTime=" + startTime
               + ", endTime=" + endTime + ", exHosts="
               + Arrays.toString(exHosts) + ", exHostsStr=" + exHostsStr
               + ", priority=" + priority + ", fromHost=" + fromHost
               + ", command=" + command + ", pend=" + pend + ", run=" + run
               + ", exited=" + exited + ", done=" + done + ", susp=" + susp
               + ", reasons=" + reasons + ", mem=" + mem + ", swap=" + swap
               + ", nthreads=" + nthreads + ", pgid=" + Arrays.toString(pgid)
               + ", pid=" + Arrays.toString(pid) + ", pgidStr=" + pgidStr
               + ", pidStr=" + pidStr + ", infile=" + infile + ", outfile="
               + outfile + ", projectName=" + projectName + ", pendReason="
               + pendReason + ", cwd=" + cwd + ", execCwd=" + execCwd
               + ", jobNotification=" + jobNotification + ", askedHosts="
               + Arrays.toString(askedHosts) + ", askedHostsStr="
               + askedHostsStr + ", app=" + app + ", numProcessors="
               + numProcessors + ", graphicJob=" + graphicJob
               + ", activeGraphicJob=" + activeGraphicJob + ", application="
               + application + ", appTemplateType=" + appTemplateType
               + ", appFormName=" + appFormName + ", exitStatus=" + exitStatus
               + ", hasControlPermission=" + hasControlPermission
               + ", extStatus=" + extStatus + ", jobGroup=" + jobGroup
               + ", fromOwnFlowDefinition=" + fromOwnFlowDefinition
               + ", description=" + description + ", runTime=" + runTime
               + ", remainingTime=" + remainingTime + ", estimatedRunTime="
               + estimatedRunTime + ", cpuTime=" + cpuTime + ", uTime="
               + uTime + ", sTime=" + sTime + ", execUserName="
               + execUserName + ", execHome=" + execHome + ", resReq="
               + resReq + ", userGroup=" + userGroup + ", clusterName="
               + clusterName + ", duration=" + duration
               + ", path=" + path + ", submitTimeGMT=" + submitTimeGMT
               + ", startTimeGMT=" + startTimeGMT + ", estimateStartTime="
               + estimatedStartTime + ", estimatedEndTime=" + estimatedEndTime + ", endTimeGMT="
               + endTimeGMT + ", graphicSessionID=" + graphicSessionID
               + ", vncHost=" + vncHost + ", pathAlias=" + pathAlias + ", runLimit="
               + runLimit +  ", deleteTime=" + deleteTime + ", pathRemovable=" 
               + pathRemovable + ", shareUserList=" + shareUserList + ", remoteJobid=" + remoteJobid 
               + ", fromHostCluster=" + fromHostCluster +  ", sourceClusterName=" + sourceClusterName 
               + ", exeHostClusterName=" + exeHostClusterName
               + ", pendLimit=" + pendLimit + ", suspendTime=" + suspendedTime + ", prevJobStatus=" + prevJobStatus 
               + ", jobNameIndex=" + jobNameIndex + ", applicationIndex=" + applicationIndex 
               + ", rerunable=" + rerunable + "]";
   }
   
   public String getPath() {
	   // Same configuration-then-security order as getCommand.
	   if (GuiHelper.getInstance().isReadConfFromDB()) {
   		return path;
   	}
	   
	   	if(SecurityResource.getInstance().isEnableGUISecurity()){
	   		return XSS.encodeString("path", path,"Job.class");
	   	}
	   
       return path;
   }
   public void setPath(String path) {
       this.path = path;
   }
   
   public long getSubmitTimeGMT() {
       return submitTimeGMT;
   }


   public void setSubmitTimeGMT(long submitTimeGMT) {
       this.submitTimeGMT = submitTimeGMT;
   }


   public long getStartTimeGMT() {
       return startTimeGMT;
   }


   public void setStartTimeGMT(long startTimeGMT) {
       this.startTimeGMT = startTimeGMT;
   }


   public long getGraphicSessionID() {
       return graphicSessionID;
   }
   
   /**
    * The int widens to the long field, so ids beyond int range cannot be set here.
    */
   public void setGraphicSessionID(int graphicSessionID) {
       this.graphicSessionID = graphicSessionID;
   }

public String getVncHost() {
       return vncHost;
   }

   public void setVncHost(String vncHost) {
       this.vncHost = vncHost;
   }


	/**
	 * Same encoding order as getPath.
	 */
	public String getPathAlias() {
		if (GuiHelper.getInstance().isReadConfFromDB()) {
    		return pathAlias;
    	}
		
		if(SecurityResource.getInstance().isEnableGUISecurity()){
			return XSS.encodeString("pathAlias", pathAlias,"Job.class");
		}
		
		return pathAlias;
	}

	public void setPathAlias(String pathAlias) {
		this.pathAlias = pathAlias;
	}
	
	/**
	 * For RUN rows the constructor stores 0 when there is no limit.
	 */
	public int getRunLimit(){
		return runLimit;
	}
	
	public void setRunLimit(int runLimit){
		this.runLimit = runLimit;
	}

	public long getEstimatedRunTime() {
		return estimatedRunTime;
	}

	public void setEstimatedRunTime(long estimatedRunTime) {
		this.estimatedRunTime = estimatedRunTime;
	}

	/**
	 * The constructor reads RUNTIME with getInt, so values beyond int range are not available from
	 * a row.
	 */
	public long getRunTime() {
		return runTime;
	}

	public void setRunTime(long runTime) {
		this.runTime = runTime;
	}

	public long getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}
    
    public long getMem() {
        return mem;
    }
    
    public void setMem(long mem) {
        this.mem = mem;
    }
    
    public long getSwap() {
        return swap;
    }
    
    public void setSwap(long swap) {
        this.swap = swap;
    }
    
    public int getMaxNumProcessors() {
        return maxNumProcessors;
    }

    public void setMaxNumProcessors(int maxNumProcessors) {
        this.maxNumProcessors = maxNumProcessors;
    }
    
    /**
     * Time to live in seconds: FINISH_JOB_TIME_TO_LIVE is in days, so 7 gives 7 * 24 * 3600 =
     * 604800. A missing or non-numeric setting falls back to the default.
     */
    public Date getDeleteTime() {
    	int durTime = 0;
    	
		try{
		    durTime = Integer.valueOf(GuiHelper.getInstance().getConfigValue("FINISH_JOB_TIME_TO_LIVE")).intValue() * 24 * 3600;
		}catch(Exception e){
		    // default: two weeks in seconds
		    durTime = 1209600;
		}
		
    	if (null != endTime) {
    		// Array jobs wait until no element is pending, running or suspended. Their own
    		// duration is used unless it is -1, so a duration of 0 is passed as 0.
    		if (getJobType().equals(WorkloadType.ARRAY.toString())) {
    			if (getPend() == 0 && getRun() == 0 && getSusp() == 0)
        			{
	        			Calendar cal = Calendar.getInstance();
	        			cal.setTime(endTime);
	        			// Milliseconds are cleared before the end time and seconds go to
	        			// AppHelper.getDeleteTime.
	        			cal.set(Calendar.MILLISECOND,0);
	    	        	deleteTime = AppHelper.getDeleteTime(cal, (duration != -1)?duration:durTime);
    			}
    			else{
    				// Returns null without touching the stored deleteTime while any element is
    				// still active.
    				return null;
    			}
    		}	
    		else
    		{
		        // if job type is not ArrayJob, use the configured time to live
		        Calendar cal = Calendar.getInstance();
		        cal.setTime(endTime);
		        cal.set(Calendar.MILLISECOND,0);
		        // Non-array jobs always use the configured time to live.
		        deleteTime = AppHelper.getDeleteTime(cal,durTime);
    		}
        }
    	 
		// With no end time, this returns whatever was stored earlier by setDeleteTime or a
		// previous call, possibly null.
		return deleteTime;
	} 

    /**
	 * @param deleteTime the deleteTime to set
	 */
	public void setDeleteTime(Date deleteTime) {
		this.deleteTime = deleteTime;
	}


	public long getEndTimeGMT() {
		return endTimeGMT;
	}


	public void setEndTimeGMT(long endTimeGMT) {
		this.endTimeGMT = endTimeGMT;
	}


	public int getDuration() {
		return duration;
	}


	public void setDuration(int duration) {
		this.duration = duration;
	}


	/**
	 * Null unless the application name had four colon-separated parts.
	 */
	public String getAppTemplateType()
    {
        return appTemplateType;
    }

    public void setAppTemplateType(String appTemplateType)
    {
        this.appTemplateType = appTemplateType;
    }

    public String getAppFormName()
    {
        return appFormName;
    }

    public void setAppFormName(String appFormName)
    {
        this.appFormName = appFormName;
    }
    
    public int getPathRemovable() {
        return pathRemovable;
    }
    
	/**
	 * Taken unchanged from the row.
	 */
	public String getShareUserList() {
		return shareUserList;
	}
    
    public void setPathRemovable(int pathRemovable) {
        this.pathRemovable = pathRemovable;
    }
    
   public void setRemoteJobid(String remoteJobid){
   	    this.remoteJobid = remoteJobid;
   }
   
   public String getRemoteJobid(){
   	    return remoteJobid;
   }
   /**
    * Returns the text after the first @: hostA@clusterB gives clusterB, and a@b@c gives b. Input
    * without @ gives null.
    */
   public static String formatremoteCluster(String exhostName){
	   String exclusterName = null;
		if (exhostName.contains("@")){
	          String[] tempHostName = exhostName.split("@");
	          exclusterName = tempHostName[1];
	    }
	    return exclusterName;
   }
   
   public boolean isRerunable() {
	   return rerunable;
   }

   public void setRerunable(boolean rerunable) {
	   this.rerunable = rerunable;
   }

    /**
     * Not updated by setId, so it can differ from getId.
     */
    public String getIdString()
    {
    	return idString;
    }

    public void setIdString(String id)
    {
    	idString = id;
    }

	/**
	 * @return the flowCurrentVersionState
	 */
	public String getFlowCurrentVersionState() {
		return flowCurrentVersionState;
	}

	/**
	 * @param flowCurrentVersionState the flowCurrentVersionState to set
	 */
	public void setFlowCurrentVersionState(String flowCurrentVersionState) {
		this.flowCurrentVersionState = flowCurrentVersionState;
	}

    public Date getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTimeGMT() {
        return currentTimeGMT;
    }

    public void setCurrentTimeGMT(long currentTimeGMT) {
        this.currentTimeGMT = currentTimeGMT;
    }

    public Date getEstimatedStartTime() {
        return estimatedStartTime;
    }

    public void setEstimatedStartTime(Date estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }

    public long getEstimatedStartTimeGMT() {
        return estimatedStartTimeGMT;
    }

    public void setEstimatedStartTimeGMT(long estimatedStartTimeGMT) {
        this.estimatedStartTimeGMT = estimatedStartTimeGMT;
    }

	/**
	 * For PEND rows the constructor stores 0 when there is no limit.
	 */
	public int getPendLimit() {
		return pendLimit;
	}

	public void setPendLimit(int pendLimit) {
		this.pendLimit = pendLimit;
	}

	public Date getSuspendedTime() {
		return suspendedTime;
	}

	public void setSuspendedTime(Date suspendedTime) {
		this.suspendedTime = suspendedTime;
	}

	public long getSuspendedTimeGMT() {
		return suspendedTimeGMT;
	}

	public void setSuspendedTimeGMT(long suspendedTimeGMT) {
		this.suspendedTimeGMT = suspendedTimeGMT;
	}

    public Date getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public void setEstimatedEndTime(Date estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public long getEstimatedEndTimeGMT() {
        return estimatedEndTimeGMT;
    }

    public void setEstimatedEndTimeGMT(long estimatedEndTimeGMT) {
        this.estimatedEndTimeGMT = estimatedEndTimeGMT;
    }

    public String getPrevJobStatus() {
        return prevJobStatus;
    }

    public void setPrevJobStatus(String prevJobStatus) {
        this.prevJobStatus = prevJobStatus;
    }

    public int getJobNameIndex() {
		return jobNameIndex;
	}

	public void setJobNameIndex(int nameIndex) {
		this.jobNameIndex = nameIndex;
	}

	public int getApplicationIndex() {
		return applicationIndex;
	}

	public void setApplicationIndex(int appIndex) {
		this.applicationIndex = appIndex;
	}

    
	/**
	 * Computed only by the constructor, for PEND rows with a positive limit.
	 */
	public Date getPendingTimeLimit() {
		return pendingTimeLimit;
	}

	public void setPendingTimeLimit(Date pendingTimeLimit) {
		this.pendingTimeLimit = pendingTimeLimit;
	}

	public long getPendingTimeLimitGMT() {
		return pendingTimeLimitGMT;
	}

	public void setPendingTimeLimitGMT(long pendingTimeLimitGMT) {
		this.pendingTimeLimitGMT = pendingTimeLimitGMT;
	}

	/**
	 * Computed only by the constructor, for RUN rows with a positive limit.
	 */
	public Date getRunningTimeLimit() {
		return runningTimeLimit;
	}

	public void setRunningTimeLimit(Date runningTimeLimit) {
		this.runningTimeLimit = runningTimeLimit;
	}

	public long getRunningTimeLimitGMT() {
		return runningTimeLimitGMT;
	}

	public void setRunningTimeLimitGMT(long runningTimeLimitGMT) {
		this.runningTimeLimitGMT = runningTimeLimitGMT;
	}

	public int getSlotsNum() {
		return slotsNum;
	}

	public void setSlotsNum(int slotsNum) {
		this.slotsNum = slotsNum;
	}

	public JobAffinity getJobAffInfo() {
		return jobAffInfo;
	}

	public void setJobAffInfo(JobAffinity jobAffInfo) {
		this.jobAffInfo = jobAffInfo;
	}

	/**
	 * The list is held and returned by reference, so callers share it.
	 */
	public List<JobAffinityAllocation> getJobAffAllocationList() {
		return jobAffAllocationList;
	}

	public void setJobAffAllocationList(
			List<JobAffinityAllocation> jobAffAllocationList) {
		this.jobAffAllocationList = jobAffAllocationList;
	}

	public boolean isResubmitable() {
		return resubmitable;
	}

	public void setResubmitable(boolean resubmitable) {
		this.resubmitable = resubmitable;
	}

	public boolean isHasDependency() {
		return hasDependency;
	}

	
    /**
     * A Boolean that stays null until set, unlike the primitive flags.
     */
    public Boolean getIsShareUser() {
		return isShareUser;
	}

	public void setIsShareUser(Boolean isShareUser) {
		this.isShareUser = isShareUser;
	}
	public void setHasDependency(boolean hasDependency) {
		this.hasDependency = hasDependency;
	}

    public String getEodSessionSatus()
    {
        return eodSessionSatus;
    }

    public void setEodSessionSatus(String eodSessionSatus)
    {
        this.eodSessionSatus = eodSessionSatus;
    }

    public boolean isTsFlag()
    {
        return tsFlag;
    }

    public void setTsFlag(boolean tsFlag)
    {
        this.tsFlag = tsFlag;
    }

	public boolean isHasFairShares() {
		return hasFairShares;
	}

	public void setHasFairShares(boolean hasFairShares) {
		this.hasFairShares = hasFairShares;
	}

	/**
	 * Never set by the constructor, so it is null unless a caller sets it.
	 */
	public String getJobArrayFullName()
	{
		return jobArrayFullName;
	}

	public void setJobArrayFullName(String jobArrayFullName)
	{
		this.jobArrayFullName = jobArrayFullName;
	}
	/**
	 * Null when the container lookup had no entry for the job's application.
	 */
	public String getContainer() 
	{
		return container;
	}

	public void setContainer(String container) 
	{
		this.container = container;
	}

	/**
	 * @return the cpuEfficiency
	 */
	public String getCpuEfficiency() {
		return cpuEfficiency;
	}

	/**
	 * @param cpuEfficiency the cpuEfficiency to set
	 */
	public void setCpuEfficiency(String cpuEfficiency) {
		this.cpuEfficiency = cpuEfficiency;
	}

    
}
