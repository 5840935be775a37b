/*
 * Connects the GUI to an LSF cluster through JNI. The static block loads a platform-specific
 * native library, and getInstance builds the one instance, running LSF_init and caching the queue
 * names. Synchronized native methods then answer queue, job, host, group, cluster and HA queries
 * one call at a time. Most job list methods go through getJobList, which calls getJobListC with a
 * fixed cap, and filter plain, array-element and grouped jobs by index, group and status. When
 * isPACStandard finds a free standard license they append job group rows parsed from bjgroup
 * output, and most finish in setDBDataForJob, which adds notification, application and graphic
 * flags from the database. getHostList adds master and group names to the native host data and
 * rescales memory by the unit that getLimitUnit reads from badmin.
 */
package com.platform.gui.pac.batchservice;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.jobnotification.api.JobNotificationBroker;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.vnc.api.VNCSessionHelper;
import com.platform.pws.model.ha.HAApplicationList;
import com.platform.pws.model.haconfig.HaDefinition;
import com.platform.pws.model.host.LSFHost;
import com.platform.pws.model.job.PagedJobs;
import com.platform.pws.model.queue.LSFQueue;
import com.platform.pws.util.PWSUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * LSF (platform) implementation of IBatchService interface
 */
public class LSFService implements IBatchService {
	/**
	 * Rewritten by every getLimitUnit call, which first resets it to MB and then stores the parsed
	 * unit before upper-casing; getHostList works from a local variable of the same name instead
	 * of reading this field.
	 */
	public static String limitUnit;
	/**
	 * Comma-joined queue names built once in getInstance, with a comma after every name, so queues
	 * normal and short give "normal,short,"; it stays null until a first getInstance call gets
	 * past getQueueList.
	 */
	public static String queueList = null;

	//获取机器类型：
	//64位系统：ostype = linux osarch = amd64
	//sun64位系统：osarch=sparc osname = sunos
	//hp64位系统：osarch=ia64 osname = hp
	//windows 64位系统：osarch = amd64 osname = windows
	private static final String ostype = System.getProperty("os.name").toLowerCase();  
	/**
	 * Together with ostype, these are lowercased once at class load so the static block can match
	 * substrings such as win, aix, hp or sparc regardless of how the JVM capitalises them.
	 */
	private static final String osarch = System.getProperty("os.arch").toLowerCase(); 
	
	/**
	 * Declared above the static block on purpose: static initialisers run in textual order, so
	 * logger, ostype and osarch are already set when that block uses them.
	 */
	static Logger logger = Logger.getLogger(LSFService.class);

	/**
	 * Private so only getInstance can construct; a non-zero LSF_init result is logged and thrown,
	 * m_instance then stays null, and the next getInstance call tries the initialisation again.
	 */
	private LSFService() throws Exception {
		int ret = LSF_init();
		if (0 != ret) {
			logger.error("Failed to init LSF library, return = " + ret);
			throw new Exception("Failed to init LSF library: " + ret);
		}
	}

	protected Logger getLogger() {
		return logger;
	}

	/**
	 * Singleton pattern.
	 */
	private static LSFService m_instance;

	// For jni lib
	static {
		// GUI_LIBDIR is only used in the database-config branch; otherwise the library is found by
		// name on java.library.path through System.loadLibrary.
		String libPath = System.getenv("GUI_LIBDIR");
		if(!GuiHelper.getInstance().isReadConfFromDB()){
		    System.loadLibrary("lsfservice");
		}else{
		    if (logger.isDebugEnabled()) {
	            logger.debug("Running on OSarch[" + osarch
	                    + "] OSname[" + ostype + "]");
	        }

	        // Load different lib based on different system.
	        String userName = System.getProperty("user.name");
	        // The library file path is libPath, then the per-user lib-set path from PWSUtil, then
	        // a platform subdirectory chosen by the first OS-name substring that matches in the
	        // order win, aix, hp, sun, nix or nux.
	        String lsfLibSetPath = PWSUtil.getLSFLibSetPath(userName);
	        
	        // Only this branch appends a missing trailing separator to libPath; the other branches
	        // concatenate GUI_LIBDIR as given, so there it must already end with a separator.
	        if (ostype.indexOf("win") != -1) {
                if(!libPath.endsWith(File.separator)){
                    libPath = libPath + File.separator;
                }
                
	            // liblsfservice.dll is loaded before libxml2.dll.
	            System.load(libPath + lsfLibSetPath + "win2003-x64"+ File.separator + "liblsfservice.dll");            
                System.load(libPath + lsfLibSetPath + "win2003-x64"+ File.separator + "libxml2.dll");
	        } else if (ostype.indexOf("aix") != -1) {
	            //AIX  5.3 64   target = aix5-64
	        	System.load(libPath + lsfLibSetPath + "aix5-64/liblsfservice.so");
	        } else if (ostype.indexOf("hp") != -1) {
	            //HP 11.31  Itanium 64   target = hpuxia64
	        	System.load(libPath + lsfLibSetPath + "hpuxia64/sec_ego_default.so");
	        	// sec_ego_default.so is loaded first, before liblsfservice.so from the same
	        	// directory.
	        	System.load(libPath + lsfLibSetPath + "hpuxia64/liblsfservice.so");
	        } else if (ostype.indexOf("sun") != -1) {
	            // sun 5.10 x86_64
	            if (osarch.startsWith("sparc")) {
	                // Solaris chooses between the SPARC and x86-64 builds by the os.arch prefix
	                // alone.
	                System.load(libPath + lsfLibSetPath + "sparc-sol10-64/liblsfservice.so");
	            } else {
	            	System.load(libPath + lsfLibSetPath + "x86-64-sol10/liblsfservice.so");
	            }
	        } else if (ostype.indexOf("nix") != -1 || ostype.indexOf("nux") != -1){
	            //linux 2.6 x86_64
	        	if (logger.isDebugEnabled()) {
	    			logger.debug("libPath + lsfLibSetPath = " + (libPath + lsfLibSetPath));
	    		}
	            // An OS name that matches none of the branches loads no library, and the first
	            // native call would then throw UnsatisfiedLinkError.
	            System.load( libPath + lsfLibSetPath +"linux-x86_64/liblsfservice.so");
	            
	        }
		}
		
	}

	/**
	 * Synchronized lazy singleton: the first call constructs the object and then builds queueList
	 * from the native getQueueList. m_instance is assigned before that query, so if getQueueList
	 * throws, later calls still return the instance without ever building queueList.
	 */
	public static synchronized LSFService getInstance() throws Exception {
		if (m_instance == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Initial the LSF service object.");
			}
			m_instance = new LSFService();
			StringBuffer queueStr = new StringBuffer("");
			
			String[] queueArray = m_instance.getQueueList();
			for (String s : queueArray) {
				queueStr.append(s).append(",");
			}
			queueList = queueStr.toString();
		}

		return m_instance;
	}
	
	/******************************************************************
	 Add for getUserGroupList use os user groups
	 *******************************************************************/
	private Properties OSUserGroup = null;
	/**
	 * Name of the file looked up under the GUI conf directory by getOSUserGroupFilter, whose
	 * parsed contents are cached in OSUserGroup.
	 */
	static String OS_USER_GROUP_FILTER_FILE = "osusergroup.conf";

	/******************************************************************
	 * Native methods don't allow multiple threads to enter at the same time
	 *******************************************************************/
		
	// Get The Master Host Name
	@Override
	public synchronized native String getMasterName() throws Exception;

	// Get All The Queue Name
	@Override
	public synchronized native String[] getQueueList() throws Exception;
	
	// Get queue details
	@Override
	public synchronized native List<LSFQueue> getQueueListC(String[] queueNames, int options, String fields, String values, int jobCap) throws Exception;
	
	// Get job list
	@Override
	public Job[] getJobList(JobId jobId, String jobName, String userName,
			String queueName, String hostName, int options) throws Exception {
		// Every getJobList call passes this fixed cap of 10000 to the native query, unlike
		// getJobGroupElementList, which reads JobCap from config first.
		int jobCap = 10000;
		return getJobListC(jobId, jobName, userName, queueName, hostName,
				options, jobCap);
		
	}
	
	@Override
	public synchronized native Job[] getJobListC(JobId jobId, String jobName, String userName,
			String queueName, String hostName, int options, int jobCap)
			throws Exception;
	
	// Get the job group element
	@Override
    public synchronized native ArrayList<Job> getJobGroupElements(String groupName, String userName,int jobCap) throws Exception;

    /**
     * Called only by the constructor; a result of 0 is taken as success, and any other value
     * aborts construction.
     */
    private synchronized native int LSF_init() throws Exception; 
    
    /** 
     * get queue info
     * 
     * @return
     */
    public String[] getQueueListFromCMD() throws GuiException
    {
        // Runs bqueues -w through the shell as root, drops the header line containing QUEUE_NAME,
        // and keeps the first column of each remaining line, sorted by the shell.
        ShellHelper execLSFcmd = new ShellHelper();
        String cmd = "bqueues -w | awk '$0 !~ /QUEUE_NAME/ {print $1}' | sort";
        int exitValue;
        
        exitValue = execLSFcmd.executeLSFCommandAsUser(cmd, "root");
        // On a non-zero exit, stdout and stderr are joined with a semicolon and stripped of
        // newlines to form the GuiException message.
        if (exitValue != 0) {

            String rightmessage = execLSFcmd.getStdout();
            String errmsg = execLSFcmd.getStderr();

            // get the error message sent by linux shell.
            errmsg = rightmessage + ";" + errmsg;
            errmsg = errmsg.replaceAll("\n", "");

            // log the error message and then throw this message.
            throw new GuiException(null,
                    errmsg);
        }

        //handle the message got from shell
        String q = execLSFcmd.getStdout();
        // Empty output still yields a one-element array holding an empty string, because
        // String.split returns the original text when there is nothing to split.
        String[] QList = q.split("\n");
        
        return QList;
    }



    /** 
     * get group Job
     * 
     * @return
     */
    public ArrayList<Job> getJobGroupListFromCMD(String groupName, String userName) throws GuiException
    {
        // Runs bjgroup as root, removes the GROUP_NAME header, and turns each qualifying row into
        // a summary Job with job type Group and type 2 instead of a real job id.
        ShellHelper execLSFcmd = new ShellHelper();
        ArrayList<Job> groupJobs=new ArrayList<Job>();
        String cmd = "bjgroup | awk '$0 !~ /GROUP_NAME/ {print $0}' ";
        int exitValue = execLSFcmd.executeLSFCommandAsUser(cmd, "root");
        if (exitValue != 0) {
            String rightmessage = execLSFcmd.getStdout();
            String errmsg = execLSFcmd.getStderr();

            // get the error message sent by linux shell.
           
            if (!"".equals(rightmessage)) {
                // Unlike getQueueListFromCMD, stdout is put in front of stderr only when it is
                // non-empty.
                errmsg = rightmessage + ";" + errmsg;
            }
            errmsg = errmsg.replaceAll("\n", "");

            // log the error message and then throw this message.
            throw new GuiException(null,
                    errmsg);
        }

        //handle the message got from shell
        String q = execLSFcmd.getStdout();
        String[] gList = q.split("\n");
        // String.matches must match the whole first line, so the early empty return only happens
        // when that line is exactly the no-group message.
        if (gList[0].matches("No job group found"))
        {
            return groupJobs;
	     } 
          else 
          {
              for( String l:gList) 
              { 
                      // Rows split on runs of spaces or tabs, and only rows with exactly 10 fields
                      // pass. For example, "g1 5 1 2 0 1 1 0 0 u1" gives group g1, pend 1, run 2,
                      // susp 0+1=1, done 1 and owner u1. Field 1 must parse to a non-zero number,
                      // userName null or "all" (any case) keeps every owner, and groupName null
                      // keeps every group; a 10-field row with non-numeric counts throws
                      // NumberFormatException.
                      String[] para = l.split("[ \t]+");
                      if (   (para.length==10)
                              && Integer.parseInt(para[1]) != 0
                              && (userName == null || userName.equalsIgnoreCase("all") || userName
                                      .equals(para[9]))
                      && (groupName == null || groupName.equals(para[0]))) {
                          Job j=new Job();
                          // The group name fills both jobName and jobGroup, so callers filter
                          // group rows by name through either field.
                          j.setJobId(new JobId(null));
                          j.setJobName(para[0]);
                              j.setUser(para[9]);
                              j.setPend(Integer.parseInt(para[2]));
                              j.setRun(Integer.parseInt(para[3]));
                              j.setSusp(Integer.parseInt(para[4])+Integer.parseInt(para[5]));
                              j.setDone(Integer.parseInt(para[6]));
                              j.setJobGroup(para[0]);
                              j.setJobType("Group");
                              j.setType(2);
                              
                              groupJobs.add(j);
                          }
                  } 
              } 
        return groupJobs;
    }

    /** 
     * get group Elements Job
     * 
     * @return
     */  
    public ArrayList getJobGroupElementList(String jobGroup) throws Exception
    {
        // Elements come from the native getJobGroupElements for the current Spring Security
        // principal: admins ask for every user's elements and others only for their own username.
        if (logger.isDebugEnabled()) {
            logger.debug("Get job group elementlist with parameters: \njobGroup=" + jobGroup);
        }

        

        boolean isAdmin = false;
        // A null principal skips the whole block and falls through to the GuiException at the end;
        // a missing Authentication object would fail earlier on this call.
        UserInfo userInfo = (UserInfo) SecurityContextHolder.getContext()
        .getAuthentication().getPrincipal();
        if (null != userInfo) {
            Role[] roles = userInfo.getRoles();
            // A single admin role is enough, so the loop stops at the first one found.
            for (Role role : roles) {
            	if (role.isAdminRole()) {
            		isAdmin = true;
            		break;
            	}
            }

        ArrayList JobList = new ArrayList();

        try {
            int jobCap = 0;
			// A missing or non-numeric JobCap makes parseInt throw, and the cap then falls back to
			// 10000 with a warning.
			try {
				jobCap = Integer.parseInt(GuiHelper.getInstance()
						.getConfigValue("JobCap"));
			} catch (Exception e) {
				logger.warn("The config JobCap is invalid, and set default JobCap is 10000");
				jobCap = 10000;
			}
			if (isAdmin) {
			    JobList  = getJobGroupElements(jobGroup,"all",jobCap);
			}
			else
			{
			    JobList = getJobGroupElements(jobGroup,userInfo.getUsername(),jobCap);
			}

            // A null native result becomes an empty list so the GUI always receives something it
            // can iterate.
            if(null ==JobList)
            {
                JobList = new ArrayList();
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            // An exception whose message is exactly "No matching job found" (any case) counts as
            // an empty result, and every other exception is logged and rethrown.
            if (e.getMessage().equalsIgnoreCase("No matching job found")) {
                // If no job found, return an empty array list in GUI side.
            } else {
                logger.error("Failed to get the jobs for job group. Return "
                        + e.getMessage());
                throw e;
            }
        }
        
        return JobList;
        }
        // Reached only when the security context holds no UserInfo principal.
        throw new GuiException(null, "getJobGroupElementList: failed to get current user information");
    }

	/*ArrayList getCombinedJobList(JobId jobId, String jobName, String userName, String queueName, String hostName, String sortBy, String orderBy)
	   return :  JobList
	*/
	public ArrayList getCombinedJobList(JobId jobId, String jobName,
			String userName, String queueName, String hostName, String sortBy,
			String orderBy) throws Exception {
		
		// Merges up to three sources. First, the option-1 query keeps ungrouped jobs whose
		// jobArrayIndex is 0. Second, every job from the option-4096 query is added. Third,
		// bjgroup summaries are added under the conditions below. sortBy and orderBy are only
		// logged here.
		if (logger.isDebugEnabled()) {
			logger.debug("Get combined job list with parameters: \njobId="
					+ jobId + "\njobName:" + jobName + "\nuserName:" + userName
					+ "\nqueueName:" + queueName + "\nhostName:" + hostName
					+ "\nsortBy:" + sortBy + "\norderBy:" + orderBy);
		}

		// Evaluated once per call; the license result gates the job group step further down.
		boolean isSupportJobGroup = isPACStandard();

		ArrayList JobList = new ArrayList();
		boolean hasJobGroup = false;
		try {

			Job[] allJobs = getJobList(jobId, jobName, userName, queueName,
					hostName, 1);

			// add support job group function if support
			if (null != allJobs) {
				for (Job j : allJobs) {
					// A job inside a group is not listed itself, it only records that groups
					// exist; ungrouped jobs with a non-zero jobArrayIndex are skipped here as
					// well.
					if ((null != j.getJobGroup() && !"".equals(j.getJobGroup()))) {
						hasJobGroup = true;
					}
					// only get array parent job.
					else if (j.getJobId().jobArrayIndex == 0) {
						JobList.add(j);
					}
				}
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
			if (e.getMessage().equalsIgnoreCase("No matching job found")) {
				// If no job found, return an empty array list in GUI side.
			} else {
				logger.error("Failed to get the jobs. Return " + e.getMessage());
				throw e;
			}
		}
            // With a standard license, a non-null jobName switches the group step on even when no
            // grouped job was seen, so a name search can still match a group.
            if (isSupportJobGroup) { 
		        if (null != jobName) 
		        { 
		            hasJobGroup = true; 
		        } 
            } 
		
		
		try {
			// Everything the 4096 query returns is appended without filtering, after the jobs from
			// the first query.
			Job[] arrayJobs = getJobList(jobId, jobName, userName, queueName,
					hostName, 4096);
			if (null != arrayJobs) {
				for (Job j : arrayJobs) {
					JobList.add(j);
				}

			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			if (e.getMessage().equalsIgnoreCase("No matching job found")) {
				// If no job found, return an empty array list in GUI side.
			} else {
				logger.error("Failed to get the jobs. Return " + e.getMessage());
				throw e;
			}
		}

		// add support job group function if support
		if (isSupportJobGroup && hasJobGroup && jobId == null && queueName == null) {
			try {
				ArrayList<Job> jobGroups = getJobGroupListFromCMD(jobName,
						userName);
				if(0 != jobGroups.size()){
					JobList.addAll(jobGroups);
				}
				
			} catch (Exception e) {
				logger.error(e.getMessage());
				throw e;
			}

		}
		
		// for PAC module get data
		setDBDataForJob(JobList, userName);
		
		return JobList;

	}

	public ArrayList getAllJobList(JobId jobId, String jobName, String userName,
			String queueName, String hostName,int option, String sortBy, String orderBy)
			throws Exception {
		// Issues one query with the caller's option and applies the host filter itself, against
		// execution hosts. Notification, graphic and application data come from three separate
		// lookups instead of the combined map that setDBDataForJob uses.
		if (logger.isDebugEnabled()) {
			logger.debug("Get the job list VNC, jobnotification and application paramters by DB: \njobId="
					+ jobId
					+ "\njobName:"
					+ jobName
					+ "\nuserName:"
					+ userName
					+ "\nqueueName:"
					+ queueName
					+ "\nhostName:"
					+ hostName
					+ "\nsortBy:" + sortBy + "\norderBy:" + orderBy);
		}
		
		Job[] allJobs;
		// hostName is replaced by null so that the loop below is the only host filter applied.
		allJobs = getJobList(jobId, jobName, userName, queueName, null,option);
		ArrayList JobList = new ArrayList();

		String clusterName = AppHelper.getClusterName();
		// This lookup sits outside the try, so its exceptions reach the caller, while the database
		// and VNC steps below only log.
		HashSet<Long> jobNotification = JobNotificationBroker.getAllJobIdSubscribeNotification(clusterName);
		
		HashMap<Long, String> appInfo = null;
		HashSet<Long> jobGraphicInfo = null;
		
		try {
            // get the job structure information from database.
			JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
            if (logger.isDebugEnabled()) {
    		    logger.debug("Get the VNC session information.");
    		}
            
            // update the VNC sessions.
            VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
            // "all", in any case, becomes null before the VNC update, so the session helper never
            // receives the literal word.
            if ("all".equalsIgnoreCase(userName)) {
            	userName = null;
            }
            sessionHelper.updateUserVNCInfo(userName, clusterName);
            
            if (logger.isDebugEnabled()) {
    		    logger.debug("Get the job graphic information.");
    		}
            // get the graphic jobs.
            jobGraphicInfo = jobDataMgr.getJobGraphicInfo(clusterName);
            
            if (logger.isDebugEnabled()) {
    		    logger.debug("Get the job application information.");
    		}
            // get the job application information.
            appInfo = jobDataMgr.getJobAppNameInfo(clusterName);
		} catch (Exception e) {
            // After a failure, jobGraphicInfo or appInfo may remain null; the loop then marks the
            // affected jobs non-graphic with no application instead of aborting.
            logger.error(e.getMessage());
		}
		
        if (null != allJobs) {
            for (Job job : allJobs) {
                // A null or empty hostName keeps every job; otherwise jobs with no execution hosts
                // are skipped outright.
                if (null != hostName && !"".equals(hostName)) {
                	if (null == job.getExHosts()) {
                		continue;
                	}else{
                		// match the host name against the execution hosts, ignoring the "n*" slot prefix
                		String[] exHosts = job.getExHosts();
                		boolean _find = false;
                		for (String exh : exHosts) {
                			String _host = exh;
                			// Only the text before the first asterisk is compared, so an entry
                			// such as hostA*2 matches hostName hostA, while an entry without an
                			// asterisk must match exactly.
                			if (exh.indexOf('*') != -1) {
                				_host = exh.substring(0, exh.indexOf('*'));
                			}
                			if (_host.equals(hostName)) {
                				_find = true;
                				break;
                			}
						}
                		if (! _find) {
                			// 未找到，跳过这个任务
                			continue;
                		}
                	}
                  
                }

    				// Set the Job id.
    				String jobid = Integer.toString(job.getJobId().jobArrayId);
                    // Set the notification setting to "yes/no".
                    if ((jobNotification != null) && jobNotification.contains(Long.parseLong(jobid))) {
                        // The textual id is parsed back to a Long for each lookup because the
                        // notification set, the graphic set and the application map are all keyed
                        // by Long jobArrayId.
                        job.setJobNotification("yes");
                    } else {
                        job.setJobNotification("no");
                    }

                    // Set graphic job information.
                    if ( jobGraphicInfo != null && jobGraphicInfo.contains(Long.parseLong(jobid)) ) {
                        job.setGraphicJob(true);
                    } else {
                        job.setGraphicJob(false);
                    }


                    // Set job application information.
                    if ( appInfo != null && appInfo.containsKey(Long.parseLong(jobid)) ) {
                        job.setApplication(appInfo.get(Long.parseLong(jobid)));
                    } else {
                        job.setApplication(null);
                    }

                    JobList.add(job);
    			
    		}
        }

		return JobList;

	}
	
	public ArrayList getJobListByJobType(JobId jobId, String jobName,
			String userName, String queueName, String hostName, String type,
			String sortBy, String orderBy, int statusValue, String jobType,String status)
			throws Exception {
		
		// Dispatches on jobType, compared ignoring case. job keeps ungrouped jobs with
		// jobArrayIndex 0 that pass checkJobStatus, arrayjobs keeps every job with a non-zero
		// jobArrayIndex, and array delegates to getArrayJobList. group adds bjgroup rows passing
		// checkArrayAndGroupJobStatus when licensed and no queue is given. Any other jobType
		// returns an empty list after setDBDataForJob.
		if (logger.isDebugEnabled()) {
			logger.debug("Get the job list by job type: \njobId="
					+ jobId + "\njobName:" + jobName + "\nuserName:" + userName
					+ "\nqueueName:" + queueName + "\nhostName:" + hostName
					+ "\nsortBy:" + sortBy + "\norderBy:" + orderBy + "\njobType:"
					+ jobType + "\nstatusValue:" + statusValue + "\nstatus:"
					+ status);
		}

		boolean isSupportJobGroup = isPACStandard();
		
		ArrayList JobList = new ArrayList();
		
		if (jobType.equalsIgnoreCase("job") || jobType.equalsIgnoreCase("arrayjobs")) {
		try {
			// statusValue is passed unchanged as the native options argument.
			Job[] allJobs = getJobList(jobId, jobName, userName, queueName,hostName, statusValue);
			if (allJobs != null) {
				for (Job j : allJobs) {
					if (jobType.equalsIgnoreCase("job")) {
						// add support job group function if support						
							if ((null == j.getJobGroup() || "".equals(j
										.getJobGroup()))){
								// Both conditions are needed: index 0 excludes array elements, and
								// checkJobStatus applies the status text, where null keeps
								// everything.
								if(j.getJobId().jobArrayIndex == 0 && checkJobStatus(status, j)){
									JobList.add(j);
								}
							}						       
					}
					else if (jobType.equalsIgnoreCase("arrayjobs")) {
						// Array elements are kept whatever their status, because no status check
						// is made in this branch.
						if(j.getJobId().jobArrayIndex != 0 ){
							JobList.add(j);
						}
					} 
				}
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
			if (e.getMessage().equalsIgnoreCase("No matching job found")) {
				// If no job found, return an empty array list in GUI side.
			} else {
				logger.error("Failed to get the jobs. Return " + e.getMessage());
				throw e;
			}
		}
		}
		//1 ArrayJob
		if (jobType.equalsIgnoreCase("array")) {
			// getArrayJobList queries with option 4096 whatever statusValue is, and filters only
			// by the status text.
			ArrayList arrayJobList = getArrayJobList(jobId, jobName, userName, queueName,hostName, jobType, statusValue, status);
			JobList.addAll(arrayJobList);
		}		
		
		//2 Group
		// add support job group function if support
		if (isSupportJobGroup && jobType.equalsIgnoreCase("group") && queueName == null) {
			// Unlike the job queries, group failures are rethrown even when their message means no
			// match.
			try {
				ArrayList<Job> jobGroups = getJobGroupListFromCMD(jobName,userName);
				if(0 != jobGroups.size()){
					for(Job j:jobGroups){
					    if (checkArrayAndGroupJobStatus(status, j) )
						{
						    JobList.add(j);
						}

					}
				}			
				
			} catch (Exception e) {
				logger.error(e.getMessage());
				throw e;
			}

		}
		
		// for PAC module get data
		setDBDataForJob(JobList,userName);
		
		return JobList;	
	}
	

	
	public ArrayList getJobListByStatus(JobId jobId, String jobName,
			String userName, String queueName, String hostName, String type,
			String sortBy, String orderBy, int statusValue, String status)
			throws Exception {
		// Fetches plain jobs according to statusValue, which the debug lines label as 8 for
		// suspended, 4 for pending and 2 for done; any other value runs a direct query that keeps
		// ungrouped jobs with index 0. Array jobs, and group rows when licensed with no queue
		// filter, are then appended for every statusValue.
		if (logger.isDebugEnabled()) {
			logger.debug("Get the job list by job status: \njobId="
					+ jobId + "\njobName:" + jobName + "\nuserName:" + userName
					+ "\nqueueName:" + queueName + "\nhostName:" + hostName
					+ "\nsortBy:" + sortBy + "\norderBy:" + orderBy + "\nstatusValue:"
					+ statusValue + "\nstatus:" + status);
		}
		
		   
        boolean isSupportJobGroup = isPACStandard();
       

    	
  
		ArrayList JobList = new ArrayList();
		
	        
        try {
			// The three helpers replace JobList instead of adding to it; the empty-result message
			// thrown by the pending and done helpers is absorbed by the catch below.
			if (statusValue == 8) {
				if (logger.isDebugEnabled()) {
		            logger.debug("Get SUSPEND jobs");
		        }
				JobList = mergeJobListForSusp(jobId, jobName,
						userName, queueName, hostName, type, statusValue, status);
				
			} else if (statusValue == 4) {
				if (logger.isDebugEnabled()) {
		            logger.debug("Get PEND jobs");
		        }
				JobList = removeJobListForPend(jobId, jobName, userName, queueName, hostName,
						type, statusValue, status);
				
			} else if(statusValue == 2){
				if (logger.isDebugEnabled()) {
		            logger.debug("Get DONE jobs");
		        }
				JobList = handleJobListForDone(jobId, jobName,
						userName, queueName, hostName, type, statusValue, status);
				
			}else{
				Job[] suspJobs = getJobList(jobId, jobName, userName, queueName,hostName, statusValue);
				if (null != suspJobs) {
					for (Job j : suspJobs) {
							// add support job group function if support	
							//1 Job
							if ((null == j.getJobGroup() || "".equals(j
									.getJobGroup()))
									&& j.getJobId().jobArrayIndex == 0) {
									JobList.add(j);							
							}
					}
			    }
			}			
		} catch (Exception e) {
			logger.error(e.getMessage());
			if (e.getMessage().equalsIgnoreCase("No matching job found")) {
				// If no job found, return an empty array list in GUI side.
			} else {
				logger.error("Failed to get the jobs. Return " + e.getMessage());
				throw e;
			}
		} 
		 
		 ArrayList jobArrayList =null;
		 // Runs after the try for every statusValue, filtered only by the status text; it handles
		 // its own empty-result case.
		 jobArrayList = getArrayJobList(jobId, jobName, userName, queueName,hostName, type, statusValue, status);
		// 2 ArrayJob		
		JobList.addAll(jobArrayList); 	
		

		//3 Group	
		// add support job group function if support
						
		if (isSupportJobGroup && queueName == null) {
			try {
				ArrayList<Job> jobGroups = getJobGroupListFromCMD(jobName,userName);
				if(0 != jobGroups.size()){
					for(Job j:jobGroups){
					    if (checkArrayAndGroupJobStatus(status, j) )
						{
						    JobList.add(j);
						}
					}
				}				
				
			} catch (Exception e) {
				logger.error(e.getMessage());
				throw e;
			}

		}
			
		
		// for PAC module get data        
        setDBDataForJob(JobList,userName);
    
		return JobList;	
	
	}
	
	private ArrayList getArrayJobList(JobId jobId, String jobName,
			String userName, String queueName, String hostName, String type,
			int statusValue, String status) throws Exception {
		// Always queries with option 4096 and keeps jobs passing checkArrayAndGroupJobStatus, so a
		// null status keeps them all; statusValue and type only appear in the log.
		if (logger.isDebugEnabled()) {
			logger.debug("Get the array job list: \njobId="
					+ jobId + "\njobName:" + jobName + "\nuserName:" + userName
					+ "\nqueueName:" + queueName + "\nhostName:" + hostName		
					+ "\nstatusValue:" + statusValue + "\nstatus:" + status);
		}
		
		ArrayList jobArrayList =new ArrayList();		
		
		 try {
	        	// The empty-result message yields an empty list, and any other failure is logged
	        	// and rethrown.
	        	Job[] arrayJobs = getJobList(jobId, jobName, userName, queueName,hostName, 4096);
	        	
	        	if (null != arrayJobs) {
	                for (Job j : arrayJobs) {
	                    if (checkArrayAndGroupJobStatus(status, j) )
						{
	                    	jobArrayList.add(j);
						}									
	                } 
	            }
			} catch (Exception e) {
				logger.error(e.getMessage());
				if (e.getMessage().equalsIgnoreCase("No matching job found")) {
					// If no job found, return an empty array list in GUI side.
				} else {
					logger.error("Failed to get the jobs. Return " + e.getMessage());
					throw e;
				}
			} 				
			
			
		return jobArrayList;
	}
	
	private ArrayList handleJobListForDone(JobId jobId, String jobName,
			String userName, String queueName, String hostName, String type,
			int statusValue, String status) throws Exception {
		
			 	

		// No exception handling here: errors, including the empty-result message, reach the catch
		// in getJobListByStatus.
		ArrayList JobList =new ArrayList();		
		Job[] suspJobs = getJobList(jobId, jobName, userName, queueName,hostName, statusValue);		
		if (null != suspJobs) {
			// Keeps ungrouped jobs with index 0, but drops DONE jobs when EXIT was asked and EXIT
			// jobs when DONE was asked. For example, status EXIT with a job whose getStatusStr is
			// DONE skips that job. status must be non-null because equals is called on it.
			for (Job j : suspJobs) {
					// add support job group function if support								
						if ((null == j.getJobGroup() || "".equals(j
								.getJobGroup())) &&                         
							!(status
									.equals("EXIT") && j.getStatusStr().equals(
									"DONE")) &&// keep EXIT and DONE filters apart
							!(status.equals("DONE") && j.getStatusStr().equals(
									"EXIT"))&&
							j.getJobId().jobArrayIndex == 0) {
							JobList.add(j);												
						}
				}
	    }
		return JobList;
	}
	
	private ArrayList removeJobListForPend(JobId jobId, String jobName,
			String userName, String queueName, String hostName, String type,
			int statusValue, String status) throws Exception {

		// Errors propagate as in handleJobListForDone. Jobs whose getStatus is 2 are left out
		// here, while mergeJobListForSusp picks exactly those jobs from the option-4 query into
		// the suspended view, so such a job appears in only one of the two lists.
		ArrayList JobList =new ArrayList();		
		Job[] suspJobs = getJobList(jobId, jobName, userName, queueName,hostName, statusValue);	
		if (null != suspJobs) {
			// Apart from the status-2 exclusion, the filter is the same as elsewhere: no job group
			// and jobArrayIndex 0.
			for (Job j : suspJobs) {
			// add support job group function if support						
							if ((null == j.getJobGroup() || "".equals(j.getJobGroup())) 
								  && j.getStatus() != 2 
								  && j.getJobId().jobArrayIndex == 0
								) { // also remove this pend job in pend status 
								  
								JobList.add(j); 
							} 
						} 
		}
		return JobList;
	}
	
	public ArrayList mergeJobListForSusp(JobId jobId, String jobName,
			String userName, String queueName, String hostName, String type,
			int statusValue, String status) throws Exception {
	  
		// Runs two queries. The first uses the caller's statusValue and keeps ungrouped jobs with
		// index 0. The second uses option 4, the value getJobListByStatus logs as pending, and
		// adds only jobs whose getStatus is 2. Each query absorbs the empty-result message on its
		// own, so an empty first query does not stop the second.
		ArrayList JobList =new ArrayList();		 
		try {
			Job[] suspJobs = getJobList(jobId, jobName, userName, queueName,hostName, statusValue);		
		
			if (null != suspJobs) {
				for (Job j : suspJobs) {
						// add support job group function if support						
							if ((null == j.getJobGroup() || "".equals(j
									.getJobGroup())) 
									&& j.getJobId().jobArrayIndex == 0){
								JobList.add(j);																		
							}					            
					}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			if (e.getMessage().equalsIgnoreCase("No matching job found")) {
				// If no job found, return an empty array list in GUI side.
			} else {
				logger.error("Failed to get the jobs. Return " + e.getMessage());
				throw e;
			}
		}
		
		try {
			// A job returned by both queries would be added twice, since no duplicate check is
			// made.
			Job[] ususpJobs = getJobList(jobId, jobName, userName, queueName,hostName, 4);		
			if (null != ususpJobs) {
				for (Job j : ususpJobs) {
						// add support job group function if support						
							if ((null == j.getJobGroup() || "".equals(j
									.getJobGroup()))&& j.getStatus() == 2
									&& j.getJobId().jobArrayIndex == 0){
								JobList.add(j);																		
							}								 

				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			if (e.getMessage().equalsIgnoreCase("No matching job found")) {
				// If no job found, return an empty array list in GUI side.
			} else {
				logger.error("Failed to get the jobs. Return " + e.getMessage());
				throw e;
			}
		} 
		
		return JobList;
	}
	

	
	
	/**
	 * A null status accepts every job. EXIT and DONE accept a job when the status text ends with
	 * the job's getStatusStr, so a DONE job matches DONE. SUSPENDED, RUNNING and CUR_JOB accept
	 * any job at the first branch naming them. PENDING accepts a job that fails both the EXIT and
	 * the DONE check.
	 */
	private boolean checkJobStatus(String status,Job job){
		if(null == status) {
			return true;
		}
		
		boolean validStatus =false;
		
		// The recursive EXIT and DONE checks below pass a non-null literal, so the recursion goes
		// one level deep only.
		if (status.equals("EXIT") && status.endsWith(job.getStatusStr()))
		{
		  validStatus =true;
		}  
		else if ((status.equals("SUSPENDED") || status.equals("CUR_JOB"))
				 )
		{
		  // CUR_JOB always ends here, so the later branches that also name CUR_JOB are never
		  // reached for it.
		  validStatus =true;
		}
		
		else if (status.equals("DONE") && status.endsWith(job.getStatusStr()))
		{
		  validStatus =true;
		}
		else if ((status.equals("RUNNING") || status.equals("CUR_JOB"))
				)
        {
          validStatus =true;
        }
		else if ((status.equals("PENDING") || status.equals("CUR_JOB"))
		
		        && !checkJobStatus("EXIT", job)
		        && !checkJobStatus("DONE", job))
		{
			validStatus =true;
		}
		
		return validStatus;
	}
	
	/**
	 * Judges an array parent or group row by its counters. EXIT needs any exited, SUSPENDED any
	 * suspended, and RUNNING any running. DONE needs done above zero with run, pend, susp and exit
	 * all zero. PENDING accepts whatever matches none of those four; for example, run 0, pend 3,
	 * susp 0, done 2 and exit 0 is PENDING, not DONE, because pend is non-zero.
	 */
	private boolean checkArrayAndGroupJobStatus(String status,Job job){
		if(null == status) {
			return true;
		}
		
		int run = job.getRun();
        int pend = job.getPend();
        int susp = job.getSusp();
        int done = job.getDone();
        int exit = job.getExited();
		
		// CUR_JOB is tested branch by branch: accepted when susp is above zero, otherwise when run
		// is above zero, otherwise exactly when the PENDING condition holds.
		boolean validStatus =false;
		
	    if (status.equals("EXIT") && exit > 0)
		{
		  validStatus =true;
		}  
		else if ((status.equals("SUSPENDED") || status.equals("CUR_JOB"))
				  && susp > 0)
		{
		  validStatus =true;
		}
		
		else if (status.equals("DONE") && done > 0
		        && run == 0
		        && pend == 0
		        && susp == 0
		        && exit == 0)
		{
		  validStatus =true;
		}
		else if ((status.equals("RUNNING") || status.equals("CUR_JOB"))
				&& run > 0)
        {
          validStatus =true;
        }
		else if ((status.equals("PENDING") || status.equals("CUR_JOB"))
		
		        && !checkArrayAndGroupJobStatus("EXIT", job)
		        && !checkArrayAndGroupJobStatus("SUSPENDED", job)
		        && !checkArrayAndGroupJobStatus("DONE", job)
		        && !checkArrayAndGroupJobStatus("RUNNING", job))
		{
			// The negated checks recurse with fixed statuses that never reach this branch, so the
			// recursion stops after one level.
			validStatus =true;
		}
		
		return validStatus;
	}
	
    // sort field name to sort value type
    private static final String[][] name2Type = new String[][] {
	    { "jobId", "3" },
	    { "submitTime", "2" },
	    { "startTime", "2" },
	    { "endTime", "2" },
	    { "priority", "1" },
	    { "mem", "1" },
	    { "id", "1" },
	    { "nthreads", "1" },
	    { "swap", "1" },
    };
	
	/**
	 * Case-insensitive lookup of the sort field in name2Type, returning its code as an int;
	 * submitTime gives 2, mem gives 1, and any unknown name or null gives 0.
	 */
	private int getTypebyName(String sortName) {

		int iLength = name2Type.length;
        for (int i = 0; i < iLength; i++) {
            if (name2Type[i][0].equalsIgnoreCase(sortName)) {
                return Integer.valueOf(name2Type[i][1]);
            }
        }
		return 0;
	}

	
	
	/**
	 * An empty list returns before any lookup; otherwise JobArraySorter gets the field name, its
	 * type code and the order, and a GuiException from it reaches the caller unchanged.
	 */
	public void sortJobs(List<Job> jobs, String sortBy, String orderBy) throws GuiException{
		if (jobs.isEmpty()) {
		    return;
		}
	
		
		int sortValue = getTypebyName(sortBy);
		
        JobArraySorter sorter = new JobArraySorter();
        try {
        	sorter.sortArray(jobs, sortBy,sortValue, orderBy);
        } catch (GuiException e) {
            throw e;
        } 

	}
	
	/**
	 * Updates each job in place, keyed by jobArrayId: notification becomes yes or no from the
	 * subscribed id set, then application, graphic and active-graphic flags come from one
	 * JobAttriCheckBean map. The VNC session refresh runs before that map is read.
	 */
	public void setDBDataForJob(ArrayList<Job> jobList, String user) throws Exception {
        String clusterName = AppHelper.getClusterName();
        // Outside the try, so a failed subscription lookup aborts the method before any job is
        // touched.
        HashSet<Long> jobNotification = JobNotificationBroker.getAllJobIdSubscribeNotification(clusterName);
        HashMap<Long, JobAttriCheckBean> appGraphicInfo = null;

		// A database or VNC failure is only logged, leaving appGraphicInfo null, so every job then
		// gets no application and both graphic flags false.
		try {
            // get the job structure information from database.
			JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();

            // update the VNC sessions.
            VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
            // "all", in any case, is turned into null before updateUserVNCInfo, the same as in
            // getAllJobList.
            if ("all".equalsIgnoreCase(user)) {
            	user = null;
            }
            sessionHelper.updateUserVNCInfo(user, clusterName);

            // get the graphic job, application and host id for job.
            appGraphicInfo = jobDataMgr.getJobAppNameGraphicInfo(clusterName);

		} catch (Exception e) {
            logger.error(e.getMessage());
		}
		
        // The list may mix real jobs, array jobs and group rows; each one is keyed by its
        // jobArrayId.
        for (Job job : jobList) {


				// Set the Job id.
				String jobid = Integer.toString(job.getJobId().jobArrayId);

                    // Set the notification setting to "yes/no".
                    if ((jobNotification != null) && jobNotification.contains(Long.parseLong(jobid))) {
                        job.setJobNotification("yes");
                    } else {
                        job.setJobNotification("no");
                    }

                    // Set job application information.
                    if ( appGraphicInfo != null && appGraphicInfo.containsKey(Long.parseLong(jobid)) ) {
                        job.setApplication(appGraphicInfo.get(Long.parseLong(jobid)).getApplication());
                        job.setGraphicJob(appGraphicInfo.get(Long.parseLong(jobid)).isGraphicJob());
                        job.setActiveGraphicJob(appGraphicInfo.get(Long.parseLong(jobid)).isActiveGraphicJob());
                    } else {
                        job.setApplication(null);
                        job.setGraphicJob(false);
                        job.setActiveGraphicJob(false);
                    }
        }
	}
	

	// Get host details
	@Override
	public synchronized native List<LSFHost> getHostListC(String[] hostNames,
	        int options, String fields, int jobCap, int maxHosts);

	
	/**
	 * Get the host list. The master host and host group will be set automatically.
	 * The memory values are converted according to the LSF limit unit.
	 * 
	 * @param resreq
	 *            the resource requirement. 
	 * 
	 */
	@Override
	public synchronized Host[] getHostList(String resreq) {

	    // Each call runs getLimitUnit, and through it a root shell command, as well as the native
	    // host, group and master queries.
	    if (logger.isDebugEnabled()) {
	        logger.debug("Get host list by resreq: " + resreq);
	    }
		// The loops below iterate the native result directly, so getHostList_ must not return
		// null.
		Host[] hosts = getHostList_(resreq);
		String masterName = null;
		HostGroup[] groups = null;

		// This local shadows the static limitUnit; getLimitUnit sets the field as a side effect
		// and returns the upper-cased unit used here.
		String limitUnit = getLimitUnit();
		
		try {
			groups = getHostGroupList(null);
			masterName = getMasterName();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		
		// Set master and convert memory by limit unit
		for (Host h : hosts) {
			
			// Only hosts with status OK are rescaled, and only when the unit is not MB; for
			// example, with GB a maxmem of 8 becomes 8192, while hosts in other states keep their
			// raw values.
			if (!limitUnit.equalsIgnoreCase("MB")) {
				if ("OK".equals(h.getHostStatus())) {
					updateHostByParam(h, limitUnit);
				}
			}
			// If the master lookup failed, masterName is null, equals returns false, and no host
			// is marked as master.
			if (h.getHostName().equals(masterName)) {
				h.setMaster(true);
			}
		}
		
		// Set group info
		if (null != groups) {
			for (Host h : hosts) {
				for (HostGroup g : groups) {
					// A group listing "all" matches every host. Names are appended after a space
					// and the result is trimmed, so from an empty group a host in g1 and g2 ends
					// with "g1 g2".
					if (g.getHostArray().contains(h.getHostName())
							|| g.getHostArray().contains("all")) {
						h.setGroup(h.getGroup() + " " + g.getName());
					}
				}
				h.setGroup(h.getGroup().trim());
			}
		}
		
		if (logger.isDebugEnabled()) {
	        logger.debug("The host list is : " + StringUtils.join(hosts, ";"));
	    }
		return hosts;
	}
	
	@Override
	public synchronized native Host[] getHostList_(String resreq);

	// Get Host Group List
	@Override
	public synchronized native HostGroup[] getHostGroupList(String groupName);

	// Get Cluster Info
	@Override
	public synchronized native ClusterInfo getClusterInfo();

	// Get Cluster Name
	@Override
	public synchronized native String getClusterName() throws Exception;

	// Get User Group List
	@Override
	public synchronized native UserGroup[] getUserGroupList_();
	
	// Get OS User Group List
	@Override
	public synchronized native UserGroup[] getOSUserGroupList_();
	
	
	/**
	 * Loads osusergroup.conf from the GUI conf directory once and caches it in OSUserGroup. A
	 * missing file is logged and returns null without caching, so each later call checks for the
	 * file again.
	 */
	private Properties getOSUserGroupFilter() throws Exception, IOException {
		if (OSUserGroup == null) {
			String path = GuiHelper.getInstance().getGuiConfDir()
					+ File.separator + OS_USER_GROUP_FILTER_FILE;
			File f = new File(path);
			// Only the missing-file case returns null; an unreadable file throws instead.
			if (!f.exists()) {
				logger.error(path
						+ " cannot found,OS user group return null.");
				return null;
			}
			OSUserGroup = new Properties();
			FileInputStream fis = null;
			try {
				// The stream is closed in finally whether or not load succeeds, but OSUserGroup is
				// assigned before loading, so after a failed load it stays non-null and later
				// calls return it without retrying.
				fis = new FileInputStream(f);
				OSUserGroup.load(fis);
			} catch (Exception e) {
				throw e;
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
			return OSUserGroup;
		} else {
			return OSUserGroup;
		}
	}

	/**
	 * Get the lsf user group list when ENABLE_USERGROUP is Y.
	 * 
	 */
	@Override
	public synchronized UserGroup[] getUserGroupList(Properties properties)
			throws IOException, Exception {

		// Keyed by group name, so a later group with the same name replaces an earlier one in the
		// result.
		HashMap<String, UserGroup> ugMap = new HashMap<String, UserGroup>();
		
		String enable = "N";
		if (null != properties) {
			enable = properties.getProperty("ENABLE_USERGROUP", "N");
		}
		
		// Any value other than Y or N, ignoring case, falls back to N with a warning; null
		// properties also mean N.
		if (!"Y".equalsIgnoreCase(enable)
				&& !"N".equalsIgnoreCase(enable)) {
			logger.warn("The config ENABLE_USERGROUP is invalid, and set default ENABLE_USERGROUP is N");
            enable = "N";
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Get the user group list. Parameter ENABLE_USERGROUP=" + enable);
		}
		
		//    ENABLE_USERGROUP = N(default) means do not return os usergroup list and lsf usergroup list 
	    if("n".equalsIgnoreCase(enable)) {
            // N returns an empty array without calling native code.
            return ugMap.values()
					.toArray(new UserGroup[ugMap.values().size()]);
	    }
		
		// Each native LSF group is flagged through setLSFGroup(true) before it is stored; a null
		// native result leaves the map empty.
		UserGroup[] ug = getUserGroupList_();
		if (ug != null) {
			for (UserGroup u : ug ){
				u.setLSFGroup(true);
				ugMap.put(u.getName(), u);
			}
		}
		
		
		if (logger.isDebugEnabled()) {
	        logger.debug("The user group list is: " + StringUtils.join(ugMap.values().toArray(), ";"));
	    }
		return ugMap.values()
				.toArray(new UserGroup[ugMap.values().size()]);
	}

	public Properties getOSUserGroup() {
		return OSUserGroup;
	}

	/**
	 * Replacing the cache changes what getOSUserGroupFilter returns, and setting null makes the
	 * next call read the file again.
	 */
	public void setOSUserGroup(Properties oSUserGroup) {
		OSUserGroup = oSUserGroup;
	}
	

	/**
	 * Converts a host's memory and swap figures by powers of 1024 based on the unit name; the unit
	 * is expected upper-case or matched ignoring case, and any unit not listed leaves the host
	 * unchanged.
	 */
	public void updateHostByParam(Host host, String limitUnit) {

	    if (logger.isDebugEnabled()) {
	        logger.debug("Update hosts' memory information according to different limit unit."
	        		+ " limitUnit="+limitUnit);
	    }
		// With GB or G the values are multiplied by 1024, with KB or K divided by 1024 (so 8192
		// becomes 8), with TB or T multiplied by 1024 twice, and with PB or P three times. maxmem
		// and maxswp use integer constants, while mem and swp use double constants.
		if (limitUnit.equalsIgnoreCase("GB")
				|| limitUnit.equalsIgnoreCase("G")) {
			host.setMaxmem(host.getMaxmem() * 1024);
			host.setMaxswp(host.getMaxswp() * 1024);
			host.setMem(host.getMem() * 1024D);
			host.setSwp(host.getSwp() * 1024D);
		} else if (limitUnit.equalsIgnoreCase("KB") || limitUnit.equalsIgnoreCase("K")) {

			host.setMaxmem(host.getMaxmem() / 1024);
			host.setMaxswp(host.getMaxswp() / 1024);
			host.setMem(host.getMem() / 1024D);
			host.setSwp(host.getSwp() / 1024D);
		} else if (limitUnit.equalsIgnoreCase("TB") || limitUnit.equalsIgnoreCase("T")) {

			host.setMaxmem(host.getMaxmem() * 1024 * 1024);
			host.setMaxswp(host.getMaxswp() * 1024 * 1024);
			host.setMem(host.getMem() * 1024D * 1024D);
			host.setSwp(host.getSwp() * 1024D * 1024D);
		} else if (limitUnit.equalsIgnoreCase("PB") || limitUnit.equalsIgnoreCase("P")) {

			host.setMaxmem(host.getMaxmem() * 1024 * 1024 * 1024);
			host.setMaxswp(host.getMaxswp() * 1024 * 1024 * 1024);
			host.setMem(host.getMem() * 1024D * 1024D * 1024D);
			host.setSwp(host.getSwp() * 1024D * 1024D * 1024D);
		}

	}
	
	/**
	 * Runs badmin showconf mbd as root on every call, without checking its exit value, and returns
	 * the unit in upper case, defaulting to MB when no LSF_UNIT_FOR_LIMITS entry is found.
	 */
	public String getLimitUnit() {
		ShellHelper shellHelper = new ShellHelper();
		if (logger.isDebugEnabled()){
			logger.debug("Get limit unit from pmc.conf using lsf command badmin showconf mbd, one session only call once,limitUnit is static");
		}
		int len;
		limitUnit = "MB";
		String command = "badmin showconf mbd";
		try {
			// The static limitUnit was already reset to MB above, so a failed command still
			// returns MB.
			shellHelper.executeLSFCommandAsUser(command, "root");
			String out = shellHelper.getStdout();
			// Splits on a newline followed by a tab, so an entry is found only if it is the first
			// text or follows such a pair.
			String[] lines = out.split("\n\t");
	
			len = lines.length;

			for (int i = 0; i < len; i++) {
				if (lines[i].startsWith("LSF_UNIT_FOR_LIMITS")) {
					int pos = lines[i].indexOf("=");
					if (pos != -1) {
						limitUnit = lines[i].substring(pos + 1);
						while (limitUnit.startsWith(" ")) {
							limitUnit = limitUnit.substring(1);
						}
						// Keeps only the first two characters after leading spaces are removed;
						// for example, "LSF_UNIT_FOR_LIMITS = GB" yields " GB", then "GB", then
						// "GB".
						limitUnit = limitUnit.substring(0, 2);
						limitUnit = limitUnit.trim();
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any exception returns limitUnit as it stands, which is MB if nothing was parsed
			// before the failure.
			logger.error(e.getMessage());
			return limitUnit.toUpperCase();
		}
		if (logger.isDebugEnabled()){
			logger.debug("Get limit unit limitUnit= "+ limitUnit.toUpperCase());
		}
		return limitUnit.toUpperCase();
	}


    /**
     * Manual smoke test. Every getInstance call returns the same singleton, so LSF_init runs once;
     * the test prints cluster, host, job, queue and group data from the native calls, with jobs
     * fetched with option 1 and a cap of 200.
     */
    public static void main(String[] args) {
        try {
            System.out.println("== Main ==");

            System.out.println("== Test getCluseterName: ");
            System.out.println("LSF Cluster Name: "
                    + LSFService.getInstance().getClusterName());

            System.out.println();
            
            System.out.println("== Test getCluseterInfo: ");
            ClusterInfo clusterInfo = LSFService.getInstance().getClusterInfo();
            System.out.println("LSF Cluster Name: " + clusterInfo.getClusterName());
            System.out.println("LSF Master Name: " + clusterInfo.getMasterName());
            System.out.println(
                      "LSF num of Servers: " + clusterInfo.getNumServers());
            System.out.println(
                    "LSF num of Clients: " + clusterInfo.getNumClients());
            System.out.println("LSF Status: " + clusterInfo.getStatus());
            System.out.print("LSF Admins: ");
            String[] admins = clusterInfo.getAdmins();
            for(String admin : admins){
                System.out.print(admin + ", ");
            }
            
            System.out.println();
            
            System.out.println();
            System.out.println("== Test getHostGroupList: ");
            HostGroup[] hgs = LSFService.getInstance().getHostGroupList(null);
            for (HostGroup hg : hgs) {
                System.out.println("  Host Group: " + hg.getName() + " ("
                        + hg.getHostList() + ")");
            }
            
            System.out.println();
            System.out.println("== Test getHostList_: ");
            Host[] hs = LSFService.getInstance().getHostList_(null);
            for (Host h : hs) {
                System.out.println(h.getHostName() + "\t"
                        + h.getHostStatus() + "\t" + h.getNJobs()
                        + "\t" + h.getUt());
            }
            
            System.out.println();
            System.out.println("== Test getJobListC: ");
            Job[] jobs = LSFService.getInstance().getJobListC(null, null, "all",
                    null, null, 1, 200);
            for (Job j : jobs) {
                System.out.println(j.getJobId().jobArrayId + "\t" + j.getUser()
                        + "\t" + j.getJobStatus() + "\t" + j.getQueue() + "\t"
                        + j.getJobName());
            }
            
            System.out.println();
            System.out.println("== Test get Master Name: ");
            System.out.println("LSF Master Name: "
            + LSFService.getInstance().getMasterName());
            
            System.out.println();
            UserGroup[] ugs = LSFService.getInstance().getOSUserGroupList_();
            System.out.println("== Test get OS User Group List: ");
            for (UserGroup ug : ugs) {
                System.out.println(ug.getName() + "\t"+ ug.getMemberList());
            }
            
            System.out.println();
            String[] qs = LSFService.getInstance().getQueueList();
            System.out.println("== Test get Queue List: ");
            for (String q : qs) {
                System.out.println(q);
            }
            
            System.out.println();
            UserGroup[] lugs = LSFService.getInstance().getUserGroupList_();
            System.out.println("== Test get User Group List: ");
            for (UserGroup ug : lugs) {
                System.out.println(ug.getName() + "\t("+ ug.getMemberList() + ")\t("
                        + ug.getAdminMemberList() + ")");
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }

    public synchronized native HashMap<String, HashMap<String, Object>> getLoadInfoEx(
            String resreq, String[] hostNames);
    
    public synchronized native HashMap<String, HashMap<String, Object>> getSharedResourceInfoEx(String[]resourceNames,String resReq);

    /**
     * True when LicenseManager reports at least one free standard-edition license, checked anew on
     * each call; the job list methods use it to decide whether bjgroup is run.
     */
    public boolean isPACStandard() {
        int free_standard = LicenseManager
                .getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, false);
        if (free_standard > 0) {
            return true;
        } else {
            return false;
        }
    }
    
	/**
	 * Exposed read-only through the two getters below.
	 */
	private String lsfApplication;
	private String lsfVersion;
	
	/* (non-Javadoc)
	 * @see com.platform.gui.pac.batchservice.IBatchService#getDashboardInfo()
	 */
	@Override
	public synchronized native DashboardInfo getDashboardInfo() throws Exception;
	
	public String getLsfApplication() {
		return lsfApplication;
	}
	
	public String getLsfVersion() {
		return lsfVersion;
	}
	
	@Override
	public synchronized native List<String> getLSFUsers();
	
	@Override
	public synchronized native List<ClusterInfo> getClusterInfoes();
	
	@Override
	public synchronized native PagedJobs getPagedJobListC(String jobName, String userName, String queueName, String hostName, int page, int pageSize, int options) throws Exception;
	
	@Override
	public synchronized native Job getJobBy(int jobId, boolean includeArray) throws Exception;

	@Override
	public synchronized native HAApplicationList getHAAppListC(String appName) throws Exception;
	

	@Override
	public synchronized native String actionHAApplicationC(String appName, String action, String hostName, String userName) throws Exception;
	
	@Override
	public synchronized native Set<HaDefinition> getHaDefinitionSetC(String appName) throws Exception;
	
	@Override
	public synchronized native String applyHaDefinitionListC(
			List<HaDefinition> addList, List<HaDefinition> removeList, 
			String resReq, String description) throws Exception;
	
}
