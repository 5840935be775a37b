/*
 * Links job records to the files and remote sessions around them. Job paths and submit users come
 * from the job data database, live job details come from LSFService, and directory listings and
 * existence checks come from shell commands run as a given user on a given host. getJobInfo fills
 * the jobBean field from a Job and then calls getJobExecHosts, which reads the userName field, so
 * setUserName should be called first. The shared ShellHelper keeps the output of its last command,
 * which checkLocation and parseCommandResult read right after running. The static writers build
 * VNC, RealVNC and RDP connection files in a job's working directory, and getActionScript reads
 * action definitions from its ACTION_DIR subdirectory.
 */
package com.platform.gui.pac.job.api;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.common.LSFConf;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.cluster.util.ClusterHelper;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.JobInfoVO;
import com.platform.gui.pac.jobnotification.api.JobNotificationBroker;
import com.platform.gui.pac.pacwebservice.data.DataOperationFactory;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.service.WorkloadVariableService;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JobHelper {

	private static Logger logger = Logger.getLogger(JobHelper.class);
	
	/**
	 * One ShellHelper per instance; its getStdout and getStderr reflect only the most recent
	 * command run through it, so output must be read before the next call.
	 */
	private ShellHelper helper = new ShellHelper();
	
	public static final String ACTION_DIR=".spooler_action";
	/**
	 * Command type stored for an action file that has no #CommandType header.
	 */
	private static final String ACTION_SCRIPT_OUTPUT_NULL = "NULL";
	
	/**
	 * User whose spool files getJobExecHosts reads and whose HOME getJobInfo uses to resolve
	 * relative working directories.
	 */
	private String userName;
	/**
	 * Replaced on every getJobInfo call with a bean built from the given Job.
	 */
	private JobDataBean jobBean;
	
	/**
	 * Returns the path of the first job data row for the id, or null when the id is empty or no
	 * row exists.
	 */
	public static String getJobDataPath(String jobId, String clusterName) throws Exception {
		if(StringUtils.isEmpty(jobId)) return null;
		String path = null;
		
		JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
		// Strips a bracketed array index so the lookup uses the base job id, e.g. "1234[5]"
		// becomes "1234".
		jobId = jobId.replaceAll("\\[(.[^>]*)\\]","");
		List<JobDataBean> jobData = jobDataMgr.getJobDataList(jobId, clusterName);
		if(jobData != null && jobData.size() > 0){
			JobDataBean b = jobData.get(0);
			path = b.getPath();
			
		}
		
		return path;
	}
	
	/**
	 * Get job command execute CWD. 
	 * @param jobId
	 * @param clusterName
	 * @return
	 * @throws Exception
	 */
	public static String getJobExecDataPath(String jobId, String clusterName) throws Exception {
		if(StringUtils.isEmpty(jobId)) return null;
		String path = null;
		
		JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
		jobId = jobId.replaceAll("\\[(.[^>]*)\\]","");
		List<JobDataBean> jobData = jobDataMgr.getJobDataList(jobId, clusterName);
		if(jobData != null && jobData.size() > 0){
			JobDataBean b = jobData.get(0);
			// Same lookup as getJobDataPath, but returns the execution working directory of the
			// first row instead of its path.
			path = b.getExecCwd();
			
		}
		
		return path;
	}
	
	/**
	 * Get the job data execCWD 
	 * @param jobId
	 * @param clusterName
	 * @return
	 * @throws Exception
	 */
	public static String getJobDataExecCWD(String jobId, String clusterName) throws Exception {
		if(StringUtils.isEmpty(jobId)) return null;		
		JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
		jobId = jobId.replaceAll("\\[(.[^>]*)\\]","");
		// Unlike the list-based getters, this asks the database manager for the value directly.
		return jobDataMgr.getJobDataEXECCWD(jobId, clusterName);	
	}
	
	/**
	 * Get job information path. 
	 * @param jobId
	 * @param clusterName
	 * @return
	 * @throws Exception
	 */
	public  String getJobInfoPath(String jobId, String clusterName) throws Exception {
		if(StringUtils.isEmpty(jobId)) return null;
		String path = null;
		
		JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
		jobId = jobId.replaceAll("\\[(.[^>]*)\\]","");
		// Same lookup and result as getJobDataPath, available on an instance.
		List<JobDataBean> jobData = jobDataMgr.getJobDataList(jobId, clusterName);
		if(jobData != null && jobData.size() > 0){
			JobDataBean b = jobData.get(0);
			path = b.getPath();
			
		}
		
		return path;
	}
	
	/**
	 * Get job submit user account. 
	 * @param jobId
	 * @param clusterName
	 * @return
	 * @throws Exception
	 */
	public String getJobSubmitUser(String jobId, String clusterName) throws Exception {
		String j = jobId.replaceAll("\\[(.[^>]*)\\]","");
		JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
		// The stripped id must be numeric, or parseInt throws NumberFormatException; a null jobId
		// throws before that.
		return jobDataMgr.getSubmitUserByID(Integer.parseInt(j),clusterName);
	}

	/**
	 * Get job execution host.
	 * @param job 
	 * @return
	 * @throws Exception
	 */
	public List<JobExecHostVO> getJobExecHosts(JobDataBean job) throws Exception{
		
		// The first entry is always the GUI server or the submission host; execution hosts follow
		// it.
		List<JobExecHostVO> execHosts = new LinkedList<JobExecHostVO>();
		
		if(logger.isDebugEnabled()) logger.debug("Get job hosts");
		
		String cwd = job.getCwd();
		JobExecHostVO pac = new JobExecHostVO();
		// Only the first label of each host name is compared, so "node1.example" and "node1"
		// match.
		String hostName = java.net.InetAddress.getLocalHost().getHostName().split("\\.")[0];
		String submissionHost = job.getSubmissionHost().split("\\.")[0];
		// The job counts as local when its cwd exists on this machine and this machine is the
		// submission host or a cluster member.
		if (cwd != null && new File(cwd).exists() && (hostName.equals(submissionHost) || ClusterHelper.isClusterMember(hostName)))
		{
			pac.setName ("PAC Server");
			pac.setDisplayName("GUI Server");
			pac.setIsRemote(false);
		}
		else if(job.getPathRemovable() == 1 && hostName.equals(submissionHost)) {
			pac.setName ("PAC Server");
			pac.setDisplayName("GUI Server");
			pac.setIsRemote(false);
		}
		else
		{
			pac.setName (submissionHost);
			pac.setDisplayName(submissionHost);
			pac.setIsRemote(true);
		}
		pac.setLocation(cwd);
		execHosts.add(pac);
		
		if(logger.isDebugEnabled()) logger.debug("Get job hosts from .rspooler or DB");
		
		// Get hosts from the job's spool file, falling back to the job parameters.
		if (!"PENDING".equalsIgnoreCase(job.getStatus())){
			// Reads the spool file as the userName field, so that field should be set beforehand.
			List<JobExecHostVO> hosts = JobInfoAPIUtil.getExecuteHostsFromFile(job, userName);
			if(hosts.size() == 0) hosts =  JobInfoAPIUtil.getExecHostsFromParam(job, null);
			for(JobExecHostVO host: hosts)
				execHosts.add(host);
		}
		return execHosts;
	}
	
	/**
	 * Get job execute host.
	 * @param execHosts
	 * @param execHostName
	 * @return
	 */
	public JobExecHostVO getExecuteHost(List<JobExecHostVO> execHosts, String execHostName){
		// Scans the whole list without stopping early, so when names repeat the last match wins;
		// null means no match.
		JobExecHostVO execHost = null;
		JobExecHostVO tmp;
		
		for(int i = 0; i< execHosts.size(); i++){
			tmp = execHosts.get(i);
			if(tmp.getName().equals(execHostName)){
				execHost = execHosts.get(i);;
			}
		}
		
		return execHost;
	}
	
	public Boolean checkLocation(String userName, String hostName, String location) throws Exception{
		Boolean r = true;
		String command = null;
		DataOperationFactory.getInstance();
		// Windows paths are checked with dir and judged by stderr; other paths are checked with ls
		// and judged by exit status.
		boolean winPathFlag = DataOperationFactory.checkWindowsPath(location);
		if(winPathFlag)
		{
			// Windows file names cannot contain double quotes.
			if(location.indexOf('"') != -1)
				return false;
			// The path is wrapped in double quotes; the quote check above keeps it from breaking
			// out of them.
			command = " dir \"" + location + "\"";
		}
		else
			command = " ls " + quoteShellArg(location);
		if(logger.isDebugEnabled()) logger.debug("Check location to execute the command: " + command);
		
		int result = helper.executeRemoteLSFCommandAsUser(
				command,
				userName, hostName);
		if(winPathFlag)
		{
			// Any non-blank stderr counts as failure, whatever the exit code.
			if (helper.getStderr() != null && !helper.getStderr().trim().equals(""))
				r = false;
		}
		else
		{
			if (result != 0)
				r = false;
		}
		return r;
	}
	
	/**
	 * Get file items.
	 * @param userName
	 * @param userRole
	 * @param submitUser
	 * @param naRelease
	 * @param hostName
	 * @param hostLocation
	 * @return
	 * @throws Exception
	 */
	public List<FileItem> getFileItems(
			String userName,
			String userRole,
			String submitUser,
			Boolean naRelease,
			String hostName,
			String hostLocation
			) throws Exception{
		
		List<FileItem> fileItems = new ArrayList<FileItem>();

		// Get remote files.
		String command = "";
		
		if(hostLocation != null){
			// -n gives numeric owner ids, -Q puts names in double quotes, and full-iso gives a
			// fixed date and time layout, all of which parseCommandResult relies on.
			command = " ls -lnQ --time-style=full-iso " + quoteShellArg(hostLocation);
			fileItems = parseCommandResult(userName, command, hostName);			
		}	
		// A null location yields an empty list without running any command.
		return fileItems;
	}
	
	/**
	 * Get job information.
	 * @param jobId
	 * @param clusterName
	 * @param jobInfo
	 * @return
	 * @throws Exception 
	 */
	public JobInfoVO getJobInfo(
		String jobId,
		String clusterName,
		Job jobInfo
	) throws Exception {
	    String cwd = jobInfo.getCwd();
		if(cwd != null)
            cwd = cwd.replaceAll("\\\\","/");
        String execCwd = jobInfo.getExecCwd();
        if(execCwd != null)
            execCwd = execCwd.replaceAll("\\\\","/");
        
		jobBean = new JobDataBean();
		jobBean.setJobName(jobInfo.getJobName());
		jobBean.setUserName(jobInfo.getUser());
		jobBean.setCwd(cwd);
		jobBean.setPathRemovable(jobInfo.getPathRemovable());
		jobBean.setExecCwd(execCwd);
		jobBean.setAppType(jobInfo.getApplication());
		jobBean.setExecHosts(jobInfo.getExHostsStr());
		jobBean.setJobID(jobInfo.getId());
		jobBean.setJobArrayIndex(Integer.valueOf(jobInfo.getIndexId()));
		jobBean.setStatus( jobInfo.getJobStatus() );
		jobBean.setSubmissionHost(jobInfo.getFromHost());

		// The null branch is reached only when execCwd was null, and it then derives the value
		// from cwd.
		if(jobBean.getExecCwd() == null){
		    if(execCwd != null && !execCwd.equals(""))
		    {
			    jobBean.setExecCwd(execCwd);
		    }
		    else
		    {
		    	jobBean.setExecCwd("");
			    // Passes every cwd except a drive path of the form "X:/...", whose first ':' is at
			    // index 1 and first '/' at index 2; a cwd starting with "/0" also passes.
			    if( (cwd != null) 
			    		&& ( ( cwd.indexOf("/0")==0 || (cwd.indexOf(':')!=1 || cwd.indexOf('/') !=2 ) ) ) ){
				
					// Relative paths are resolved against the user's HOME.
					if(!cwd.startsWith("/")){
						WorkloadVariableService vserv=WorkloadVariableServiceImpl.getInstance();
						String homedir=vserv.getVarValue(userName,"HOME");
						if(homedir!=null){
							// E.g. cwd "work/run1" with HOME "/home/u" gives "/home/u/work/run1";
							// when HOME is unknown the exec cwd stays empty.
							cwd=homedir+"/"+cwd;
							jobBean.setExecCwd(cwd);
						}
					}
					else
						jobBean.setExecCwd(cwd);

				}
			}	
		}
		
		JobInfoVO jobInfoVO = null;

		if(jobBean != null){
			String jobName = jobInfo.getJobName();
				
			jobInfoVO = new JobInfoVO();
			jobInfoVO.setId(jobId);
			jobInfoVO.setName(jobName); 
			jobInfoVO.setApplication(jobInfo.getApplication());
			jobInfoVO.setUser(jobInfo.getUser());
			// The VO gets the normalized execCwd from the Job, not the value derived from cwd
			// above.
			jobInfoVO.setExecCwd(execCwd);
			// Builds the host list from the bean just filled, so its cwd, submission host and
			// status drive the local or remote choice.
			jobInfoVO.setExecHosts(this.getJobExecHosts(jobBean));
			
			if(logger.isDebugEnabled())
				logger.debug("Get job information: " 
					+ "\njobName" + jobName 
					+ "\nexecCwd:" + jobBean.getExecCwd()	
					+ "\nappType:" + jobBean.getAppType()	
				);
		}

		return jobInfoVO;
	}


	public Job getJobDetailByJni(String jobId) throws Exception{

		LSFService r;
		Job[] jobInfo = null;
		try{
			r = LSFService.getInstance();
			JobId id = new JobId(jobId);
			// Takes at most one job in any state; any exception here is logged as not found and
			// yields null.
			jobInfo = r.getJobList(id,null,"all",null,null,1);
		}
		catch(Exception e){
			logger.warn("Job " + jobId + " not found.");	
			return null;
		}

		Job job = null;
		if(jobInfo != null && jobInfo.length > 0){
			
			job = jobInfo[0];
			if(job.getPendReason() != null){
				String reason = job.getPendReason();
				reason = reason.replace("\n", "");
				job.setPendReason(reason);
				// For array jobs the pending reason is replaced by "-" and the status by the
				// marker "arrStatus".
				if (job.getTypeStr().equals("Array")){
					job.setPendReason("-");
					job.setJobStatus("arrStatus");
				}
			}
			// Double quotes are replaced with "&#34" (no trailing semicolon) before the command
			// and name are rendered.
			job.setCommand(job.getCommand().replaceAll("\"", "&#34"));
			job.setJobName(job.getJobName().replaceAll("\"", "&#34"));			
			String clusterName = JobNotificationBroker.getClusterName();
			HashSet<Long> jobNotification= JobNotificationBroker.getAllJobIdSubscribeNotification(clusterName);
			// The flag is yes only if the numeric base id, with any array index removed, is in the
			// cluster's subscription set; a non-numeric id makes parseLong throw.
			if(jobNotification != null 
					&& jobNotification.contains( Long.parseLong(jobId.replaceAll("\\[(.[^>]*)\\]","")) )
					)
				job.setJobNotification("yes");
			else
				job.setJobNotification("no");
			
		}
		return job;
	}

	/**
	 * Parse command result.
	 * @param userName
	 * @param command
	 * @param hostName
	 * @return
	 * @throws Exception
	 */
	private List<FileItem> parseCommandResult(
			String userName,
			String command,
			String hostName
	) throws Exception{
		
		List<FileItem> files = new ArrayList<FileItem>(); 
		// A non-zero exit gives an empty list; stdout is read from the shared helper right after
		// the command.
		int exitValue = helper.executeRemoteLSFCommandAsUser(command, userName, hostName);
		if(exitValue == 0){
			String lines = helper.getStdout();
			BufferedReader reader = new BufferedReader(new StringReader(lines));
			String line = null;
			
			List<String> itemList = null;
			if (reader != null){
				while((line = SafeCodeHelper.safeReadLine(reader)) != null) {
					// Skips the "total" summary line and lines starting with "?".
					if(line.startsWith("total") || line.startsWith("?"))
						continue;
					FileItem f = new FileItem();
					f.setFileSelect("");
					itemList = new LinkedList<String>();
					
					// Splitting on single spaces and dropping empty tokens collapses runs of
					// padding, so fixed token positions can be used below.
					String[] items = line.split(" ");
					for(int i = 0; i< items.length; i++){
						if(items[i] == null || items[i].equals("")) 
							continue;
						else
							itemList.add(items[i]);
					}
					
					// Token 0 is the mode, token 4 the size, token 5 the date and token 6 the
					// time; a line with fewer tokens throws.
					String size = itemList.get(4);
					f.setSize(Long.parseLong(size));
					if(itemList.get(0).charAt(0)=='d'){
						f.setDirectory(true);
					}
					
					String[] d = itemList.get(5).split("-");
					// The fractional seconds after the dot are dropped before the time is split
					// into hour, minute and second.
					String[] m = itemList.get(6).split("\\.")[0].split(":");
					// The deprecated constructor expects the year minus 1900 and a zero-based
					// month, hence the offsets.
					Date time = new Date(
							Integer.parseInt(d[0])-1900, 
							Integer.parseInt(d[1])-1, 
							Integer.parseInt(d[2]), 
							Integer.parseInt(m[0]), 
							Integer.parseInt(m[1]), 
							Integer.parseInt(m[2])
						);
					String timeFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
					f.setLastModifiedDate(time);
					f.setLastModified(timeFormat);
					String name = "";
					// The name is taken between the first two double quotes added by -Q, so spaces
					// in names are kept; on a symlink line this is the link's own name.
					int startPos = line.indexOf("\"");
					if(startPos != -1){
						int endPos = line.indexOf("\"", startPos + 1);
						name = line.substring(startPos + 1, endPos);
					}
					String extName = "";
					// The extension is the text after the last dot, e.g. "run.log.gz" gives "gz";
					// names without a dot get an empty extension.
					if(name.lastIndexOf(".") != -1){
						extName = name.substring(name.lastIndexOf(".") + 1);
					}		
					f.setExtName(extName);
					f.setName(name);			
					files.add(f);
				}
			}
		}

		return files;
	}
	
	/**
	 * Returns the whole console file as text read with the platform default encoding, or null when
	 * it doesn't exist.
	 */
	public static String getVncConsole(String basicPath) throws IOException {
		String path = basicPath + File.separator + GuiConfigurationManager.VNC_CONSOLE_FILE;
		File f = new File(path);
		if (f.exists()) {
			 return FileUtils.readFileToString(f);
		}
		return null;
	}

	/**
	 * Checks three console files in turn, running ls as the user, and returns true on the first
	 * one that exists.
	 */
	public static boolean checkVncFile(String basicPath, String userName) throws IOException {
		ShellHelper sh = new ShellHelper();
		String path = basicPath + File.separator + GuiConfigurationManager.VNC_CONSOLE_FILE;
		int exitValue = sh.executeLSFCommandAsUser("ls " + quoteShellArg(path), userName);
		if(logger.isDebugEnabled()) {
			logger.debug("checkVncFile VNC_CONSOLE_FILE: path=" + path);			
		}
		if (exitValue == 0) {
			return true;
		}
		
		path = basicPath + File.separator + GuiConfigurationManager.TURBO_VNC_CONSOLE_FILE;
		exitValue = sh.executeLSFCommandAsUser("ls " + quoteShellArg(path), userName);
		if(logger.isDebugEnabled()) {
			logger.debug("checkVncFile TURBO_VNC_CONSOLE_FILE: path=" + path);			
		}
		if (exitValue == 0) {
			return true;
		}
		
		path = basicPath + File.separator + GuiConfigurationManager.RGS_CONSOLE_FILE;
		if(logger.isDebugEnabled()) {
			logger.debug("checkVncFile RGS_CONSOLE_FILE: path=" + path);			
		}
		exitValue = sh.executeLSFCommandAsUser("ls " + quoteShellArg(path), userName);
		if (exitValue == 0) {
			return true;
		}
		

		return false;
	}

	/**
	 * Returns false only when the job, its cwd or its execution hosts are missing; otherwise it
	 * returns true, even when writing a file fails.
	 */
	public static boolean writeVncFile(Job job) throws IOException {
		String basicPath = null;
		String host = null;
		if (job != null) {
			basicPath = job.getCwd();
			if(logger.isDebugEnabled()) {
				logger.debug("writeVncFile basicPath=" + basicPath);			
			}
			if (basicPath == null) { 
				return false;
			}
			
			if (job.getExHostsStr() == null 
					|| job.getExHostsStr().trim().equals("")) {
				
				return false;
			}
		}else{
			return false;
		}
		String hostStr = job.getExHostsStr();
		// The first execution host is used, resolved to an address for the Host entries.
		host = hostStr.split(" ")[0];
		if(logger.isDebugEnabled()) {
			logger.debug("writeVncFile getExHostsStr=" + host);			
		}
		InetAddress address = Inet4Address.getByName(host);
		String ip = address.getHostAddress().toString();
		if(logger.isDebugEnabled()) {
			logger.debug("writeVncFile job execution host ip=" + ip);			
		}
		String path = basicPath + File.separator + GuiConfigurationManager.TURBO_VNC_CONSOLE_FILE;
		File f = new File(path);
		FileReader reader = null;
		BufferedReader buffer = null;
		if (f.exists()) {
			try {						
				reader = new FileReader(f);
				buffer = new BufferedReader(reader);
				String tmpString = null;
				while ((tmpString = SafeCodeHelper.safeReadLine(buffer)) != null) {
					// If the existing TurboVNC file already names this host's address, nothing is
					// rewritten.
					if (tmpString.trim().equals("Host=" + ip)) {
						return true;
					}
				}		
			} catch (Exception e) {
				if(logger.isDebugEnabled()) {
					logger.error(e.getMessage());
				}				
			} finally {
				if (reader != null) {		
					reader.close();					
				}
				if (buffer != null) {		
					buffer.close();					
				}
			}		
		}	
		
		// Create TURBO_VNC_CONSOLE_FILE file
		f.createNewFile();		
		String passwdFilePath = basicPath + File.separator + ACTION_DIR + File.separator + "vnc.passwd";
		String paswd_str = null;
		FileWriter fw = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(new CWESafeFile(passwdFilePath)));
			fw = new FileWriter(f);
			fw.write("[Connection]\n\r");
			fw.write("Host=" + ip + "\n\r");
			fw.write("Port=5900\n\r");
			fw.write("Username=vncuser\n\r");
			// The password is the first line of vnc.passwd in the action directory; if reading
			// fails, the connection file may be left partly written.
			paswd_str = SafeCodeHelper.safeReadLine(br);
			fw.write("Password="+paswd_str+"\n\r");
			fw.flush();
		} catch (Exception e) {
			logger.error(e);			
		} finally {
			if (null != br) {
				br.close();
			}	
		    if (null != fw) {
		    	fw.close();
		    }	    
		}
		
		fw = null;
		// create TURBO_VNC_CONSOLE_FILE view only file
		String path_viewonly = basicPath + File.separator + GuiConfigurationManager.TURBO_VNC_CONSOLE_FILE_VIEW_ONLY;
		File f_viewonly = new File(path_viewonly);
		// The view-only file is written only once; after that it keeps its first host and password
		// even if the main file is rewritten.
		if (!f_viewonly.exists()) {
			// Create TURBO_VNC_CONSOLE_FILE_VIEW_ONLY file
			f_viewonly.createNewFile();	
			try {
				fw = new FileWriter(f_viewonly);
				fw.write("[Connection]\n\r");
				fw.write("Host=" + ip + "\n\r");
				fw.write("Port=5900\n\r");
				fw.write("Username=vncuser\n\r");
				fw.write("Password="+paswd_str+"\n\r");
				// Pointer and key events set to 0 make this a view-only connection.
				fw.write("SendPointerEvents=0\n\r");
				fw.write("SendKeyEvents=0\n\r");
				fw.flush();
			} catch (IOException e) {
				logger.error(e);
			} finally {
			    if (null != fw) {
			    	fw.close();
			    }	    
			}
		}		
		
		fw = null;
		path = basicPath + File.separator + GuiConfigurationManager.REAL_VNC_SESSION_FILE;
		f = new File(path);
		// An existing RealVNC session file ends the method with true, untouched.
		if(f.exists()){
			return true;
		}
		
		f.createNewFile();
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.ENGLISH); 
        
		try {
			fw = new FileWriter(f);
			fw.write("SID=1\n");
			// This file records the host name as given, while the files above record its resolved
			// address.
			fw.write("Host=" + host + "\n");
			fw.write("createionDate=" + format.format(new Date()) + "\n");
			fw.write("viewType=RealVNC\n");
			fw.write("authMethod=user\n");
			fw.write("password=" + paswd_str + "\n");
			fw.write("passwordFile=" + basicPath + File.separator + ACTION_DIR + File.separator + "vnc.passwd\n");
			fw.write("width=1024\n");
			fw.write("height=768\n");
			fw.write("PID=0\n");
			fw.write("type=desktop\n");
			fw.write("geometry=1024x768\n");
			fw.write("port=5901\n");
			fw.flush();
		} catch (Exception e) {
			logger.error(e);
			return true;		
		} finally {
		    if (null != fw) {
		    	fw.close();
		    }	    
		}
		return true;
	}
	
	public void deleteDataFromDB(String curPath, String deleteFiles, String clusterName){
		try{
			JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
			List<JobDataBean> jobData = jobDataMgr.getAllJobDataList(clusterName);
		// Drops one trailing separator so the joined paths below don't contain a double separator.
		if(curPath.endsWith(File.separator))
			curPath = curPath.substring(0,curPath.length()-1);
		String[] deletefilesList = deleteFiles.trim().split(" ");
		for(String s:deletefilesList){
			String path = "";
			if(!s.equals("")){
				if(s.indexOf(File.separator) != -1){
					// Each entry has its first and last characters removed, such as surrounding
					// quotes; entries containing a separator are taken as full paths, e.g. curPath
					// "/home/u/job1/" with "'out'" gives "/home/u/job1/out".
					path = s.substring(1, s.length()-1);
				}else
					path = curPath +File.separator+s.substring(1,s.length()-1);
				for(JobDataBean job:jobData){
					// Rows for the path itself and for paths beneath it are removed.
					// Any failure is logged and the loop stops.
					if(job.getPath().equals(path) || job.getPath().startsWith(path + File.separator)){
						jobDataMgr.removeJobDataByPathFromDB(job.getPath(),0,clusterName);
					}
				}
				
			}
			
		}
		}catch(Exception e){
			logger.error(e);
		}
	}
	
	public static boolean writeTSFile(Job job) throws Exception {
		String basicPath = null;
		String host = null;
		if (job != null) {
			basicPath = job.getCwd();
			if (basicPath == null) { 
				return false;
			}
			
			if (job.getExHostsStr() == null 
					|| job.getExHostsStr().trim().equals("")) {
				// There may be no execution host
				if(logger.isDebugEnabled()) logger.debug("Job Execution host is null"); 
				return false;
			}
		}else{
			return false;
		}
		
		String hostStr = job.getExHostsStr();
		// The first token of the host string is used.
		host = hostStr.split(" ")[0];
		// support dispatch to localhost
		if(host.indexOf('*')!=-1)
			host = host.split("\\*")[1];
		
		ShellHelper shellHelper = new ShellHelper();
		// Make sure the spool action directory exists
		int ret = shellHelper.executeCommandAsUser("mkdir -p " + quoteShellArg(basicPath+File.separator+ACTION_DIR), job.getUser());
		if(ret!=0){
			logger.error(shellHelper.getStdout() + shellHelper.getStderr());
			return false;
		}
		// Generate Temp file
		File f = File.createTempFile("ts_" + basicPath.substring(basicPath.lastIndexOf(File.separator)+1), "rdp",new File("/tmp"));
		if(!f.exists()) {
			return false;
		}
		InetAddress address = Inet4Address.getByName(host);
		String ip = address.getHostAddress().toString();
		// Get the sessionId from job.extstauts
		String sessionId = job.getExtStatus();
		if(null!=sessionId && !"".equals(sessionId)){
			if(logger.isDebugEnabled()) logger.debug("The TS sessionId is " + sessionId); 
			String lsfUserDomain = null;
			int i =0;
			List<String> domainList=new ArrayList<String>();
			// Get the lsf_user_domain
			lsfUserDomain = LSFConf.getInstance().getConfigValue("LSF_USER_DOMAIN");
			if(lsfUserDomain != null && !lsfUserDomain.trim().equals(""))
			{
				if(logger.isDebugEnabled()) logger.debug("LSF_USER_DOMAIN in lsf.conf is " + lsfUserDomain);
				// LSF_USER_DOMAIN is a colon-separated list; only the first entry is used, since i
				// stays 0. Without it the domain is ".".
				domainList=Arrays.asList(lsfUserDomain.split(":"));				 
			}
			else
			{
				if(logger.isDebugEnabled()) logger.debug("LSF_USER_DOMAIN doesn't set, use default .");
				domainList.add(".");
			}
			String rdpPort = null;
			try {
				rdpPort = LSFConf.getInstance().getConfigValue("LSB_TERMINAL_SERVICE_PORT");	
				if(logger.isDebugEnabled()) logger.debug("LSB_TERMINAL_SERVICE_PORT in lsf.conf is " + rdpPort);
				if(rdpPort != null && !rdpPort.trim().equals(""))
				{
					// Validate the port is numeric
					Integer.valueOf(rdpPort.trim());
				}
				else
				{
					rdpPort="";
				}				
			} catch (NumberFormatException e) {
				// A non-numeric or blank port leaves rdpPort empty, so the address below is
				// written without a port.
				rdpPort="";
				}
			String domain = domainList.get(i);
			// Write RDP file contents
			FileWriter fw = null;
			try {
				fw = new FileWriter(f);
				fw.write("authentication level:i:0\n\r");
				fw.write("prompt for credentials:i:0\n\r");
				fw.write("negotiate security layer:i:1\n\r");
				fw.write("shell working directory:s:\n\r");
				fw.write("promptcredentialonce:i:0\n\r");
				if(rdpPort.equals("")){
				    fw.write("full address:s:" + ip + "\n\r");
				}else{
					fw.write("full address:s:" + ip + ":" + rdpPort + "\n\r");
				}
				fw.write("username:s:" + job.getUser() + "\n\r");
				fw.write("domain:s:" + domain + "\n\r");
			    // The alternate shell runs tscon with the session id, attaching the RDP client to
			    // that session.
			    fw.write("alternate shell:s:tscon " + sessionId +"\n\r");
				fw.flush();
			} catch (IOException e) {
				logger.error(e);
			} finally {
			    if (null != fw) {
			    	fw.close();
			    }	    
			}
			fw = null;
			String path = basicPath + File.separator + GuiConfigurationManager.TS_CONSOLE_FILE;
			//copy the rdp file to CWD
			String cmd = "cp -f " + quoteShellArg(f.getAbsolutePath()) + " " + quoteShellArg(path);
			// The copy runs as the job user so the file in the cwd belongs to that user; the temp
			// file is deleted whether or not the copy works.
			ret = shellHelper.executeCommandAsUser(cmd, job.getUser());
			// delete the temp file
			f.delete();
			if(ret!=0){
				logger.error(shellHelper.getStdout() + shellHelper.getStderr());
				return false;
			}
			return true;
		}else{
			if(logger.isDebugEnabled()) logger.debug("Cannot get the sessionId"); 
			return false;
		}
	}
	
	/**
	 * Get action script.
	 * @param basicPath
	 * @param status
	 * @param token
	 * @return
	 * @throws Exception
	 */
    public static List<JobPostActionItem> getActionScript(String basicPath, final String status, String token) throws Exception {
    	
    	List<JobPostActionItem> actionScripts = new ArrayList<JobPostActionItem>();
    	
    	final List<String> as = new ArrayList<String>();
        
		File f = new File(basicPath + File.separator + ACTION_DIR);
		// The filter is used only to collect names; if the directory is missing, listFiles never
		// calls it and the result is empty.
		f.listFiles(new FileFilter(){

			public boolean accept(File pathname) {
				if(pathname.isFile() && pathname.getName().endsWith(".action")){
					as.add(pathname.getName());
					return true;					
				}
				return false;
			}
				
		});
		
		for(String actionFile : as){
			File action = new File(basicPath + File.separator + ACTION_DIR + File.separator + actionFile);
			BufferedReader reader = null;
			String commandType = null;
			String displayName = null;
			String enabledStatus = null;
			try {
					reader = new BufferedReader(new FileReader(action));
					String tempString = null;
					// At most the first 15 lines are searched for headers, and a later header of
					// the same kind replaces an earlier one.
					int line = 1;
					while ((tempString = SafeCodeHelper.safeReadLine(reader)) != null) {					
						if(tempString.startsWith("#CommandType")){
							// replace removes every occurrence of the tag, not only the leading
							// one.
							commandType = tempString.replace("#CommandType", "").trim();
						}
						if(tempString.startsWith("#DisplayName")){
							displayName = tempString.replace("#DisplayName", "").trim();
						}
						if(tempString.startsWith("#EnabledStatus")){
							enabledStatus  = tempString.replace("#EnabledStatus", "").trim();
						}
						line++;
						if(line > 15){
							break;
						}
					}			
				reader.close();
			} catch (IOException e) {
				logger.error(e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
						logger.error(e1.getMessage());
					}
				}
			}
			
			JobPostActionItem actionItem = new JobPostActionItem();
			if(null == commandType){
				commandType = ACTION_SCRIPT_OUTPUT_NULL;
			}
			actionItem.setCmdType(commandType);
			if(null == displayName){
				//set the file name as displayname if display is null
				displayName = actionFile.replace(".action", "");
			}
			actionItem.setName(displayName);
			actionItem.setCmdValue(actionFile);
			if(null == enabledStatus){
				enabledStatus = "ALL";
			}
			actionItem.setEnableStatus(enabledStatus);
						
			// Enabled for "ALL", or when the comma list holds the status, ignoring case and
			// spaces, e.g. "RUN, DONE" with status "done".
			if("ALL".equalsIgnoreCase(enabledStatus)){
				actionItem.setEnable(true);
			}else{
				actionItem.setEnable(false);
				String tmpStr[] = enabledStatus.split(",");
				for(String s :tmpStr){
					if(s.trim().equalsIgnoreCase(status)){
						actionItem.setEnable(true);
					}
				}	
			}
			actionScripts.add(actionItem);
		}
		return actionScripts;			
    } 
	/**
	 * Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
	 * sees one literal word, e.g. it's becomes 'it'\''s'.
	 */
	private static String quoteShellArg(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public JobDataBean getJobBean() {
		return jobBean;
	}

	public void setJobBean(JobDataBean jobBean) {
		this.jobBean = jobBean;
	}
}
