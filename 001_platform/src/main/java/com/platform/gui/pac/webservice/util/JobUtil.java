/*
 * Static helpers for a job web service: they turn scheduler Job records into JobInfoAll display
 * objects, and they query jobs through IWorkloadDao from optional filters. They also stream a job
 * file's contents by running shell commands as the requesting user on an execution host, and list
 * files under a directory as delimited strings. generateJobList combines the status, naming,
 * exit-code and remote-forwarding helpers into one object, filling "-" for missing values. The
 * file listers share convert2Regex for wildcard filtering. Apart from the logger, the methods keep
 * no state and need no call order.
 */
package com.platform.gui.pac.webservice.util;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.JobInfoVO;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.JobInfoAll;
import com.platform.gui.pac.pacwebservice.data.DataOperationFactory;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.pacwebservice.data.IDataOperation;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.model.WorkloadStatus;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.util.WorkloadUtil;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.service.real.RealFlowContextService;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.service.IFlowInstanceListService;
import com.platform.gui.ppm.instance.service.real.RealFlowInstanceListService;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class JobUtil {
	private static Logger logger = Logger.getLogger(JobUtil.class);

	/**
	 * Matches case-insensitively, so "JOB" or "job" both become "Job"; any other value, null
	 * included, is returned unchanged.
	 */
	public static String formateJobType(String jobType) {

		if ("job".equalsIgnoreCase(jobType)) {
			return "Job";
		} else if ("array".equalsIgnoreCase(jobType)) {
			return "Array";
		} else if ("group".equalsIgnoreCase(jobType)) {
			return "Group";
		} else {
			return jobType;
		}

	}

	/**
	 * The comparison is case-sensitive and expects the converted forms "Done"/"Exit", as produced
	 * by convertJobStatusStr; a running job therefore shows "-" rather than a meaningless code.
	 */
	public static String getJobExitCode(String status, int exitcode) {

		if ("Done".equals(status) || "Exit".equals(status)) {
			return String.valueOf(exitcode);
		} else {
			return "-";
		}
	}

	/**
	 * An array element gets its index appended only when the name carries a bracket; for example
	 * id "123", name "arr[1-10]", index 4 gives "123[4]". Index 0 or negative means not an array
	 * element and returns the id unchanged.
	 */
	public static String getArraJobID(String jobid, String jobname,
			int jobarrayindex) {
		if (jobarrayindex <= 0) {
			return jobid;
		} else {
			if ((jobname.indexOf("[") >= 0)) {
				String tempStr = jobname.substring(0, jobname.indexOf("["));
				jobname = tempStr;
				jobid = jobid + "[" + jobarrayindex + "]";
				return jobid;
			} else {
				return jobid;
			}
		}
	}

	/**
	 * Replaces the bracketed range with the element index, e.g. "arr[1-10]" with index 4 becomes
	 * "arr[4]"; names without "[" are returned as is.
	 */
	public static String getJobName(String jobname, int jobarrayindex) {
		if (jobarrayindex <= 0) {
			return jobname;
		} else {
			String jobName = "";
			if ((jobname.indexOf("[") >= 0)) {
				jobName = jobname.substring(0, jobname.indexOf("["));
				jobName = jobName + "[" + jobarrayindex + "]";
				return jobName;
			} else {
				return jobname;
			}
		}
	}

	/**
	 * Without a source cluster the job is treated as local and both remote fields become "-".
	 * Otherwise an "@" in the execution host string marks a job forwarded out to the execution
	 * cluster, and its absence marks one received from the source cluster.
	 */
	public static JobInfoAll setRemoteJobInfo(JobInfoAll jobinfo, Job job) {
		String fromHostCluster = job.getFromHostCluster();
		if ((fromHostCluster == null) || ("".equals(fromHostCluster))) {
			jobinfo
					.setJobForwarding(CommonUtil
							.getMessage("pacwebservice.clientwebservice.service.forwarded.job.message.none"));
			jobinfo.setRemoteJobId("-");
			jobinfo.setRemoteClusterName("-");
		} else {
			String exHostsStr = job.getExHostsStr();
			if ((null != exHostsStr) && (exHostsStr.contains("@"))) {
				jobinfo
						.setJobForwarding(CommonUtil
								.getMessage("pacwebservice.clientwebservice.service.forwarded.job.message"));
				jobinfo.setRemoteClusterName(job.getexeHostClusterName());
			} else {
				jobinfo
						.setJobForwarding(CommonUtil
								.getMessage("pacwebservice.clientwebservice.service.received.job.message"));
				jobinfo.setRemoteClusterName(job.getsourceClusterName());
			}

			jobinfo
					.setRemoteJobId(job.getRemoteJobid() == null ? CommonUtil
							.getMessage("pacwebservice.clientwebservice.service.unavailableId.Msg.message")
							: job.getRemoteJobid());
		}

		return jobinfo;
	}

	/**
	 * Counts non-null arguments and returns true when at least two are set, e.g. (id, null, "RUN",
	 * null) gives true, a single filter gives false.
	 */
	public static boolean checkArg(String ag1, String ag2, String ag3,
			String ag4) {
		int i = 0;

		if (null != ag1) {
			i++;
		}
		if (null != ag2) {
			i++;
		}
		if (null != ag3) {
			i++;
		}
		if (null != ag4) {
			i++;
		}

		if (i > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reduces a wildcard name to its longest literal piece, for a plain substring search.
	 * "ab*cdef*g" splits into ["ab","cdef","g"] and returns "cdef"; ties keep the earlier piece.
	 */
	public static String handleJobName(String jobName) {
		if (jobName.indexOf("*") < 0) {
			return jobName;
		}

		String[] jobPartial = jobName.split("\\*");

		// String.split drops trailing empty strings, so an all-asterisk name yields an empty
		// array; a lone "*" means no name filter and becomes null.
		if (jobPartial.length <= 0) {
			if ("*".equals(jobName)) {
				jobName = null;
			}
			return jobName;
		} else {
			String tempName = jobPartial[0];
			for (String s : jobPartial) {
				if (s.length() > tempName.length()) {
					tempName = s;
				}
			}
			return tempName;
		}

	}

	/**
	 * Keeps the text up to and including the first "[", e.g. "job[1-5]" gives "job["; names
	 * lacking a well-ordered bracket pair pass through unchanged.
	 */
	public static String getPartialName(String pName) {

		if (pName.indexOf("[") < 0) {
			return pName;
		}
		if (pName.indexOf("]") < 0) {
			return pName;
		}

		if (pName.indexOf("[") > pName.indexOf("]")) {
			return pName;
		}
		pName = pName.substring(0, pName.indexOf("[") + 1);
		return pName;
	}

	/**
	 * Maps the scheduler's upper-case status tokens to display words; the three suspend kinds
	 * collapse to "Suspended", and any other or null value gives null.
	 */
	public static String convertJobStatusStr(String status) {

		if (null != status) {

			if (status.equals("PENDING")) {

				return "Pending";
			}
			if (status.equals("RUNNING")) {
				return "Running";
			}
			if ((status.equals("SSUSP")) || (status.equals("USUSP"))
					|| (status.equals("PSUSP"))) {

				return "Suspended";
			}
			if (status.equals("EXIT")) {
				return "Exit";
			}
			if (status.equals("DONE")) {
				return "Done";
			}
		}
		return null;
	}

	/**
	 * Plain jobs map their status token, keeping unknown tokens as they are. Arrays and groups
	 * derive a status from their element counters, checked in priority order: any exit, any
	 * suspend, all done, any running, no elements at all, else pending.
	 */
	private static String convertJobStatusStr(Job job) {
		String status = job.getStatusStr();

		if (job.getJobType().equalsIgnoreCase("Job")) {
			if (status.equals("PENDING")) {
				return "Pending";
			}
			if (status.equals("RUNNING")) {
				return "Running";
			}
			if ((status.equals("SSUSP")) || (status.equals("USUSP"))
					|| (status.equals("PSUSP"))) {
				return "Suspended";
			}
			if (status.equals("EXIT")) {
				return "Exit";
			}
			if (status.equals("DONE")) {
				return "Done";
			}
			return status;
		} else {

			int run = job.getRun();
			int pend = job.getPend();
			int susp = job.getSusp();
			int done = job.getDone();
			int exit = job.getExited();

			if (exit > 0) {
				return "Exit";
			}

			if (susp > 0) {
				return "Suspended";
			}

			// Example: done=3, pend=2, everything else 0 fails here because elements are still
			// pending, skips the running check, and ends as "Pending".
			if ((done > 0) && (0 == run) && (0 == pend) && (0 == susp)
					&& (0 == exit)) {
				return "Done";
			}

			if (run > 0) {
				return "Running";
			}

			// With every counter zero there is nothing to aggregate, so the container's own status
			// token is used, which may map to null.
			if ((done == 0) && (0 == run) && (0 == pend) && (0 == susp)
					&& (0 == exit)) {

				return convertJobStatusStr(status);
			}

			return "Pending";
		}
	}

	/**
	 * A null or "all" filter accepts every job; otherwise the owner must match exactly, case
	 * included.
	 */
	public static boolean filterUserOwnedJob(String jobUser, String filterUser) {
		if ((null == filterUser) || ("all".equalsIgnoreCase(filterUser))) {
			return true;
		}

		if (jobUser.equals(filterUser)) {
			return true;
		}
		return false;
	}

	/**
	 * With isDetail false only id, name, status, command and extended status are filled, giving a
	 * cheap list row; the detail path continues with the same object.
	 */
	public static JobInfoAll generateJobList(Job job, boolean isDetail) {
		JobInfoAll jobinfo = new JobInfoAll();
		jobinfo.setId(String.valueOf(job.getId()));
		jobinfo.setName(JobUtil.getJobName(job.getJobName(), job.getJobId().jobArrayIndex));
		String status = convertJobStatusStr(job);
		String jobId = String.valueOf(job.getId());
		// The status can be null when an empty array or group has an unmapped token, so "-" is
		// shown instead.
		jobinfo.setStatus(status == null ? "-" : status);
		jobinfo.setCmd(job.getCommand() == null ? "-" : job.getCommand());

		jobinfo.setExtStatus(job.getExtStatus() == null ? "-" : job.getExtStatus());

		if (!isDetail){
			return jobinfo;
		}
		jobinfo.setSubmitTime(CommonUtil.formatDate(job.getSubmitTime()));
		jobinfo.setStartTime(CommonUtil.formatDate(job.getStartTime()));
		jobinfo.setRunTime(String.valueOf((job.getRunTime()) + "s"));
		jobinfo.setEstimateRunTime(String.valueOf(job.getEstimatedRunTime() == 0 ?"-":job.getEstimatedRunTime() + "s"));
		// Remaining time shows "-" only for a finished job reporting zero; status is "Done"/"Exit"
		// here, which the case-insensitive check matches.
		jobinfo
		.setTimeRemaining(String.valueOf(job.getRemainingTime() == 0 && ("DONE".equalsIgnoreCase(status) || "EXIT".equalsIgnoreCase(status)) ?"-":job
				.getRemainingTime() + "s"));
		jobinfo.setPendReason(job.getPendReason() == null ? "-" : job
				.getPendReason());
		jobinfo.setAskedHosts(CommonUtil.array2String(job.getAskedHostsStr()));
		
		// The value -1 is treated as no priority set and shown as "-".
		jobinfo.setPriority(String.valueOf(job.getPriority() == -1 ? "-" : job.getPriority()));
		jobinfo.setExitCode(JobUtil.getJobExitCode(status,
				job.getExitStatus()));
		jobinfo.setMem(CommonUtil.getUnit(job.getMem()));
		jobinfo.setSwap(CommonUtil.getUnit(job.getSwap()));
		jobinfo.setNthreads(String.valueOf(job.getNthreads() == 0 ? "-" : job.getNthreads()));
		jobinfo.setPgid(CommonUtil.array2String(job.getPgidStr()));
		jobinfo.setPid(CommonUtil.array2String(job.getPidStr()));

		jobinfo.setProjectName(job.getProjectName() == null ? "-" : job.getProjectName());

		jobinfo.setQueue(job.getQueue() == null ? "-" : job.getQueue());
		jobinfo.setUser(job.getUser());
		jobinfo.setCwd(job.getCwd() == null ? "-" : job.getCwd());
		jobinfo.setNumProcessors(String.valueOf(job.getNumProcessors()));
		jobinfo.setInfile(job.getInfile() == null ? "-" : job.getInfile());
		jobinfo.setOutfile(job.getOutfile() == null ? "-" : job.getOutfile());
		jobinfo.setEndTime(CommonUtil.formatDate(job.getEndTime()));
		jobinfo
		.setFromHost(job.getFromHost() == null ? "-" : job.getFromHost());
		String type = formateJobType(job.getJobType());
		jobinfo.setJobType(type);

		jobinfo.setApp(job.getApp() == null ? "-" : job.getApp());
		jobinfo.setExecCwd(job.getExecCwd() == null ? "-" : job.getExecCwd());
		jobinfo.setExHosts(CommonUtil.array2String(job.getExHostsStr()));
		jobinfo.setGraphicJob(String.valueOf(job.isGraphicJob()));
		jobinfo.setAppType(job.getApplication() == null ? "-" : job.getApplication());
		jobinfo.setDescription(job.getDescription() ==null ? "-" : job.getDescription());
		jobinfo
				.setLocalJobId(JobUtil.getArraJobID(jobId, job.getJobName(),
						job.getJobId().jobArrayIndex));
		jobinfo
		.setLocalClusterName(job.getClusterName() == null ? "-" : job.getClusterName());
		jobinfo.setAppTemplateType(job.getAppTemplateType() ==null ? "-" : job.getAppTemplateType());
		// Applied last so the forwarding fields reflect the same Job; the method returns the
		// object it was given.
		jobinfo = JobUtil.setRemoteJobInfo(jobinfo, job);
		jobinfo.setSlotsNum(String.valueOf(job.getSlotsNum()<=0 ? "-" : job.getSlotsNum()));
		jobinfo.setGroupName(job.getJobGroup() == null ? "-" : job.getJobGroup());
		return jobinfo;

	}

	/**
	 * Builds a detail-mode query from whichever filters are non-null. Unknown jobType or status
	 * names make the enum valueOf calls throw IllegalArgumentException, which propagates to the
	 * caller.
	 */
	public static List<Job> getJobInfoFromDB(String id, String name,
			String status, String requestUser,
			String group, IWorkloadDao workloadDao, String jobType) throws Exception {

		List<Job> joblist = null;
		WorkloadListParam wlParam = new WorkloadListParam();		
		wlParam.setCurrentLoginUser(requestUser);
		if (id != null) {
			// The id may carry an array index, so it is split into the array id and the element
			// index before being set.
			JobId jobIdObj = new JobId(id);
			wlParam.setJobId(String.valueOf(jobIdObj.jobArrayId));
			wlParam.setJobArrayIndex(jobIdObj.jobArrayIndex);
		}
		if(null != jobType && !jobType.isEmpty()){
			wlParam.setWorkloadType(WorkloadType.valueOf(jobType));
		}
		wlParam.setLocale(Locale.US);
		wlParam.setFromDetail(true);
		if (name != null) {
			wlParam.setJobName(name);
		}
		if (status != null) {
			wlParam.setWorkloadStatus(WorkloadStatus.valueOf(status.toUpperCase()));
		}
		// A group filter sets the workload type to GROUP after jobType was applied, so it wins
		// over any jobType passed in.
		if (group != null) {
			wlParam.setJobGroup(group);
			wlParam.setWorkloadType(WorkloadType.GROUP);
		}

		joblist = workloadDao.getWorkloadElementList(false, wlParam);

		return joblist;

	}
	/**
	 * Convenience form: no sorting, no paging and no combined list, delegating to the full
	 * overload.
	 */
	public static List<Job> getJobInfoFromDB(String id, String name,
			String status, String requestUser, String groupName,
			String past, String user, IWorkloadDao workloadDao, UserInfo userInfo)
			throws Exception {
			
			String sortBy = null;
			String orderBy = null;
			boolean combined = false; 
			boolean isPage = false;
			String results = null; 
			int startIndex = 0;
		
		return getJobInfoFromDB(id, name, status, requestUser, groupName, past, user, sortBy, orderBy, combined, isPage, results, startIndex, workloadDao, userInfo);

	}
	
	/**
	 * Builds a WorkloadListParam from the non-null filters and runs either the combined or the
	 * element query. When flow support is installed and a user is given, it appends that user's
	 * flow instances converted to jobs.
	 */
	public static List<Job> getJobInfoFromDB(String id, String name,
			String status, String requestUser, String groupName,
			String past, String user, String sortBy, String orderBy, boolean combined,
			boolean isPage, String results, int startIndex, IWorkloadDao workloadDao, UserInfo userInfo)
			throws Exception {
		
		List<Job> jobList = null;
		WorkloadListParam wlParam = new WorkloadListParam();		
		wlParam.setCurrentLoginUser(requestUser);
		wlParam.setUser(user);
		if (id != null) {
			JobId jobIdObj = new JobId(id);
			wlParam.setJobId(String.valueOf(jobIdObj.jobArrayId));
			wlParam.setJobArrayIndex(jobIdObj.jobArrayIndex);
			wlParam.setIndexId(String.valueOf(jobIdObj.jobArrayIndex));
		}
		wlParam.setLocale(Locale.US);
		if (name != null) {
			wlParam.setJobName(name);
		}
		if (status != null) {
			wlParam.setWorkloadStatus(WorkloadStatus.valueOf(status.toUpperCase()));
		}
		if (null != sortBy) {
			wlParam.setSortBy(sortBy);
		}
		if (null != orderBy) {
			wlParam.setOrderBy(orderBy);
		}
		
		if (groupName != null) {
			wlParam.setJobGroup(groupName);
			wlParam.setWorkloadType(WorkloadType.GROUP);
		}
		// past is a look-back window in hours on end time; "3" gives endFrom = now - 3*3,600,000
		// ms. A non-integer falls back to one hour, and the 60L keeps the product in long
		// arithmetic.
		if ((past != null) && (!"".equals(past))) {
			Date date = new Date();
			int pasthour;
			try {
				pasthour = Integer.parseInt(past.trim());
			} catch (Exception e) {
				pasthour = 1;
				logger.error("pass a non-integer number!");
			}

			long endfrom = date.getTime() - pasthour * 60L * 60 * 1000;
			wlParam.setEndFrom(String.valueOf(endfrom));
			// Windows of 24 hours or less skip the finished-job table.
			if (pasthour<=24) {
				wlParam.setQueryFinishTable(false);
			}
		}
		boolean isPaging = false;
		// Paging uses results as page size, defaulting to 20 when it is null or non-numeric.
		if (isPage) {
			isPaging = true;
			 
			int pageSize = 20;
			try {
				 pageSize = Integer.parseInt(results);						
			} catch (Exception e) {
				pageSize = 20;
				logger.error("pass a non-integer number!");
			}
			wlParam.setPageSize(pageSize);
			wlParam.setStartIndex(startIndex);
		}
		if (combined) {
			jobList = workloadDao.getCombinedWorkloadList(isPaging,wlParam);
		} else {
			jobList = workloadDao.getWorkloadElementList(false, wlParam);
		}
		// Flow lookup failures are only logged, so the workload jobs are still returned.
		try{
			if(FlowUtil.isJFDInstalled() && null != userInfo){
				IFlowContextService flowContextService = new RealFlowContextService(
						userInfo);
				IFlowInstanceListService flowInstanceListService = new RealFlowInstanceListService(
						userInfo, flowContextService);
				List<FlowInstance> flowInstances = flowInstanceListService.getInstances();
				if(null != flowInstances && flowInstances.size()>0){
					jobList.addAll(WorkloadUtil.transferToJobList(flowInstances, wlParam));
				}
			}
		}catch(Exception e){
			logger.error(e);
		}
		
		
		return jobList;

	}

	/**
	 * Returns the file's content stream, or null when a copy or the existence check exits
	 * non-zero. With no host given, it first searches the job's execution hosts for the one
	 * holding the path.
	 */
	public static InputStream downLoadFile(String hostName, String dFilePath,
			String requestUser, List<JobExecHostVO> execHosts,
			JobInfoVO jobInfoVO, String compressionCmd) {
		InputStream fis = null;
		int exitValue = 0;
		String cmd = null;
		String tmpFilePath = dFilePath;
		ShellHelper shellHelper = new ShellHelper();

		DataOperationFactory factory = DataOperationFactory.getInstance();
		IDataOperation dataoperation = factory.getDataOperationObj(tmpFilePath);

		// Relative paths are resolved against each host's location, and absolute paths outside
		// that location are skipped. The loop stops at the first host whose listing is null or
		// non-empty, and a failing listing moves on to the next host. If none matches, hostName
		// keeps the last host examined.
		if (hostName == null) {
			List<JobExecHostVO> _execHosts = jobInfoVO.getExecHosts();
			String location = null;
			if (_execHosts != null) {
				for (JobExecHostVO execHost : _execHosts) {
					location = execHost.getLocation();
					hostName = execHost.getName();
					if (!location.endsWith(File.separator)) {
						location = location + File.separator;
					}
					if (!dFilePath.startsWith(File.separator)
							&& dFilePath.indexOf(":\\") == -1) {
						tmpFilePath = location + dFilePath;
					}
					if (!tmpFilePath.startsWith(location)) {
						continue;
					}
					List<FileItem> fileItems;
					try {
						fileItems = dataoperation.fileListItems(requestUser,
								tmpFilePath, hostName, false);
						if ((fileItems == null) || (fileItems.size() > 0)) {
							break;
						}
					} catch (Exception e) {
						continue;
					}
				}
			}
		}

			boolean winPath = DataOperationFactory
					.checkWindowsPath(tmpFilePath);
			String targetFile = null;
			// Windows paths cannot be read with the remote shell, so the file is first copied with
			// lsrcp to a random /tmp name. It is then read from the server, which the "PAC Server"
			// host name selects.
			if (winPath) {
				try{
					targetFile = "/tmp/" + AppHelper.createRandomChar(5);
					// Same quote escaping as below: each ' becomes '\'' so the whole source stays
					// one quoted shell word.
					String source = ("@" + hostName + ":" + tmpFilePath)
							.replace("'", "'\\''");
					String actionCmd = "lsrcp '" + source + "' " + targetFile;
					if (logger.isDebugEnabled()) {
						logger.debug("Download file " + tmpFilePath + " command: "
								+ actionCmd);
					}
					exitValue = shellHelper.executeLSFCommandAsUser(actionCmd,
							requestUser);
					if (exitValue != 0) {
						return null;
					}
					tmpFilePath = targetFile;
					hostName = "PAC Server";
				}catch(Exception e){
					return null;
				}

			}
			// escape single quotes so the path stays one shell word inside '...'
			String quotedPath = tmpFilePath.replace("'", "'\\''");
			cmd = "ls '" + quotedPath + "'";

			// ls serves as an existence and access check under the requesting user before the
			// content stream is opened.
			exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd,
					requestUser, hostName);
			if (exitValue != 0) {
				return null;
			}

			// The compression command is given an opening quote so the path is appended as one
			// quoted argument, e.g. "gzip -c" gives "gzip -c '/path'"; without one, cat streams
			// the raw file.
			if (null != compressionCmd) {
				compressionCmd = compressionCmd.trim() + " '";
			}
			else {
				compressionCmd = " cat '";
			}

			cmd = compressionCmd + quotedPath + "'";

			// The four-argument remote call returns an InputStream rather than an exit code; the
			// caller owns closing it.
			fis = shellHelper.executeRemoteLSFCommandAsUser(cmd, requestUser,
					null, hostName);
		return fis;
	}

	/**
	 * Lists files and directories under location recursively. Each record is
	 * host*path*FILE|DIR*size*canControl*relativePath*host and ends in ";". Matching applies to
	 * the bare file name only; errors return the exception message instead of a list.
	 */
	public static String getFileList(String requestUser, String location, String hostName,
			boolean canControl, String matchingPattern) {
		StringBuilder fileList = new StringBuilder();
		try {			
			
			DataOperationFactory factory = DataOperationFactory.getInstance();
			boolean winPathFlag = DataOperationFactory.checkWindowsPath(location);
			IDataOperation dataoperation = factory
					.getDataOperationObj(location);
			Pattern pattern = convert2Regex(matchingPattern);
			
			String filename = null;
			dataoperation.showHiddenFile(true);
			List<FileItem> fileItemList = dataoperation.fileListItemsRecursive(
					requestUser, location, hostName, false);

			if (fileItemList != null && fileItemList.size() > 0) {
				String[] ignoredFile = { ".lsfjobs", ".submit", ".rspooler",
						".vnc", ".console", ".vnc.passwd", "..", "." };
				for (FileItem item : fileItemList) {					
					String fileType = "FILE";
					filename = item.getName();
					if (Arrays.asList(ignoredFile).contains(filename)) {
						continue;
					}
					String file = item.getAbsolutePath() + File.separator
							+ filename.trim();
					long fileSize = item.getSize();
					
					String relativePath = "";
					String absolutePath = item.getAbsolutePath();
					// For Windows-style item paths a trailing backslash is added and location's
					// slashes are converted, so the prefix replacement below lines up. location
					// stays converted for later items.
					if(absolutePath.indexOf(":\\") !=-1){
						if(!absolutePath.endsWith(File.separator)){		
							absolutePath=absolutePath+"\\";
						}
						location = location.replaceAll("/", "\\\\");
					}
					// Example: location "/home/u" and item path "/home/u/sub" give "/sub", then
					// "/sub/" below; an item directly in location gives "" or a lone separator,
					// both ending as "".
					relativePath = absolutePath.replace(location, "");
					if (!relativePath.isEmpty() && relativePath.equals(File.separator)){
						relativePath = "";
					}
					if(!relativePath.isEmpty() && !relativePath.endsWith(File.separator)){
						relativePath=relativePath+File.separator;
					}		
					if(winPathFlag){
						file = file.replaceAll("/", "\\\\");
						relativePath = relativePath.replaceAll("/", "\\\\");
					}
					
					if (item.isDirectory()) {
						fileType = "DIR";
					}
					if (null != pattern) {
						Matcher match = pattern.matcher(filename);
						if (match.matches()) {
							fileList.append(hostName).append("*").append(file)
							.append("*").append(fileType).append("*").append(fileSize)
							.append("*").append(canControl).append("*").append(relativePath)
							.append("*").append(hostName).append(";");
						}
					}else{
						fileList.append(hostName).append("*").append(file)
						.append("*").append(fileType).append("*").append(fileSize)
						.append("*").append(canControl).append("*").append(relativePath)
						.append("*").append(hostName).append(";");						
					}
				}
				return fileList.toString();
			} else {

				return fileList.toString();

			}
		} catch (Exception e) {			
			return e.getMessage();
		}
	}

	

/**
 * Like getFileList but skips directories and returns only the path of each file relative to
 * location. Entries end in commas, e.g. "a.txt,/sub/b.log,"; errors return the exception message.
 */
public static String getMatchingFileList(String requestUser, String location, String hostName,
		boolean canControl,String matchingPattern) {
	StringBuilder fileList = new StringBuilder();
	try {
		DataOperationFactory factory = DataOperationFactory.getInstance();
		boolean winPathFlag = DataOperationFactory.checkWindowsPath(location);
		IDataOperation dataoperation = factory.getDataOperationObj(location);
		String filename=null;
		dataoperation.showHiddenFile(true);
		Pattern pattern = convert2Regex(matchingPattern);
		List<FileItem> fileItemList = dataoperation.fileListItemsRecursive(
				requestUser, location, hostName, false);

		if (fileItemList != null && fileItemList.size() > 0) {
			String[] ignoredFile = { ".lsfjobs", ".submit", ".rspooler",
					".vnc", ".console", ".vnc.passwd", "..", "." };
			for (FileItem item : fileItemList) {				
				filename = item.getName();
				if (Arrays.asList(ignoredFile).contains(filename)
						|| item.isDirectory()) {
					continue;
				}
				String relativePath = item.getAbsolutePath().replace(location,
						"");
				if (!relativePath.isEmpty()
						&& relativePath.equals(File.separator)) {
					relativePath = "";
				}
				if (!relativePath.isEmpty()
						&& !relativePath.endsWith(File.separator)) {
					relativePath = relativePath + File.separator;
				}
				String file = relativePath + filename.trim();				
				if(winPathFlag){
					file = file.replaceAll("/", "\\\\");
				}
				if (null != pattern) {
					Matcher match = pattern.matcher(filename);
					if (match.matches()) {
						fileList.append(file).append(",");
					}
				}else{						
					fileList.append(file).append(",");					
				}				
			}
			return fileList.toString();
		} else {
			return fileList.toString();
		}
	} catch (Exception e) {			
		return e.getMessage();
	}
}
/**
 * Turns comma-separated wildcards into one case-insensitive alternation; "*.log, a?.txt" becomes
 * "(.*\.log)|(a.?\.txt)". Here ? matches zero or one character. A null or empty pattern returns
 * null, which the listers treat as no filter.
 */
private static Pattern convert2Regex(String matchingPattern) {
	if (null != matchingPattern && !matchingPattern.isEmpty()) {

		String[] wildcards = matchingPattern.split(",");
		String regexStr = "";
		for (int i = 0; i < wildcards.length; i++) {
			regexStr += "("
					+ wildcards[i].trim().replace(".", "\\.")
							.replace("?", ".?").replace("*", ".*") + ")|";
		}
		// Drops the trailing "|" left by the loop.
		Pattern pattern = Pattern.compile(regexStr.substring(0,
				regexStr.length() - 1), Pattern.CASE_INSENSITIVE);
		return pattern;
	}
	return null;
}
}
