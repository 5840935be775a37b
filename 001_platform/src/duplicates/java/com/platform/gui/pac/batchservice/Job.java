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
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;
import com.platform.gui.pac.workload.util.WorkloadUtil;
import com.platform.perf.commons.jdbc.DataSourceType;

import java.sql.Clob;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *
 * get data from job information table
 */
public class Job
{
    /**
     * unique ID of job (built from job id, array index, job name and submit time)
     */
    private String jobUniqId;

    /**
     * ID number of job
     */
    private JobId jobId;

    /**
     * the ID number of array&#39;s job
     */
    private int id;

    /**
     * the ID number of array&#39;s job, String
     */
    private String idString;

    /**
     * the index id of array job(array index)
     */
    private String indexId;

    /**
     * name of job
     */
    private String jobName;  // parent name in jobArray

	/**
	 * name of JobArray
	 */
	private String jobArrayFullName;

    /**
     * user who submit the job
     */
    private String user;

    /**
     * current status of job
     */
    private int status = 0;

    /**
     * a string format of now status of job
     */
    private String jobStatus;

    /**
     * type of job
     */
    private int type;

    /**
     * a string format of the type of job
     */
    private String jobType;

    /**
     * queue name of job
     */
    private String queue;

    /**
     * name of execute hosts
     */
    private String[] exHosts;

    /**
     * name of execute hosts, used to display
     */
    private String exHostsStr;

    /**
     * priority of job
     */
    private int priority;

    /**
     * the hosts name that submit job
     */
    private String fromHost;

    /**
     * the command to run job
     */
    private String command;

    /**
     * number of pend job
     */
    private int pend = 0;

    /**
     * number of run job
     */
    private int run = 0;

    /**
     * number of. exit job
     */
    private int exited = 0;

    /**
     * number of. done job
     */
    private int done = 0;

    /**
     * number of. susp job
     */
    private int susp = 0;

    /**
     * the reasons to pend job. this is a int form and will be format to string
     */
    private int reasons = 0;

    /**
     * memory and swap usage of job
     */

    private long mem = 0;

    private long swap = 0;

    /**
     * number of thread
     */
   private int   nthreads;

    /**
     * The array of process group IDs. If parallel jobs have processes with same PGID, multiple PGIDs appear.
     */
  private int[] pgid;

    /**
     * The array of user process IDs
     */
   private int[] pid;

    /**
     * a string format of pgid
     */
    private String pgidStr;

    /**
     * a string format of pid
     */
    private String pidStr;

    /**
     * the standard input file name
     */
   private String infile;

    /**
     * the standard output file name
     */
 private String outfile;

    /**
     * the project name for job to join
     */
  private String projectName;

    /**
     * if job is not start, this field show why the job to be pend
     */
   private String pendReason;

    /**
     * the work path
     */
    private String cwd;

    /**
    * the working directory of an executing job
    */
    private String execCwd;

    /**
     * if this item is  &#39;no&#39;, don; send email to user while user submit job. otherwise system will send email when job is over
     */
    private String jobNotification;

    /**
     * names of requeste hosts
     */
    private String[] askedHosts;

    /**
     * string of request host, for display
     */
    private String askedHostsStr;

    /**
     * the job use application profile
     */
    private String app;

    /**
     * required processor number
     */
    private int numProcessors;
	private int maxNumProcessors;
    /**
     * This is to judge whether the job is running with console
     */
    private boolean graphicJob;
    /**
     * if the job is running, the console is available
     */
    private boolean activeGraphicJob;
    /**
     * the application name of the job
     */
    private String application;
    /**
     * the application template type of the job
     */
    private String appTemplateType;
    /**
     * the application form name of the job
     */
    private String appFormName;
    /**
     * the job exit status. if the status is not EXIT, it is 0
     */
    private int exitStatus;

    /**
     * to judge if this user have the permission to control this job
     */
    private boolean hasControlPermission;

    /**
     * the external status of job
     */
    private String extStatus;
    /**
     * showing which job group the job belongs to
     */
    private String jobGroup;

    /**
     * the flag indicating whether this job is from own workflow definition
     *
     */
    private boolean fromOwnFlowDefinition;
    private String description;



    private float   cpuTime;
    private int   uTime;
    private int   sTime;

    /**
     * the accouting user name of job
     */
    private String execUserName; // exec user name

    /**
     * the accounting user home directory of job
     */
    private String execHome; // exec home directory

    /**
     * resource requeste
     */
    private String resReq; // resource request

    /**
     * which user group the job belongs to
     */
    private String userGroup; // user group of a job submitted to

    /**
     * which cluster that the job belongs to
     */
    private String clusterName; // cluster name hosting the job

    /**
     * duration used to compute the purge time of an array job
     */
    private int duration;
    /**
     * the job directory
     */
    private String path;

    /**
     * submit time
     */
    private long submitTimeGMT;

    /**
     * job start time
     */
    private long startTimeGMT;

    /**
     * graphic session ID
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

    private String flowCurrentVersionState;

    private Date submitTime;

    /**
     * job start time
     */
    private Date startTime;

    private Date currentTime;
    private long currentTimeGMT = -1;

    /**
     * job end time
     */
    private Date endTime;

    /**
     * job end time gmt
     */
    private long endTimeGMT;

    /**
     * job suspended time
     * time that job suspended
     */
    private Date suspendedTime;
    private long suspendedTimeGMT = -1;

    /**
     * job estimated start time
     */
    private Date estimatedStartTime;
    private long estimatedStartTimeGMT = -1;

    /**
     * job estimated end time
     */
    private Date estimatedEndTime;
    private long estimatedEndTimeGMT = -1;

    /**
     * job pending time limit
     */
    private Date pendingTimeLimit;
    private long pendingTimeLimitGMT = -1;

    /**
     * job running time limit
     */
    private Date runningTimeLimit;
    private long runningTimeLimitGMT = -1;

    /**
     * job pending time limit(seconds), default is -1
     */
    private int pendLimit = -1;

    /**
     * job running time limit, default is 0
     */
    private int runLimit;

    /**
     * job running time
     * time from job start to now
     */
    private long runTime;
    
	/**
     * job estimated remainingTime
     */
    private long remainingTime;

    /**
     * job estimated run time
     */
    private long estimatedRunTime;

    /**
     * the purge time of job after it ends
     */
    private Date deleteTime;

    /**
     * job status before suspended
     */
    private String prevJobStatus;

    /**
     * number of requeste slots for this job
     */
    private int  slotsNum;

    /**
     * if there is any user account dependency for this job.
     */
    private boolean hasDependency = false;

    /**
     * if the job can be re-submitted
     */
    private boolean resubmitable = false;

    /**
     * if the job can be re-run
     */
    private boolean rerunable = false;

    /**
     * affinity info
     */
    private JobAffinity jobAffInfo;

    /**
     * affinity allocation info
     */
    private List<JobAffinityAllocation> jobAffAllocationList;

    /**
     * eod session external status
     */
    private String  eodSessionSatus;

    private boolean tsFlag;

    private boolean hasFairShares = false;

    /**
     * this enum contains JOB attributes.
     */
    public static enum ATTRIBUTE
    {
        JOB_ID, JOB_TYPE, JOB_NAME, JOB_STATUS, APPLICATION_TYPE, SUBMITED_TIME, ENDED_TIME, SUBMISSION_USER, JOB_NOTIFICATION, JOB_DIRECTORY, JOB_DISCRIPTION, EXTERNAL_STATUS, PRIORITY, SUBMISSION_HOST, CONSOLE_SUPPORT, QUEUE, EXECUTION_HOST, REQUESTED_HOST, STARTED_TIME, PURGE_TIME, COMMAND, RUN_TIME, RUNLIMIT, ESTIMATED_START_TIME, ESTIMATED_END_TIME, REMAINING_TIME, ESTIMATED_RUN_TIME, MEMORY, SWAP, THREAD_NUMBER, PROCESS_GROUP_ID, PROCESS_ID, INPUT_FILE, OUTPUT_FILE, PROJECT_NAME, RES_REQ, PENDING_REASON, CURRENT_WORKING_DIRECTORY, EXECUTION_WORKING_DIRECTORY, PROFILE_NAME, REQUIRED_PROCESSOR_NUMBER, SUSPEND_TIME, PENDLIMIT, PREV_JOB_STATUS,REMOTE_JOBID,FROM_HOST_CLUSTER,SOURCE_CLUSTER_NAME,EXECUTION_CLUSTER_NAME, GROUP_NAME, NUM_SLOTS
    };

    /**
     * Empty bean whose fields are set through the setters.
     */
    public Job()
    {
    }

    /**
     * assign value to a job bean
     * @param rs result from job information table.
     */
    public Job(ResultSet rs) throws Exception
    {
        DBHelper dbHelper = DBHelper.getInstance();
        // Column names go through convertColumnName so that each data source type gets the name
        // spelling it expects.
        this.id = rs.getInt(dbHelper.convertColumnName("JOB_ID"));
        this.idString = id + "";
        this.indexId = String.valueOf(rs.getInt(dbHelper.convertColumnName("JOB_ARRAY_INDEX")));
        jobId = new JobId();
        jobId.jobArrayId = this.id;
        // jobId is filled from the same two columns, so getId() and getIndexId() agree with it
        // after construction.
        jobId.jobArrayIndex = Integer.valueOf(this.indexId);
        // On PostgreSQL the full name is read as a plain string. Other data sources return it as a
        // CLOB.
        if ((DataSourceType.POSTGRESQL).equals(dbHelper.getDataSourceType())) {
        	String str = rs.getString(dbHelper.convertColumnName("JOB_NAME_FULL"));
        	if (str != null) {
                  long len = str.length();
                  this.jobName = str.substring(0,(int)len);
        	} else {
        		this.jobName = "";
        	}
        } else {
		// This column name is passed as it stands, without convertColumnName.
		Clob clob = rs.getClob("JOB_NAME_FULL");
		if (clob != null)
		{
			long len = clob.length();
			// CLOB positions start at 1, so (1, len) reads the whole value. For example, a
			// 12-character CLOB gives its characters 1 through 12.
			this.jobName = clob.getSubString(1, (int) len);
		}else {
            this.jobName = "";
        }
        }
		// An empty full name falls back to the short JOB_NAME column. That column can itself be
		// null, and getJobName() then falls back to the command.
		if ("".equals(this.jobName))
		{
			this.jobName = rs.getString(dbHelper.convertColumnName("JOB_NAME"));
		}

        this.clusterName = rs.getString(dbHelper.convertColumnName("CLUSTER_NAME"));
        this.pend = rs.getInt(dbHelper.convertColumnName("PEND"));
        this.run = rs.getInt(dbHelper.convertColumnName("RUN"));
        this.susp = rs.getInt(dbHelper.convertColumnName("SUSP"));
        this.exited = rs.getInt(dbHelper.convertColumnName("EXITED"));
        this.done = rs.getInt(dbHelper.convertColumnName("DONE"));
        this.user = rs.getString(dbHelper.convertColumnName("USER_NAME"));
        this.submitTimeGMT = rs.getLong(dbHelper.convertColumnName("CREATE_TIME_GMT"));
        this.startTimeGMT = rs.getLong(dbHelper.convertColumnName("START_TIME_GMT"));
        this.endTimeGMT = rs.getLong(dbHelper.convertColumnName("END_TIME_GMT"));

        this.queue =  rs.getString(dbHelper.convertColumnName("QUEUE_NAME"));
        this.priority =  rs.getInt(dbHelper.convertColumnName("JOBPRIORITY"));
        this.fromHost =  rs.getString(dbHelper.convertColumnName("FROM_HOST"));
        this.command =  rs.getString(dbHelper.convertColumnName("COMMAND"));

    	this.mem = rs.getLong(dbHelper.convertColumnName("MEM"));
    	this.swap = rs.getLong(dbHelper.convertColumnName("SWAP"));
    	this.nthreads = rs.getInt(dbHelper.convertColumnName("NTHREADS"));
    	// Process and process group ID lists are stored comma-separated and shown space-separated.
    	// For example, "123,456" becomes "123 456".
    	this.pidStr = rs.getString(dbHelper.convertColumnName("PIDSTR"));
        if ( this.pidStr != null )
            this.pidStr = this.pidStr.replaceAll(",", " ");
    	this.pgidStr = rs.getString(dbHelper.convertColumnName("PGIDSTR"));
        if ( this.pgidStr != null )
            this.pgidStr = this.pgidStr.replaceAll(",", " ");
    	this.infile = rs.getString(dbHelper.convertColumnName("IN_FILES"));
    	this.outfile = rs.getString(dbHelper.convertColumnName("OUT_FILES"));
    	this.projectName = rs.getString(dbHelper.convertColumnName("PROJECT_NAME"));
    	this.pendReason = rs.getString(dbHelper.convertColumnName("PEND_REASONS"));

        this.resReq = rs.getString(dbHelper.convertColumnName("RES_REQ"));
        this.cwd = rs.getString(dbHelper.convertColumnName("CWD"));
        
        // Only HOME is substituted, and only when the path starts with "$HOME" and the user is
        // known. The user's own home directory replaces it.
        List<String> varNameList = new ArrayList<String>();
        varNameList.add("HOME");
        if(this.cwd != null && this.cwd.startsWith("$HOME") && this.user != null ) {
            this.cwd = WorkloadVariableServiceImpl.getInstance().substituteVar(this.cwd, this.user, varNameList);
        }
        this.execCwd = rs.getString(dbHelper.convertColumnName("EXEC_CWD"));
        if(this.execCwd != null && this.execCwd.startsWith("$HOME") && this.user != null ) {
            this.execCwd = WorkloadVariableServiceImpl.getInstance().substituteVar(this.execCwd, this.user, varNameList);
        }
    	this.app =  rs.getString(dbHelper.convertColumnName("APPLICATION"));
    	/**numProcessors is 0 when numProcessors is null*/
        this.numProcessors = rs.getInt(dbHelper.convertColumnName("NUM_PROCESSORS"));

        this.submitTime = rs.getTimestamp(dbHelper.convertColumnName("SUBMIT_TIME"));
        this.askedHostsStr = rs.getString(dbHelper.convertColumnName("ASKHOSTSTR"));

        // A non-zero raw value is reduced to one number. If the high byte (bits 8-15) is set, that
        // byte is the exit code. For example, 768 (3 << 8) gives 3. Otherwise the low 7 bits are
        // kept. For example, 9 gives 9 and 137 gives 9.
        String exitStatus = rs.getString(dbHelper.convertColumnName("EXIT_STATUS"));
        if (null != exitStatus)
        {
            this.exitStatus = Integer.parseInt(exitStatus);
            if (this.exitStatus != 0)
            {
                if (((this.exitStatus >> 8) & 0xff) != 0)
                {
                    this.exitStatus = (this.exitStatus >> 8) & 0xff;
                }
                else
                {
                    this.exitStatus = (this.exitStatus & 0x7f);
                }
            }
        }

        this.extStatus =  rs.getString(dbHelper.convertColumnName("EXT_STATUS"));
        this.endTime = rs.getTimestamp(dbHelper.convertColumnName("END_TIME"));
        this.startTime = rs.getTimestamp(dbHelper.convertColumnName("START_TIME"));

        this.jobStatus = rs.getString(dbHelper.convertColumnName("JOB_STATUS_STR"));

        // pendLimit and runLimit are reworked only for jobs in RUN or PEND. Jobs in any other
        // status keep the raw column values.
        this.pendLimit = rs.getInt(dbHelper.convertColumnName("PENDLIMIT"));
        this.runLimit = rs.getInt(dbHelper.convertColumnName("RUNLIMIT"));
        if ("RUN".equals(jobStatus) && startTime!=null)
        {
            // A value of 0 or -1 means no limit. In that case both the date and runLimit are
            // cleared to null and 0.
            if (this.runLimit != 0 && this.runLimit != -1)
            {
                // runLimit is in seconds. The 1000L multiplier keeps the millisecond product in long
                // arithmetic. For example, 3600 puts the limit 3,600,000 ms after the start time.
                this.runningTimeLimit = new Date(startTime.getTime() + this.runLimit*1000L);
            }
            else
            {
                this.runningTimeLimit = null;
                this.runLimit = 0;
            }
        }

        if ("PEND".equals(jobStatus) && submitTime!=null)
        {
            // pendLimit is in seconds. The 1000L multiplier keeps the millisecond product in long
            // arithmetic. For example, 3600 puts the limit 3,600,000 ms after the submit time.
            if (this.pendLimit !=0 && this.pendLimit != -1)
            {
                this.pendingTimeLimit = new Date(submitTime.getTime() + this.pendLimit *1000L);
            }
            else
            {
                this.pendingTimeLimit = null;
                this.pendLimit = 0;
            }
        }

        this.duration = rs.getInt(dbHelper.convertColumnName("DURATION"));
        this.path = rs.getString(dbHelper.convertColumnName("PATH"));

        // A live VNC session found for the job directory takes precedence over the session ID and
        // host stored in the table.
        VNCSession vncSession = VNCSessionHelper.getInstance().updateVNCInformation(this.path);
        if(vncSession != null)
        {
            this.graphicSessionID = Long.valueOf(vncSession.getSid());
            this.vncHost = vncSession.getHost();
        }
        else
        {
            this.graphicSessionID = rs.getLong(dbHelper.convertColumnName("GRAPHIC_SESSION_ID"));
			// A stored ID of 0 becomes -99, which falls below both thresholds below. Such a job is
			// therefore neither a graphic job nor an active one.
			if (0 == this.graphicSessionID) {
				this.graphicSessionID = -99;
			}
            this.vncHost = rs.getString(dbHelper.convertColumnName("GRAPHIC_HOST"));
        }

        // The console counts as active only with a known host, a non-negative session ID, and a
        // status of running or suspended.
        if (null != this.vncHost && this.graphicSessionID >= 0 &&
    				("RUN".equals(this.jobStatus) || "USUSP".equals(this.jobStatus) || "SSUSP".equals(this.jobStatus)))
    	{
    		this.setActiveGraphicJob(true);
    	}

    	// Any ID of -1 or more marks the job as a graphic job, including -1 itself. Only values
    	// below -1, such as -99, leave the flag false.
    	if (this.graphicSessionID >= -1)
    	{
    		this.setGraphicJob(true);
    	}

        this.application =  rs.getString(dbHelper.convertColumnName("APPLICATION_NAME"));

        if (null != this.application)
        {
            // Only a four-part value is reshaped. For example, "a:b:c:d" gives application "a:d",
            // template type "c" and form name "d". Any other shape is kept whole, and the template
            // type and form name stay null.
            String[] appArray =  this.application.split(":");
            if (appArray != null && appArray.length == 4)
            {
                this.application = appArray[0] + ":" + appArray[3];
                this.appTemplateType = appArray[2];
                this.appFormName = appArray[3];
            }
        }
        // deal with DCV remote login job
        if (vncSession != null &&
                ("DCVClient".equals(vncSession.getType()) ||
                        "DCV".equals(this.appTemplateType)))
        {
            this.setActiveGraphicJob(false);
        }

        this.exHostsStr = rs.getString(dbHelper.convertColumnName("EXEC_HOSTS"));

        this.pathAlias =  rs.getString(dbHelper.convertColumnName("PATH_ALIAS"));
        this.jobGroup =  rs.getString(dbHelper.convertColumnName("GROUP_NAME"));
        this.description =  rs.getString(dbHelper.convertColumnName("DESCRIPTION"));
        this.runTime =  rs.getInt(dbHelper.convertColumnName("RUNTIME"));
        this.jobType =  rs.getString(dbHelper.convertColumnName("WORKLOAD_TYPE"));
        this.jobNotification = rs.getString(dbHelper.convertColumnName("NOTIFICATION"));
        this.pathRemovable =  rs.getInt(dbHelper.convertColumnName("PATH_REMOVABLE"));
        this.shareUserList = rs.getString(dbHelper.convertColumnName("SHARE_USER_LIST"));

        // The execution host list is read a second time here, and the cluster is taken from it in
        // the "host@cluster" form.
        String exHostCluster = rs.getString(dbHelper.convertColumnName("EXEC_HOSTS"));
        String fromHostCluster = rs.getString(dbHelper.convertColumnName("FROM_HOST_CLUSTER"));
        /**
         * Job forward/receive cluster name information.
         */
        this.sourceClusterName =  this.exeHostClusterName = this.clusterName;
        // A non-empty FROM_HOST_CLUSTER means the job was received from another cluster. That
        // takes precedence over the forwarded check.
        if(null != fromHostCluster && !fromHostCluster.equals(""))
        {
            this.fromHostCluster =  "Received from " +fromHostCluster;
            this.sourceClusterName =  fromHostCluster;
        }
        else{
            if(null != exHostCluster && !exHostCluster.equals(""))
            {
                String formatexCluster = formatremoteCluster(exHostCluster);
                // A host list without "@" yields no cluster. In that case fromHostCluster stays
                // null rather than "".
                if (null != formatexCluster && !formatexCluster.equals("")){
                    this.fromHostCluster =  "Forwarded to "+formatexCluster;
                    this.exeHostClusterName = formatexCluster;
                }
            }
            else{
                this.fromHostCluster = "";
            }
        }
        this.suspendedTime = rs.getTimestamp(dbHelper.convertColumnName("SUSPEND_TIME"));
        this.prevJobStatus =  rs.getString(dbHelper.convertColumnName("PREV_JOB_STATUS"));
        // The raw status string is mapped to its display form only after every check above that
        // needed the raw value.
        this.setJobStatus(WorkloadUtil.mapDynamicStatus(jobStatus));
        this.setSlotsNum(rs.getInt(dbHelper.convertColumnName("NUM_SLOTS")));
    }

    /**
     * Returns one attribute as display text. The name must be a constant of ATTRIBUTE, otherwise
     * valueOf throws IllegalArgumentException. Dates are formatted as "yyyy-MM-dd HH:mm:ss" and
     * are null when unset.
     */
    public String getAttribute(String name)
    {
        String value = null;
        switch (ATTRIBUTE.valueOf(name))
        {
            case JOB_ID:
            {
                value = String.valueOf(getId());
                break;
            }
            case JOB_TYPE:
            {
                value = getJobType();
                break;
            }
            case JOB_NAME:
            {
                value = getJobName();
                break;
            }
            case JOB_STATUS:
            {
                value = getJobStatus();
                break;
            }
            case APPLICATION_TYPE:
            {
                value = getApplication();
                break;
            }
            case SUBMITED_TIME:
            {
                // getSubmitTime() is used here so that a time held only as GMT milliseconds is
                // also shown.
                value = null == getSubmitTime() ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getSubmitTime());
                break;
            }
            case ENDED_TIME:
            {
                value = null == getEndTime() ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getEndTime());
                break;
            }
            case SUBMISSION_USER:
            {
                value = getUser();
                break;
            }
            case JOB_NOTIFICATION:
            {
                value = getJobNotification();
                break;
            }
            case JOB_DIRECTORY:
            {
                value = getPath();
                break;
            }
            case JOB_DISCRIPTION:
            {
                value = getDescription();
                break;
            }
            case EXTERNAL_STATUS :
            {
                value = getExtStatus();
                break;
            }
            case PRIORITY:
            {
                // getPriority() turns 0 into -1, so an unset priority is shown as null.
                value = getPriority() <= 0 ? null : String.valueOf(getPriority());
                break;
            }
            case SUBMISSION_HOST:
            {
                value = getFromHost();
                break;
            }
            case CONSOLE_SUPPORT:
            {
                value = String.valueOf(isGraphicJob());
                break;
            }
            case QUEUE:
            {
                value = getQueue();
                break;
            }
            case EXECUTION_HOST:
            {
                value = getExHostsStr();
                break;
            }
            case REQUESTED_HOST:
            {
                value = getAskedHostsStr();
                break;
            }
            case STARTED_TIME:
            {
                value = null == getStartTime() ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getStartTime());
                break;
            }
            case PURGE_TIME:
            {
                // getDeleteTime() recomputes the purge time on every call from the end time and
                // the configuration.
                value = null == getDeleteTime() ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getDeleteTime());
                break;
            }
            case COMMAND:
            {
                value = getCommand();
                break;
            }
            case RUN_TIME:
            {
                value = String.valueOf(getRunTime());
                break;
            }
            case RUNLIMIT:
            {
                value = String.valueOf(getRunLimit());
                break;
            }
            case ESTIMATED_START_TIME:
            {
                // String.valueOf turns a null date into the text "null", unlike the formatted
                // dates above.
                value = String.valueOf(getEstimatedStartTime());
                break;
            }
            case ESTIMATED_END_TIME:
            {
                value = String.valueOf(getEstimatedEndTime());
                break;
            }
			case REMAINING_TIME:
            {
                value = String.valueOf(getRemainingTime());
                break;
            }
            case ESTIMATED_RUN_TIME:
            {
                value = String.valueOf(getEstimatedRunTime());
                break;
            }
            case MEMORY:
            {
                value = String.valueOf(getMem());
                break;
            }
            case SWAP:
            {
                value = String.valueOf(getSwap());
                break;
            }
            case THREAD_NUMBER:
            {
                value = String.valueOf(getNthreads());
                break;
            }
            case PROCESS_GROUP_ID:
            {
                value = getPgidStr();
                break;
            }
            case PROCESS_ID:
            {
                value = getPidStr();
                break;
            }
            case INPUT_FILE:
            {
                value = getInfile();
                break;
            }
            case OUTPUT_FILE:
            {
                value = getOutfile();
                break;
            }
            case RES_REQ:
            {
                value = getResReq();
                break;
            }
            case PROJECT_NAME:
            {
                value = getProjectName();
                break;
            }
            case PENDING_REASON:
            {
                value = getPendReason();
                break;
            }
            case CURRENT_WORKING_DIRECTORY:
            {
                value = getCwd();
                break;
            }
          case EXECUTION_WORKING_DIRECTORY:
            {
                value = getExecCwd();
                break;
            }
            case PROFILE_NAME:
            {
                value = getApp();
                break;
            }
            case REQUIRED_PROCESSOR_NUMBER:
            {
                value = String.valueOf(getNumProcessors());
                break;
            }
            case SUSPEND_TIME:
            {
               value = null == getSuspendedTime() ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getSuspendedTime());
               break;
            }
            case PENDLIMIT:
            {
               value = String.valueOf(getPendLimit());
               break;
            }
            case PREV_JOB_STATUS:
            {
                value = getPrevJobStatus();
                break;
            }
            case REMOTE_JOBID:
            {
                // A null remote job ID is returned as the text "null" rather than as null.
                value = String.valueOf(getRemoteJobid());
                break;
            }
            case SOURCE_CLUSTER_NAME:
            {
                value = String.valueOf(getsourceClusterName());
                break;
            }
            case EXECUTION_CLUSTER_NAME:
            {
                value = String.valueOf(getexeHostClusterName());
                break;
            }
            case NUM_SLOTS:
            {
                value = String.valueOf(getSlotsNum());
                break;
            }
            case GROUP_NAME:
            {
            	value = getJobGroup();
            }
            default:
            {
                break;
            }
        }
        return value;
    }

    /**
     * return statue of job
     * @return boolean
     */
    public boolean IS_PEND() {
        // Bits 0x1 and 0x2 both mean pending. 0x2 is also tested by IS_SUSP, so a job with that
        // bit set is both pending and suspended.
        return (((0x00001 & status) |
                (0x00002 & status)) > 0) ? true : false;
    }

    /**
     * return statue of job
     * @return boolean
     */
    public boolean IS_START() {
        // Bits 0x4, 0x8 and 0x10 mean started. The two higher bits also count as suspended in
        // IS_SUSP.
        return (((0x00004 & status) |
                (0x00008 & status) |
                (0x00010 & status)) > 0) ? true : false;
    }

    /**
     * return statue of job
     * @return boolean
     */
    public boolean IS_FINISH() {
        // Bits 0x20 and 0x40 mean finished.
        return (((0x00020 & status) |
                (0x00040 & status)) > 0) ? true : false;
    }

    /**
     * return statue of job
     * @return boolean
     */
    public boolean IS_SUSP() {
        return (((0x00002 & status) |
                (0x00008 & status) |
                (0x00010 & status)) > 0) ? true : false;
    }

    /**
     * return statue of job
     * @return boolean
     */
    public boolean IS_POST_DONE() {
        // Tests only bit 0x80, so it holds whether or not other bits are also set.
        return ( (0x00080 & status) == 0x00080) ? true : false;
    }

    /**
     * return statue of job
     * @return boolean
     */
    public boolean IS_POST_ERR() {
        return ( (0x00100 & status) == 0x00100) ? true : false;
    }

    /**
     * return statue of job
     * @return boolean
     */
    public boolean IS_POST_FINISH() {
        // True when either post-processing bit, 0x80 or 0x100, is set.
        return (IS_POST_DONE() || IS_POST_ERR()) ? true : false;
    }

    /**
     * Display label for the job. A status string that is already set takes precedence over the
     * numeric status.
     */
    public String getStatusStr() {
        if(null == jobStatus)
        {
            // Only exact values are matched. Combined values not listed here, and any unknown
            // value, fall through to "EXIT".
            switch (status)
            {
                case 0:
                {
                    return "NULL";
                }
                case 1:
                {
                    return "PENDING";
                }
                case 2:
                {
                    return "SUSPENDED";
                }
                case 4:
                {
                    return "RUNNING";
                }
                case 8:
                {
                    return "SUSPENDED";
                }
                case 16:
                {
                    return "SUSPENDED";
                }
                case 32:
                {
                    // Both branches give "EXIT", so the reasons bit does not change the result.
                    if((reasons & 2) != 0)
                    {
                        return "EXIT";
                    } else {
                        return "EXIT";
                    }
                }
                // 192, 320 and 576 are 64 plus 128, 256 or 512, so the done bit with one extra bit
                // still reads as DONE.
                case 64:
                case 192:
                case 320:
                case 576:
                {
                    return "DONE";
                }
                // 516 is 512 plus the running bit 4, and is reported as pending.
                case 516:
                {
                    return "PENDING";
                }
                case 65536:
                {
                    return "EXIT";
                }
                default:
                {
                    return "EXIT";
                }
            }
        }
        else
        {
            return getJobStatus();
        }
    }

    /**
     * Same mapping as getStatusStr, but it gives the short status names and ignores jobStatus.
     */
    public String mapStatusIntToString()
    {
        switch (status)
        {
            case 0:
            {
                return "NULL";
            }
            case 1:
            {
                return "PEND";
            }
            case 2:
            {
                return "PSUSP";
            }
            case 4:
            {
                return "RUN";
            }
            case 8:
            {
                return "SSUSP";
            }
            case 16:
            {
                return "USUSP";
            }
            case 32:
            {
                if((reasons & 2) != 0)
                {
                    return "EXIT";
                } else {
                    return "EXIT";
                }
            }
            case 64:
            case 192:
            case 320:
            case 576:
            {
                return "DONE";
            }
            case 516:
            {
                return "PEND";
            }
            case 65536:
            {
                return "EXIT";
            }
            default:
            {
                return "EXIT";
            }
        }
    }


    /**
     * Maps the numeric type field, not jobType. Any value outside 1-4 gives "Error".
     */
    public String getTypeStr() {
        switch (type) {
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
    /**
     * @return the jobId
     */
    public JobId getJobId()
    {
        return this.jobId;
    }

    /**
     * @param jobId
     *    the jobId to set
     */
    public void setJobId(JobId jobId)
    {
        this.jobId = jobId;
    }

    /**
     * @return the user
     */
    public String getUser()
    {
        return this.user;
    }

    /**
     * @param user
     *    the user to set
     */
    public void setUser(String user)
    {
        this.user = user;
    }

    /**
     * @return the status
     */
    public int getStatus()
    {
        return this.status;
    }

    /**
     * @param status
     *    the status to set
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * @return the type
     */
    public int getType()
    {
        // Derived from jobType rather than the type field. jobType must name a WorkloadType
        // constant. FLOW_JOB counts as a plain job (1), and any other constant gives 0.
        WorkloadType workloadType = WorkloadType.valueOf(jobType);
        switch (workloadType)
        {
            case JOB:
            {
                return 1;
            }
            case FLOW_JOB:
            {
                return 1;
            }
            case GROUP:
            {
                return 2;
            }
            case ARRAY:
            {
                return 3;
            }
            case FLOW:
            {
                return 4;
            }
            default:
            {
            }
        }
        return 0;
    }

    /**
     * @param type
     *    the type to set
     */
    public void setType(int type)
    {
        this.type = type;
    }


    /**
     * @return the queue
     */
    public String getQueue()
    {
        return this.queue;
    }

    /**
     * @param queue
     *    the queue to set
     */
    public void setQueue(String queue)
    {
        this.queue = queue;
    }

    /**
     * @return the submitTime
     */
    public Date getSubmitTime()
    {
        // When no Date is set, one is built from the GMT milliseconds and cached. A value of 0 or
        // less leaves the result null.
        if (null == this.submitTime && this.submitTimeGMT > 0)
        {
            this.submitTime = new Date(this.submitTimeGMT);
        }
        return this.submitTime;
    }

    /**
     * @param submitTime
     *    the submitTime to set
     */
    public void setSubmitTime(Date submitTime)
    {
        this.submitTime = submitTime;
    }

    /**
     * @return the startTime
     */
    public Date getStartTime()
    {
        return this.startTime;
    }

    /**
     * @param startTime
     *    the startTime to set
     */
    public void setStartTime(Date startTime)
    {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public Date getEndTime()
    {
        return this.endTime;
    }

    /**
     * @param endTime
     *    the endTime to set
     */
    public void setEndTime(Date endTime)
    {
        this.endTime = endTime;
    }

    /**
     * @return the exHosts
     */
    public String[] getExHosts()
    {
        return this.exHosts;
    }

    /**
     * @param exHosts
     *    the exHosts to set
     */
    public void setExHosts(String[] exHosts)
    {
        // The array is copied, so later changes to the caller's array do not reach this job. A
        // null array is not accepted.
        this.exHosts = new String[exHosts.length];
        System.arraycopy(exHosts, 0, this.exHosts, 0, exHosts.length);
    }

    /**
     * @return the priority
     */
    public int getPriority()
    {
        // A priority of 0 is stored back as -1 on first read, so later reads and toString also see
        // -1.
        if (0 == this.priority)
        {
            this.priority = -1;
        }

        return this.priority;
    }

    /**
     * @param priority
     *    the priority to set
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * @return the fromHost
     */
    public String getFromHost()
    {
        return this.fromHost;
    }

    /**
     * @param fromHost
     *    the fromHost to set
     */
    public void setFromHost(String fromHost)
    {
        this.fromHost = fromHost;
    }

    /**
     * @return the command
     */

    public String getCommand()
    {
    	// Text is HTML-encoded only when configuration is not read from the database and GUI
    	// security is on. In every other case it is returned raw.
    	if(GuiHelper.getInstance().isReadConfFromDB()){
    		return this.command;
        }else{
        	if(SecurityResource.getInstance().isEnableGUISecurity())
        	{
                return XSS.encodeString("command", this.command, "Job.class");

            }
            return this.command;
        }
    }

    /**
     * @param command
     *    the command to set
     */
    public void setCommand(String command)
    {
        this.command = command;
    }

    /**
     * @return the pend
     */
    public int getPend()
    {
        return this.pend;
    }

    /**
     * @param pend
     *    the pend to set
     */
    public void setPend(int pend)
    {
        this.pend = pend;
    }

    /**
     * @return the run
     */
    public int getRun()
    {
        return this.run;
    }

    /**
     * @param run
     *    the run to set
     */
    public void setRun(int run)
    {
        this.run = run;
    }

    /**
     * @return the exited
     */
    public int getExited()
    {
        return this.exited;
    }

    /**
     * @param exited
     *    the exited to set
     */
    public void setExited(int exited)
    {
        this.exited = exited;
    }

    /**
     * @return the done
     */
    public int getDone()
    {
        return this.done;
    }

    /**
     * @param done
     *    the done to set
     */
    public void setDone(int done)
    {
        this.done = done;
    }

    /**
     * @return the susp
     */
    public int getSusp()
    {
        return this.susp;
    }

    /**
     * @param susp
     *    the susp to set
     */
    public void setSusp(int susp)
    {
        this.susp = susp;
    }

    /**
     * @return the reasons
     */
    public int getReasons()
    {
        return this.reasons;
    }

    /**
     * @param reasons
     *    the reasons to set
     */
    public void setReasons(int reasons)
    {
        this.reasons = reasons;
    }

    /**
     * @return the nthreads
     */
    public int getNthreads()
    {
        return this.nthreads;
    }

    /**
     * @param nthreads
     *    the nthreads to set
     */
    public void setNthreads(int nthreads)
    {
        this.nthreads = nthreads;
    }

    /**
     * @return the pgid
     */
    public int[] getPgid()
    {
        // Returns an empty array rather than null when nothing is set. A non-null result is the
        // stored array itself.
        return null == this.pgid ? new int[0] : this.pgid;
    }

    /**
     * @param pgid
     *    the pgid to set
     */
    public void setPgid(int[] pgid)
    {
        // Copied like the host arrays. A null array is not accepted.
        this.pgid = new int[pgid.length];
        System.arraycopy(pgid, 0, this.pgid, 0, pgid.length);
    }

    /**
     * @return the pid
     */
    public int[] getPid()
    {
        return null == this.pid ? new int[0] : this.pid;
    }

    /**
     * @param pid
     *    the pid to set
     */
    public void setPid(int[] pid)
    {
        this.pid = new int[pid.length];
        System.arraycopy(pid, 0, this.pid, 0, pid.length);
    }


    /**
     * @return the infile
     */
    public String getInfile()
    {
        return this.infile;
    }

    /**
     * @param infile
     *    the infile to set
     */
    public void setInfile(String infile)
    {
        this.infile = infile;
    }

    /**
     * @return the outfile
     */
    public String getOutfile()
    {
        return this.outfile;
    }

    /**
     * @param outfile
     *    the outfile to set
     */
    public void setOutfile(String outfile)
    {
        this.outfile = outfile;
    }

    /**
     * @return the projectName
     */
    public String getProjectName()
    {
        return this.projectName;
    }

    /**
     * @param projectName
     *    the projectName to set
     */
    public void setProjectName(String projectName)
    {
        this.projectName = projectName;
    }

    /**
     * @return the pendReason
     */
    public String getPendReason()
    {
        // Line breaks are removed and the result is written back, so the stored reason no longer
        // holds them.
        if(pendReason != null) {
            pendReason = pendReason.replaceAll("\n", "");
        }
        return pendReason;
    }


    /**
     * @param pendReason
     *    the pendReason to set
     */
    public void setPendReason(String pendReason)
    {
        this.pendReason = pendReason;
    }

    /**
     * @return the cwd
     */
    public String getCwd()
    {
    	if(GuiHelper.getInstance().isReadConfFromDB()){
    		return this.cwd;
    	}else{
        	if(SecurityResource.getInstance().isEnableGUISecurity())
        	{
                return XSS.encodeString("jobcwd", this.cwd, "Job.class");
             }
            return this.cwd;
        }
    }

    /**
     * @param cwd
     *    the cwd to set
     */
    public void setCwd(String cwd)
    {
        this.cwd = cwd;
    }

    /**
     * @return the execCwd
     */

    public String getExecCwd()
    {
    	if(GuiHelper.getInstance().isReadConfFromDB()){
    		return this.execCwd;
    	}else{
			if (SecurityResource.getInstance().isEnableGUISecurity()) {
                return XSS.encodeString("jobexec_cwd", this.execCwd, "Job.class");

			}
			return this.execCwd;
        }
    }

    /**
     * @param execCwd
     *    the execCwd to set
     */
    public void setExecCwd(String execCwd)
    {
        this.execCwd = execCwd;
    }

    /**
     * @return the jobNotification
     */
    public String getJobNotification()
    {
        // A missing value defaults to "no", which means no email when the job ends, and is stored.
        if(null == this.jobNotification)
        {
            this.jobNotification = "no";
        }

        return this.jobNotification;
    }

    /**
     * @param jobNotification
     *    the jobNotification to set
     */
    public void setJobNotification(String jobNotification)
    {
        this.jobNotification = jobNotification;
    }

    /**
     * @return the askedHosts
     */
    public String[] getAskedHosts()
    {
        return this.askedHosts;
    }

    /**
     * @param askedHosts
     *    the askedHosts to set
     */
    public void setAskedHosts(String[] askedHosts)
    {
        this.askedHosts = new String[askedHosts.length];
        System.arraycopy(askedHosts, 0, this.askedHosts, 0, askedHosts.length);
    }

    /**
     * @return the app
     */
    public String getApp()
    {
        return this.app;
    }

    /**
     * @param app
     *    the app to set
     */
    public void setApp(String app)
    {
        this.app = app;
    }

    /**
     * @return the numProcessors
     */
    public int getNumProcessors()
    {
        return this.numProcessors;
    }

    /**
     * @param numProcessors
     *    the numProcessors to set
     */
    public void setNumProcessors(int numProcessors)
    {
        this.numProcessors = numProcessors;
    }

    /**
     * @return the graphicJob
     */
    public boolean isGraphicJob()
    {
        return this.graphicJob;
    }

    /**
     * @param graphicJob
     *    the graphicJob to set
     */
    public void setGraphicJob(boolean graphicJob)
    {
        this.graphicJob = graphicJob;
    }

    /**
     * @return the jobStatus
     */
    public String getJobStatus()
    {
        // The status is normalized in place. "DONE+..." becomes "DONE", "PERR" becomes "EXIT" and
        // "RUN" becomes "RUNNING". After the first call the field no longer holds "RUN".
        if(null == jobStatus)
        {
          // With no status string, the label comes from the numeric status, which then goes
          // through the same normalizing.
          this.jobStatus = getStatusStr();
        }
        if(this.jobStatus.indexOf("DONE+") != -1){
        	this.jobStatus = "DONE";
        }else if("PERR".equals(this.jobStatus)){
        	this.jobStatus = "EXIT";
        }else if ("RUN".equals(this.jobStatus))
        {
            this.jobStatus = "RUNNING";
        }
        return this.jobStatus;
    }

    /**
     * @param jobStatus
     *    the jobStatus to set
     */
    public void setJobStatus(String jobStatus)
    {
        this.jobStatus = jobStatus;
    }

    /**
     * @return the id
     */
    public int getId()
    {
    	// jobId takes precedence. Its array ID overwrites id whenever it is set, so setId() alone
    	// is undone on the next read.
    	if (jobId != null){
    		this.id = this.jobId.jobArrayId;
    	}
        return this.id;
    }

    /**
     * @param id
     *    the id to set
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * @return the jobType
     */
    public String getJobType()
    {
        return this.jobType;
    }

    /**
     * @param jobType
     *    the jobType to set
     */
    public void setJobType(String jobType)
    {
        this.jobType = jobType;
    }

    /**
     * @return the indexId
     */
    public String getIndexId()
    {
        return this.indexId;
    }

    /**
     * @param indexId
     *    the indexId to set
     */
    public void setIndexId(String indexId)
    {
        this.indexId = indexId;
    }

    /**
     * @return the pgidStr
     */
    public String getPgidStr()
    {
        return this.pgidStr;
    }

    /**
     * @param pgidStr
     *    the pgidStr to set
     */
    public void setPgidStr(String pgidStr)
    {
        this.pgidStr = pgidStr;
    }

    /**
     * @return the pidStr
     */
    public String getPidStr()
    {
        return this.pidStr;
    }

    /**
     * @param pidStr
     *    the pidStr to set
     */
    public void setPidStr(String pidStr)
    {
        this.pidStr = pidStr;
    }

    /**
     * @return the application
     */
    public String getApplication()
    {
        return application;
    }
    /**
     * @param application
     *    the application to set
     */
    public void setApplication(String application)
    {
        this.application = application;
    }

    /**
     * @return the exitStatus
     */
    public int getExitStatus()
    {
        return this.exitStatus;
    }

    /**
     * @param exitStatus
     *    the exitStatus to set
     */
    public void setExitStatus(int exitStatus)
    {
        this.exitStatus = exitStatus;
    }

    /**
     * @return the hasControlPermission
     */
    public boolean isHasControlPermission()
    {
        return this.hasControlPermission;
    }

    /**
     * @param hasControlPermission
     *    the hasControlPermission to set
     */
    public void setHasControlPermission(boolean hasControlPermission)
    {
        this.hasControlPermission = hasControlPermission;
    }

    /**
     * @param extStatus
     *    the extStatus to set
     */
    public void setExtStatus(String extStatus)
    {
        this.extStatus = extStatus;
    }

    /**
     * @return the extStatus
     */
    public String getExtStatus()
    {
        return this.extStatus;
    }

    /**
     * @return the jobName
     */
    public String getJobName()
    {
    	// A blank name falls back to the command and is stored, before any encoding for display.
    	if (null == this.jobName || "".equals(this.jobName.trim()))
        {
            this.jobName = this.command;
        }

    	if(GuiHelper.getInstance().isReadConfFromDB()){
    		return jobName;
    	}else{
        	if(SecurityResource.getInstance().isEnableGUISecurity())
        	{
                return XSS.encodeString("jobName", this.jobName, "Job.class");

            }
            return this.jobName;
        }
    }

    /**
     * @param jobName
     *    the jobName to set
     */
    public void setJobName(String jobName)
    {
        this.jobName = jobName;
    }

    /**
     * @return the flag of from own flow definition
     */
	public boolean getFromOwnFlowDefinition() {
		return fromOwnFlowDefinition;
	}

    /**
     * @param isFromOwnFlowDefinition
     *    the flag to mark whether this job is from own workflow definition
     */
	public void setFromOwnFlowDefinition(boolean isFromOwnFlowDefinition) {
		this.fromOwnFlowDefinition = isFromOwnFlowDefinition;
	}

    /**
     * @return the exHostsStr
     */
    public String getExHostsStr()
    {
        return exHostsStr;
    }

    /**
     * @param exHostsStr
     *    the exHostsStr to set
     */
    public void setExHostsStr(String exHostsStr)
    {
        this.exHostsStr = exHostsStr;
    }

    public String getFromHostCluster(){
    return this.fromHostCluster;
    }
    public void setFromHostCluster(String fromHostCluster){
    this.fromHostCluster = fromHostCluster;
    }

    public String getsourceClusterName(){
        return this.sourceClusterName;
    }

    /**
     * Sets the name of the cluster the job came from. The constructor sets it to the job's own
     * cluster, unless the job was received from another one.
     */
    public void setsourceClusterName(String srcClusterName){
    	this.sourceClusterName = srcClusterName;
    }

    public String getexeHostClusterName(){
        return this.exeHostClusterName;
    }

    /**
     * Sets the name of the cluster that runs the job. The constructor sets it to the job's own
     * cluster, unless the job was forwarded.
     */
    public void setexeHostClusterName(String exHostClusterName){
    	this.exeHostClusterName = exHostClusterName;
    }

    /**
     * @return the askedHostsStr
     */
    public String getAskedHostsStr()
    {
        return askedHostsStr;
    }

    /**
     * @param askedHostsStr
     *    the askedHostsStr to set
     */
    public void setAskedHostsStr(String askedHostsStr)
    {
        this.askedHostsStr = askedHostsStr;
    }

	/**
	 * set the jobGroup
	 * @param jobGroup
	 */
	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}
	/**
	 * get the jobGroup
	 */
	public String getJobGroup(){
		return this.jobGroup;
	}

    public String getDescription()
    {
    	if(GuiHelper.getInstance().isReadConfFromDB()){
    		return this.description;
    	}else{
        	if(SecurityResource.getInstance().isEnableGUISecurity())
        	{
                return XSS.encodeString("description", this.description, "Job.class");
            }
            return this.description;
    	}
    }

    /**
     * @param description
     *    the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

	/**
	 * This function is to judge if the job is a Graphic Job
	 * @return the activeGraphicJob
	 */
    public boolean isActiveGraphicJob()
    {
        return activeGraphicJob;
    }
	/**
	 * This function is to set if the job is a Graphic Job
	 * @param activeGraphicJob
	 * 				the activeGraphicJob to set
	 */

    public void setActiveGraphicJob(boolean activeGraphicJob)
    {
        this.activeGraphicJob = activeGraphicJob;
    }

	/**
	 * @return the unique job id
	 */
	public String getJobUniqId()
	{
        // Characters such as <, >, /, =, ?, +, &, brackets, !, @, # and $ are removed from the
        // name. For example, id 101, index "0", name "a/b" and submit time 1000 give "1010ab1000".
        // Without a submit time the time part is left off.
        String name = null;
        if ( null != this.jobName)
        {
            name = this.jobName.replaceAll("[<>/=?+&(){}!@#$]", "");
        }
        // Only a submit time held as a Date is appended. A time held only as GMT milliseconds is
        // not.
        if(this.submitTime!=null){
            this.jobUniqId = this.id + this.indexId + name + this.getSubmitTime().getTime();
        }else{
            this.jobUniqId = this.id + this.indexId + name;
        }
		return this.jobUniqId;
	}

	/**
	 * @param jobUniqId
	 */
	public void setJobUniqId(String jobUniqId)
	{
		this.jobUniqId = jobUniqId;
	}

	/**
	 * @return the clusterName
	 */
	public String getClusterName()
	{
	    return this.clusterName;
	}

	public float getCpuTime()
	{
		return this.cpuTime;
	}
	/**
	 * Takes whole seconds as an int and stores them as a float.
	 */
	public void setCpuTime(int cpuTime)
	{
		this.cpuTime = cpuTime;
	}
	public int getuTime()
	{
		return this.uTime;
	}
	public void setuTime(int uTime)
	{
		this.uTime = uTime;
	}
	public int getsTime()
	{
		return this.sTime;
	}
	public void setsTime(int sTime)
	{
		this.sTime = sTime;
	}
	/**
	 * @return the execUser
	 */
	public String getExecUserName()
	{
	    return this.execUserName;
	}
	/**
     * @param execUser
     *      the execUser to set
     */
	public void setExecUserName(String execUserName)
	{
	    this.execUserName = execUserName;
	}

	/**
     * @return the exechome
     */
    public String getExecHome()
    {
        return this.execHome;
    }

    /**
     * @param exechome
     *      the exechome to set
     */
    public void setExecHome(String execHome)
    {
        this.execHome = execHome;
    }

	/**
	 * @return the resReq
	 */
	public String getResReq()
	{
	    return this.resReq;
	}

	/**
     * @param resReq
     *      the resReq to set
     */
	public void setResReq(String resReq)
	{
	    this.resReq = resReq;
	}

	/**
     * @return the userGroup
     */
    public String getUserGroup()
    {
        return this.userGroup;
    }

    /**
     * @param userGroup
     *    the userGroup to set
     */
    public void setUserGroup(String userGroup)
    {
        this.userGroup = userGroup;
    }
	/**
	 * @param clusterName
	 *    the clusterName to set
	 */
	public void setClusterName(String clusterName)
	{
	    this.clusterName = clusterName;
	}

	public String getPath()
	{
	    if(GuiHelper.getInstance().isReadConfFromDB()){
	    	return this.path;
	    }else{
	    	if(SecurityResource.getInstance().isEnableGUISecurity()){
	    		return XSS.encodeString("path", this.path, "Job.class");
	    	}
	    		return this.path;
	    }
	}

	/**
     * @param path
     *    the path to set
     */
	public void setPath(String path)
	{
	    this.path = path;
	}
	/**
	 * @return the submitTimeGMT
	 */
	public long getSubmitTimeGMT()
	{
		return submitTimeGMT;
	}

	/**
	 * @param submitTimeGMT the submitTimeGMT to set
	 */
	public void setSubmitTimeGMT(long submitTimeGMT)
	{
		this.submitTimeGMT = submitTimeGMT;
	}

	/**
	 * @return the startTimeGMT
	 */
	public long getStartTimeGMT()
	{
		return startTimeGMT;
	}

	/**
	 * @param startTimeGMT the startTimeGMT to set
	 */
	public void setStartTimeGMT(long startTimeGMT)
	{
		this.startTimeGMT = startTimeGMT;
	}

	/**
	 * @return the graphicSessionID;
	 */
	public long getGraphicSessionID()
	{
		return graphicSessionID;
	}

	/**
	 * @param graphicSessionID the graphicSessionID to set
	 */
	public void setGraphicSessionID(int graphicSessionID)
	{
		// Takes an int and widens it to the long field.
		this.graphicSessionID = graphicSessionID;
	}

	public String getVncHost()
	{
		return vncHost;
	}

	public void setVncHost(String vncHost)
	{
		this.vncHost = vncHost;
	}

    /**
     * @return the pathAlias
     */
    public String getPathAlias()
    {
    	if(GuiHelper.getInstance().isReadConfFromDB()){
    		return this.pathAlias;
    	}else{
        	if(SecurityResource.getInstance().isEnableGUISecurity())
        	{
                return XSS.encodeString("pathAlias", this.pathAlias, "Job.class");
            }
            return this.pathAlias;
        }
    }

    /**
     * @param pathAlias
     *    the pathAlias to set
     */
    public void setPathAlias(String pathAlias)
    {
        this.pathAlias = pathAlias;
    }

	/**
	 * @return the runLimit
	 */
	public int getRunLimit()
	{
		return runLimit;
	}

	/**
	 * @param runLimit
	 *            the runLimit to set
	 */
	public void setRunLimit(int runLimit)
	{
		this.runLimit = runLimit;
	}

	public long getEstimatedRunTime()
	{
		return this.estimatedRunTime;
	}
	public void setEstimatedRunTime(long estimatedRunTime)
	{
		this.estimatedRunTime = estimatedRunTime;
	}
	public long getRunTime()
	{
		return this.runTime;
	}
	public void setRunTime(long runTime)
	{
		this.runTime = runTime;
	}

	/**
	 * get the remainingTime
	 * @return remainingTime
	 */
	public long getRemainingTime()
	{
		return this.remainingTime;
	}
	/**
	 * set the remainingTime
	 * @param remainingTime
	 */
	public void setRemainingTime(long remainingTime)
	{
		this.remainingTime = remainingTime;
	}
	/**
	 * @return the mem
	 */
	public long getMem()
	{
		return this.mem;
	}
	/**
	 * @param mem
	 *           the mem to set
	 */
	public void setMem(long mem)
	{
		this.mem = mem;
	}
	public long getSwap() {
		return swap;
	}
	public void setSwap(long swap) {
		this.swap = swap;
	}

    /**
     * return the max number of processor
     * @return maxNumProcessors
     */
    public int getMaxNumProcessors()
    {
        return maxNumProcessors;
    }

    /**
     * set the max number of processor
     * @param maxNumProcessors
     */
    public void setMaxNumProcessors(int maxNumProcessors)
    {
        this.maxNumProcessors = maxNumProcessors;
    }

    /**
	 * @return the deleteTime
	 */
	public Date getDeleteTime()
	{
	    int durTime = 0;
        try {
            // The configured time to live is in days and is turned into seconds. For example, 7
            // gives 604800. A missing or non-numeric value falls back to 1209600 seconds, which is
            // 14 days.
            durTime = Integer.valueOf(GuiHelper.getInstance().getConfigValue("FINISH_JOB_TIME_TO_LIVE"))*24*3600;
        } catch(Exception e) {
            durTime = 1209600;
        }


		// Without an end time nothing is computed, and the last stored purge time is returned.
		if (this.endTime != null)
		{
			if (this.getJobType().equals(WorkloadType.ARRAY.toString()))
			{

				// An array is not purged while any of its elements is pending, running or
				// suspended.
				if (this.getPend()!=0||this.getRun()!=0||this.getSusp()!=0){
					return null;
				}

				Calendar cal = Calendar.getInstance();
				cal.setTime(this.endTime);
				// Milliseconds are cleared so that the purge time falls on a whole second.
				cal.set(Calendar.MILLISECOND, 0);
            
            // For an array, a stored duration other than -1 replaces the configured time to live.
            this.deleteTime = AppHelper.getDeleteTime(cal, duration !=-1?duration:durTime);
			}
			else
			{
				Calendar cal = Calendar.getInstance();
				cal.setTime(this.endTime);
				cal.set(Calendar.MILLISECOND, 0);
				this.deleteTime = AppHelper.getDeleteTime(cal, durTime);
			}
		}
		return this.deleteTime;
	}

	/**
	 * @param deleteTime
	 *            the deleteTime to set
	 */
	public void setDeleteTime(Date deleteTime)
	{
		this.deleteTime = deleteTime;
	}

	/**
	 * @return the endTimeGMT
	 */
	public long getEndTimeGMT()
	{
		return endTimeGMT;
	}

	/**
	 * @param endTimeGMT the endTimeGMT to set
	 */
	public void setEndTimeGMT(long endTimeGMT)
	{
		this.endTimeGMT = endTimeGMT;
	}

	public int getDuration()
	{
		return duration;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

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
     * Returns the part after the first "@". For example, "host1@clusterA" gives "clusterA". A name
     * without "@" gives null.
     */
    public static String formatremoteCluster(String exhostName){
            String exclusterName = null;
            if(exhostName.contains("@"))
            {
                    String[] tempHostName = exhostName.split("@");
                    exclusterName = tempHostName[1];
            }
            return exclusterName;
    }

	public boolean isRerunable()
	{
		return rerunable;
	}

	public void setRerunable(boolean rerunable)
	{
		this.rerunable = rerunable;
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
     * Prints stored fields directly, so none of the getter defaults, fallbacks or encodings apply
     * here.
     */
    @Override
    public String toString()
    {
        return "Job [jobUniqId=" + jobUniqId + ", jobId=" + jobId + ", id=" + id + ", indexId=" + indexId
               + ", jobName=" + jobName + ", user=" + user + ", status=" + status + ", jobStatus=" + jobStatus + ", type="
               + type + ", jobType=" + jobType + ", queue=" + queue + ", submitTime=" + submitTime + ", startTime="
               + startTime + ", endTime=" + endTime + ", exHosts=" + Arrays.toString(exHosts) + ", exHostsStr=" + exHostsStr
               + ", priority=" + priority + ", fromHost=" + fromHost + ", command=" + command + ", pend=" + pend + ", run="
               + run + ", exited=" + exited + ", done=" + done + ", susp=" + susp + ", reasons=" + reasons + ", mem="
               + mem + ", swap=" + swap + ", nthreads=" + nthreads + ", pgid=" + Arrays.toString(pgid) + ", pid="
               + Arrays.toString(pid) + ", pgidStr=" + pgidStr + ", pidStr=" + pidStr + ", infile=" + infile + ", outfile="
               + outfile + ", projectName=" + projectName + ", pendReason=" + pendReason + ", cwd=" + cwd + ", execCwd="
               + execCwd + ", jobNotification=" + jobNotification + ", askedHosts=" + Arrays.toString(askedHosts)
               + ", askedHostsStr=" + askedHostsStr + ", app=" + app + ", numProcessors=" + numProcessors + ", graphicJob="
               + graphicJob + ", activeGraphicJob=" + activeGraphicJob + ", application=" + application
               + ", appTemplateType=" + appTemplateType + ", appFormName=" + appFormName + ", exitStatus=" + exitStatus
               + ", hasControlPermission=" + hasControlPermission + ", extStatus=" + extStatus + ", jobGroup=" + jobGroup
               + ", fromOwnFlowDefinition=" + fromOwnFlowDefinition + ", description=" + description + ", runTime="
               + runTime + ", remainingTime=" + remainingTime + ", estimatedRunTime=" + estimatedRunTime + ", cpuTime="
               + cpuTime + ", uTime=" + uTime + ", sTime=" + sTime + ", execUserName=" + execUserName + ", execHome="
               + execHome + ", resReq=" + resReq + ", userGroup=" + userGroup + ", clusterName=" + clusterName
               + ", duration=" + duration + ", path=" + path + ", submitTimeGMT=" + submitTimeGMT + ", startTimeGMT="
               + startTimeGMT + ", estimateStartTime=" + estimatedStartTime + ", estimatedEndTime=" + estimatedEndTime
               + ", endTimeGMT=" + endTimeGMT + ", graphicSessionID=" + graphicSessionID + ", vncHost=" + vncHost
               + ", pathAlias=" + pathAlias + ", runLimit=" + runLimit + ", deleteTime=" + deleteTime + ", pathRemovable="
               + pathRemovable + ", shareUserList=" + shareUserList + ", remoteJobid=" + remoteJobid + ", fromHostCluster="
               + fromHostCluster + ", sourceClusterName=" + sourceClusterName + ", exeHostClusterName=" + exeHostClusterName
               + ", pendLimit=" + pendLimit + ", suspendTime=" + suspendedTime + ", prevJobStatus=" + prevJobStatus + "," +
               " jobNameIndex=" + jobNameIndex + ", applicationIndex=" + applicationIndex + ", rerunable=" + rerunable + "]";
    }

  public String getIdString() {
    return idString;
  }

  public void setIdString(String idString) {
    this.idString = idString;
  }

  public String getFlowCurrentVersionState() {
    return flowCurrentVersionState;
  }

  public void setFlowCurrentVersionState(String flowCurrentVersionState) {
    this.flowCurrentVersionState = flowCurrentVersionState;
  }

  public Date getCurrentTime()
  {
      return currentTime;
  }

  public void setCurrentTime(Date currentTime)
  {
      this.currentTime = currentTime;
  }

  public long getCurrentTimeGMT()
  {
      return currentTimeGMT;
  }

  public void setCurrentTimeGMT(long currentTimeGMT)
  {
      this.currentTimeGMT = currentTimeGMT;
  }

  public Date getEstimatedStartTime()
  {
      return estimatedStartTime;
  }

  public void setEstimatedStartTime(Date estimatedStartTime)
  {
      this.estimatedStartTime = estimatedStartTime;
  }

  public long getEstimatedStartTimeGMT()
  {
      return estimatedStartTimeGMT;
  }

  public void setEstimatedStartTimeGMT(long estimatedStartTimeGMT)
  {
      this.estimatedStartTimeGMT = estimatedStartTimeGMT;
  }


  /**
   * get job pending time limit
   *
   * @return
   */
  public int getPendLimit()
  {
      return pendLimit;
  }

  /**
   * set job pending time limit
   *
   * @param pendLimit
   */
  public void setPendLimit(int pendLimit)
  {
      this.pendLimit = pendLimit;
  }

  /**
   * get job suspended time
   *
   * @return
   */
  public Date getSuspendedTime()
  {
      return suspendedTime;
  }

  /**
   * set job suspended time
   *
   * @param suspendedTime
   */
  public void setSuspendedTime(Date suspendedTime)
  {
      this.suspendedTime = suspendedTime;
  }

  public long getSuspendedTimeGMT()
  {
      return suspendedTimeGMT;
  }

  public void setSuspendedTimeGMT(long suspendedTimeGMT)
  {
      this.suspendedTimeGMT = suspendedTimeGMT;
  }

  /**
   * get job estimated end time
   *
   * @return
   */
  public Date getEstimatedEndTime()
  {
      return estimatedEndTime;
  }

  public void setEstimatedEndTime(Date estimatedEndTime)
  {
      this.estimatedEndTime = estimatedEndTime;
  }

  public long getEstimatedEndTimeGMT()
  {
      return estimatedEndTimeGMT;
  }

  public void setEstimatedEndTimeGMT(long estimatedEndTimeGMT)
  {
      this.estimatedEndTimeGMT = estimatedEndTimeGMT;
  }

  /**
   * get job status before suspended
   *
   * @return
   */
  public String getPrevJobStatus()
  {
      return prevJobStatus;
  }

  public void setPrevJobStatus(String prevJobStatus)
  {
      this.prevJobStatus = prevJobStatus;
  }

  public Date getPendingTimeLimit()
  {
      return pendingTimeLimit;
  }

  public void setPendingTimeLimit(Date pendingTimeLimit)
  {
      this.pendingTimeLimit = pendingTimeLimit;
  }

  public long getPendingTimeLimitGMT()
  {
      return pendingTimeLimitGMT;
  }

  public void setPendingTimeLimitGMT(long pendingTimeLimitGMT)
  {
      this.pendingTimeLimitGMT = pendingTimeLimitGMT;
  }

  public Date getRunningTimeLimit()
  {
      return runningTimeLimit;
  }

  public void setRunningTimeLimit(Date runningTimeLimit)
  {
      this.runningTimeLimit = runningTimeLimit;
  }

  public long getRunningTimeLimitGMT()
  {
      return runningTimeLimitGMT;
  }

  public void setRunningTimeLimitGMT(long runningTimeLimitGMT)
  {
      this.runningTimeLimitGMT = runningTimeLimitGMT;
  }

  public int getSlotsNum()
  {
      return slotsNum;
  }

  public void setSlotsNum(int slotsNum)
  {
      this.slotsNum = slotsNum;
  }

  public JobAffinity getJobAffInfo()
  {
      return jobAffInfo;
  }

  public void setJobAffInfo(JobAffinity jobAffInfo)
  {
      this.jobAffInfo = jobAffInfo;
  }

  public List<JobAffinityAllocation> getJobAffAllocationList()
  {
      return jobAffAllocationList;
  }

  public void setJobAffAllocationList(List<JobAffinityAllocation> jobAffAllocationList)
  {
      this.jobAffAllocationList = jobAffAllocationList;
  }

  public boolean isResubmitable()
  {
      return resubmitable;
  }

  public void setResubmitable(boolean resubmitable)
  {
      this.resubmitable = resubmitable;
  }

  public boolean isHasDependency()
  {
      return hasDependency;
  }

    public Boolean getIsShareUser() {
        return isShareUser;
    }

    public void setIsShareUser(Boolean isShareUser) {
        this.isShareUser = isShareUser;
    }

    public void setHasDependency(boolean hasDependency)
  {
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

  public boolean isHasFairShares()
  {
      return hasFairShares;
  }

  public void setHasFairShares(boolean hasFairShares)
  {
      this.hasFairShares = hasFairShares;
  }
	public String getJobArrayFullName() {
		return jobArrayFullName;
	}

	public void setJobArrayFullName(String jobArrayFullName) {
		this.jobArrayFullName = jobArrayFullName;
	}
}
