/*
 * Builds the job data detail page for one batch job. execute loads the job record from the
 * workload DAO, or from the live batch service for flow jobs. It then derives the job's data
 * paths, the user's control, view and share rights, VNC and remote-display state, repository paths
 * and data-host locations, and serializes the affinity and action-group data to JSON. The helpers
 * read fields that earlier helpers filled, so execute's order matters: job info first, then paths
 * and permissions, then geometry, VNC session, repositories and host locations. doJobAction runs a
 * job control command and rebuilds the page; executeScript runs a per-job action script as the
 * logged-in user; the share-user methods read, check and store a job's share list in
 * "users|viewOnly" form.
 */
package com.platform.gui.pac.job.action;

import com.ibm.juno.core.serializer.SerializeException;
import org.apache.struts2.interceptor.annotations.BeforeResult;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.batchservice.LSFService;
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
import com.platform.gui.pac.workload.model.BjobsPACParse;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.util.WorkloadUtil;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.json.JSONException;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * Fields carry both the values set through the setters before a method runs and the values the
 * page reads back through the getters; each public entry method fills them in place.
 */
public class JobDataFileAction extends PACBaseAction {

	private static final long serialVersionUID = 3297018902302125824L;
	private Logger logger = Logger.getLogger(this.getClass());
	private String jobId;
	private String jobName;
	private String dataPath;
	private String basicPath;
	private Job jobInfo;
	private String userName;
	private boolean userFlag;
	private boolean vncAppletFlag;
	private boolean tsFlag = false;
	private List<JobPostActionItem> actionFiles;
	private String width;
	private String height;
	private String clusterName;
	private String multiPath;
	private String appType;
	private String pageType;
	/**
	 * Starts empty rather than null so the page can compare it without a null check.
	 */
	private String fromPageType = "";
	/**
	 * Defaults to an empty JSON array, which is what the page receives when no data path is
	 * resolved or the repository lookup fails before it is replaced.
	 */
	private String fileSelectionJson = "[]";
	private boolean fromJobs;
	private String data;
	private String relativePath;
	private String hostJob;
	private boolean sdkJob;
	private boolean canResubmit = false;
	private boolean jobDataDirExist;
	private String command;
	private String errorMsg;
	private String successMsg;
	private String applicationName;
	private boolean hasControlPermission;
	private boolean hasViewJobDetailPermission;
	private String jobDataDetailTitle;
	private String workloadType;
	private String embed;
	private IWorkloadDao workloadDao;
	private String eodSessionSatus;
	private String eodJobXconfigName;
	/**
	 * Semicolon-separated user names; this is the part before '|' of the stored share list.
	 */
	private String shareUsersStr = "";
	/**
	 * The part after '|' of the stored share list; getShareUsersForJob sets it to "true" when the
	 * stored list has no '|'.
	 */
	private String shareUserViewOnly;
	private ShareUserJsonTable shareUserTable;
	private boolean logonUserIsShareUser = false;
	private boolean shownEstimatedTime;
	private boolean hasJob = true;
	/**
	 * Passed to WorkloadListParam so the job lookup can also search finished jobs.
	 */
	private boolean queryFinishTable = true;
	private boolean winPathFlag;
	private List<JobDataActionGroup> jobDataActionGroups;
	/**
	 * Stays empty when the action groups cannot be serialized.
	 */
	private String jobDataActionGroup_json = "";
	private String appUsedName = "";

	private boolean jobAffinityFlag;
	private String jobAffinityAllocateJSON;
	private JobAffinity jobAffInfo;

	/**
	 * Stays 0 when the user has no session file; otherwise it holds the numeric sid read from that
	 * file.
	 */
	private int userVNCId = 0;
	private boolean hasVNC;
	/**
	 * Evaluated once when the class loads; each user's session file is read from
	 * VNC_DIR/<user>/vnc.session.
	 */
	private static final String VNC_DIR = GuiHelper.getInstance()
			.getGuiWorkDir()
			+ "/.vnc";

	private boolean licensed;
	private boolean hasOwnJobsControl;
	private String PACServerName;
	private long jobVNCID = 0;
	/**
	 * The first execution host with any "count*" prefix removed, or the submission host when no
	 * execution hosts are recorded.
	 */
	private String firstExecHost = "";
	private String VNCSessionType = "";
	/**
	 * The execution working directory, or the submission working directory when the former is null
	 * or blank.
	 */
	private String jobDir = "";
	private String jobStatusString = "";

	/* for job data file start */
	private String hostName;
	/**
	 * Directory of the job data on the chosen host; when it is derived here it always ends with a
	 * file separator.
	 */
	private String hostLocation;
	/**
	 * The location first derived from the execution host; remote views list it next to
	 * hostLocation when the two differ.
	 */
	private String baseHostLocation;
	private Boolean isLocationExist;
	private JobInfoVO jobInfoVO;
	/**
	 * Set to true when the job has several execution hosts or the chosen host is not the local
	 * server name; it is never reset to false here.
	 */
	private boolean remoteSpoolerMode;

	/* for job data file end */

	@Override
	public String execute() {
		// The title is built before the try block, so the page still has it when a later step
		// fails.
		jobDataDetailTitle = getText("job.data.detail.pagetitle",
				new String[] { jobId });

		try {
			// userName is read by every helper below, so it has to be set first.
			userName = getUserInfo().getUsername();

			if (null == clusterName)
				clusterName = AppHelper.getClusterName();

			// get job info from workload table.
			if (!("group".equalsIgnoreCase(pageType))) {
				getJobInfoFromDB();
			}

			// update datapath, basicpath and set action button.
			String appFileName = setJobDataBeanAndACLFromDB();

			// set width, height from the VNC geometry configuration
			setVNCGeomertyFromConf();

			// set the VNC session id and the job's VNC information for the user.
			setVNCForUser();

			// Exceed session status is only looked up for the two Exceed application types.
			if ("EXCEED".equals(appType) || "EXCEED_E".equals(appType))
				checkExceedJobRV();

			// get files of those assigned repository and user data path
			setFileSelectionAndRepository(appFileName);

			if (logger.isDebugEnabled()) {
				logger.debug("Job detail action. \njobId:" + jobId
						+ "\nuserName: " + userName + "\nclusterName:"
						+ clusterName + "\npageType: " + pageType
						+ "\ndataPath:" + dataPath + "\nmultiPath:"
						+ multiPath + "\nhasControlPermission:"
						+ hasControlPermission + "\nfileSelectionJson:"
						+ fileSelectionJson);

			}
			// get data information for the assigned job
			initDataInfo();

			// Copied from a static flag so the page knows whether estimated times can be shown.
			shownEstimatedTime = BjobsPACParse.bjobsPacSupport;

		} catch (Exception e) {
			// Any exception stops the remaining steps in the try block, but the affinity and
			// action-group code below still runs and the page still gets SUCCESS.
			logger.error("Failed to get the job detail information. Return "
					+ e.getMessage());
			errorMsg = e.getMessage();
		}

		if (jobInfo != null) {

			String jobCmd = jobInfo.getCommand();
			if (jobCmd != null && jobCmd.length() > 0) {
				// Each single quote becomes a backslash and a quote, e.g. echo 'a' becomes echo
				// \'a\'.
				jobCmd = jobCmd.replace("'", "\\'");
				jobInfo.setCommand(jobCmd);
			}
			// 1. parse the affinity resource requirement
			// 2. for running or suspended jobs, get the affinity allocation
			// information.
			String resReq = jobInfo.getResReq();
			if (resReq != null && !resReq.trim().equals("")) {
				// Matches the first affinity[...] section that has no nested brackets, e.g.
				// "span[hosts=1] affinity[core(2)]" yields "affinity[core(2)]".
				Pattern pattern = Pattern.compile("affinity\\[[^\\[\\]]*\\]");
				Matcher matcher = pattern.matcher(resReq);
				// The flag stays false when the requirement has no affinity section, and then no
				// affinity data is built.
				jobAffinityFlag = matcher.find();
				if (jobAffinityFlag) {
					jobAffInfo = new JobAffinity(matcher.group(), getLocale());
					String jobStatus = jobInfo.getJobStatus();

					// An allocation exists only for running or suspended jobs; pending and
					// finished jobs get the requirement alone.
					if (jobStatus != null
							&& (jobStatus.equals("RUNNING")
									|| jobStatus.equals("USUSP") || jobStatus
										.equals("SSUSP"))) {
						List<JobAffinityAllocation> jobAffAllocationList = null;
						try {
							// If this returns null, jobAffinityAllocateJSON stays null.
							jobAffAllocationList = AppHelper.parseBjobsAff(
									jobId, userName);
							if (jobAffAllocationList != null)
								jobAffinityAllocateJSON = JSONUtil
										.fromObjectToJSONArray(
												jobAffAllocationList)
										.toString();
						} catch (JSONException e) {
							// A serialization failure is only logged, so the allocation JSON stays
							// null.
							logger.error(e.getMessage());
						} catch (SerializeException e) {
							logger.error(e.getMessage());
						}
					}

				}
			}
		}

		// get the job data actions available for the user's roles
		Role[] userRoles = getUserInfo().getRoles();
		// Depends only on the user's roles, not on the job, so it runs even when loading the job
		// failed.
		jobDataActionGroups = AppHelper.parseJobDataActionConf(userRoles);
		try {
			jobDataActionGroup_json = JSONUtil.fromObjectToJSONArray(
					jobDataActionGroups).toString();
		} catch (JSONException e) {
			logger.error(e.getMessage());
		} catch (SerializeException e) {
			logger.error(e.getMessage());
		}

		if (logger.isDebugEnabled()) {
			logger.debug("jobActionGroup_json:" + jobDataActionGroup_json);
		}
		return SUCCESS;
	}

	private void setVNCForUser() throws Exception {
		// This name is returned to the page and is also the host name that initDataInfo compares
		// against.
		PACServerName = "PAC Server";
		VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();

		try {
			// A missing session file is the normal no-VNC case and is not an error.
			File file = new File(VNC_DIR + "/" + userName + "/vnc.session");
			if (!file.exists()) {
				userVNCId = 0;
				hasVNC = false;
			} else {
				VNCSession vncsession = sessionHelper.getSessionFromFile(file);
				// A sid that is not numeric throws and is handled by the catch below.
				userVNCId = Integer.parseInt(vncsession.getSid());
				hasVNC = true;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Has VNC: " + hasVNC);
				logger.debug("Get VNC id: " + userVNCId);
			}

		} catch (Exception err) {
			logger.error("Failed to get the VNC session from file: "
					+ VNC_DIR + "/" + userName
					+ "/vnc.session. Return " + err.getMessage());
			// Each line of the message is appended to errorMsg with single quotes doubled, e.g.
			// can't becomes can''t.
			String errs[] = err.getMessage().trim().split("\n");
			for (String e : errs)
				errorMsg += e.replaceAll("'", "''");
		}

		if (jobInfo != null) {

			// Falls back to "User" when the configuration value is missing or empty.
			VNCSessionType = ActionHelper.getPMCConfParameter("VNCSession");
			if (VNCSessionType == null || "".equals(VNCSessionType)) {
				VNCSessionType = "User";
			}

			// The job's graphic session id, kept apart from the user's own session id.
			jobVNCID = jobInfo.getGraphicSessionID();

			String hostStr = jobInfo.getExHostsStr();
			if (hostStr != null) {
				// Takes the first space-separated entry, e.g. "4*hostA hostB" gives "4*hostA",
				// which the next step trims to "hostA".
				String[] hosts = hostStr.split(" ");
				firstExecHost = hosts[0].trim();
			} else {
				firstExecHost = jobInfo.getFromHost();
			}
			// Removes a "count*" prefix as written by converthostsTohostsStr.
			if (firstExecHost != null && firstExecHost.indexOf("*") != -1) {
				firstExecHost = firstExecHost.substring(firstExecHost
						.indexOf("*") + 1);
			}

			jobDir = jobInfo.getExecCwd();
			// Uses the submission working directory when the execution directory is missing or
			// blank.
			if (null == jobDir || jobDir.trim().equals(""))
				jobDir = jobInfo.getCwd();

			jobStatusString = jobInfo.getJobStatus();
		}

		// check the control permission for user.
		try {
			// Passing the user as both viewer and owner checks the user's control over their own
			// jobs; on failure the flag stays false.
			hasOwnJobsControl = AppHelper.getControlPermission(userName,
					userName, null, ServletActionContext.getServletContext());
		} catch (Exception e) {
			logger.error("Failed to get the control permission!please check your database status.");
		}

		// Enterprise mode is looked up by the HTTP session id.
		licensed = LicenseManager.isEnterpriseMode(getRequest().getSession()
				.getId());

		if (logger.isDebugEnabled()) {
			logger.debug("VNC list page parameters. hasOwnJobsControl: "
					+ hasOwnJobsControl + "\nlicensed: " + licensed);
		}
	}

	private void setFileSelectionAndRepository(String fileName)
			throws Exception {

		// Repository paths are only built when setJobDataBeanAndACLFromDB resolved a data path.
		if (dataPath != null && basicPath != null) {
			// get some application repository alternative directories
			ParserDirectoryHelper pdh = ParserDirectoryHelper.getInstatnce();

			try {
				// An empty or null result sets a localized error and continues with an empty
				// repository list.
				multiPath = pdh.getAllConfigPath(userName, null, fileName, this);
				if (multiPath == null || "".equals(multiPath)) {
					errorMsg = getText("application.repository.path.error.message");
					logger.error("no job repository has been defined");
					multiPath = "";
				}

				// The file-selection JSON covers only the repository paths; the job's own paths
				// are prepended afterwards.
				fileSelectionJson = UploadFiles
						.setJSONStringForCombinedOption(multiPath, userName,
								this);

				// The result is a ';'-separated list with the job paths first, e.g. dataPath
				// "/home/u/job1" and repositories "/repo" give "/home/u/job1;/repo".
				if (!dataPath.equals(basicPath))
					multiPath = dataPath + ";" + basicPath + ";" + multiPath;
				else
					multiPath = dataPath + ";" + multiPath;
			} catch (Exception e) {
				// A failure leaves multiPath as it stood when the exception was thrown and reports
				// the message through errorMsg.
				logger.error("Failed to get the multiPath from repository.xml. Return "
						+ e.getMessage());
				errorMsg = e.getMessage();
			}
		}
	}

	private void setVNCGeomertyFromConf() throws Exception {

		// Action files and remote-display files are only set up in standard edition and when a
		// data path is known.
		if (LicenseManager.isStandardEdition(getRequest().getSession().getId())
				&& basicPath != null) {
			if (jobInfo != null) {
				// The DCV branch below replaces this value for running DCV jobs, and writing the
				// TS file only affects tsFlag.
				vncAppletFlag = JobHelper.checkVncFile(basicPath, userName);
				if ("DCV".equals(appType)
						&& jobInfo.getStatusStr().equals("RUNNING"))
					vncAppletFlag = JobHelper.writeVncFile(jobInfo);
				if ("TS".equals(appType)
						&& jobInfo.getStatusStr().equals("RUNNING"))
					setTsFlag(JobHelper.writeTSFile(jobInfo));

				// Lists the job's action scripts under basicPath that fit its current status.
				actionFiles = JobHelper.getActionScript(basicPath,
						jobInfo.getJobStatus(), null);
			}
		}

		// Geometry comes from configuration only when an applet is shown and the width or height
		// was not passed in.
		if (vncAppletFlag && (width == null || height == null)) {
			String vncGeomerty = ActionHelper.getPMCConfParameter("VNCGeomerty");
			if (vncGeomerty == null)
				vncGeomerty = "1024x768";

			// The value must split on x or X into exactly two parts, and both must parse as
			// integers, e.g. "1280x1024" gives width 1280 and height 1024, while "1280" or "axb"
			// falls back to the default.
			if (vncGeomerty.split("[xX]").length >= 2
					&& vncGeomerty.split("[xX]").length <= 2) {
				try {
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

		if (jobInfo != null && jobInfo.getExHostsStr() != null
				&& jobInfo.getExHostsStr().length() != 0) {
			// Only the first space-separated execution host is checked; jobs with no execution
			// hosts leave both Exceed fields unset.
			String host = jobInfo.getExHostsStr().split(" ")[0];
			eodJobXconfigName = ExceedHelper.getEodXconfigName(basicPath);
			eodSessionSatus = ExceedHelper.getEodJobSessionStatus(host,
					basicPath, userName, eodJobXconfigName, appType);
		}

	}

	private String setJobDataBeanAndACLFromDB() throws Exception {
		// get the job DetailBean prepared for page
		String idStr = jobId.replaceAll("\\[(.[^>]*)\\]", "");

		String fileName = "";
		if (jobInfo != null) {
			// The job's own path is preferred, and the working directory is the fallback when it
			// is null.
			dataPath = jobInfo.getPath();
		}
		if (dataPath == null && jobInfo != null) {
			dataPath = jobInfo.getCwd();
		}
		if (dataPath != null) {
			// Backslashes become forward slashes, so a Windows path such as C:\run\job1 becomes
			// C:/run/job1.
			dataPath = dataPath.replaceAll("\\\\", "/");
			basicPath = dataPath;
			// Host jobs and SDK jobs can never be resubmitted; other jobs can only when a .submit
			// file exists in the data directory.
			if (null != hostJob && !"".equals(hostJob) || sdkJob == true) {
				canResubmit = false;
			} else {
				File jobParam = new File(basicPath + File.separator + ".submit");
				if (jobParam.exists()) {
					canResubmit = true;
				} else {
					canResubmit = false;
				}
			}
		}

		if (jobInfo != null) {

			String submitUser = jobInfo.getUser();
			String appName = jobInfo.getApplication();
			if (appName != null && !"".equals(appName)) {
				// Keeps the text after the first ':', e.g. "tmpl:Form A" gives "Form A".
				appUsedName = appName.split(":")[1].trim();
			}

			hasControlPermission = AppHelper.getControlPermission(userName,
					submitUser, appName, ServletActionContext
							.getServletContext());
			
			// The detail permission is only checked when the user has view permission; without it,
			// detail access is false.
			boolean viewPermission = AppHelper.getViewPermission(userName,
					submitUser, appName, ServletActionContext
							.getServletContext());
			if (viewPermission) {
				hasViewJobDetailPermission = AppHelper
						.getViewJobDetailPermission(userName, submitUser,
								appName, ServletActionContext
										.getServletContext());
			} else {
				hasViewJobDetailPermission = false;
			}

			if (userName != null && userName.equals(submitUser)) {
				userFlag = true;
			}

			// With a share list, the owner, or a user who has both rights, gets both; a user named
			// in the share part before '|' gets view only and is marked as a share user; anyone
			// else keeps the rights found above.
			if (null != jobInfo.getShareUserList()) {
				if (userName.equals(jobInfo.getUser())
						|| (hasViewJobDetailPermission && hasControlPermission)) {
					hasViewJobDetailPermission = true;
					hasControlPermission = true;
				} else {
					// For "u1;u2|true" the candidates are u1 and u2.
					String[] shareUsers = jobInfo.getShareUserList().split(
							"\\|")[0].split(";");

					for (String name : shareUsers) {
						if (userName.equals(name)) {
							hasViewJobDetailPermission = true;
							hasControlPermission = false;
							logonUserIsShareUser = true;
							break;
						}
					}
				}

			}

			// Application name, type and file name are only set when the id is not empty and the
			// job has an application.
			if (!idStr.equalsIgnoreCase("")) {
				if (appName != null) {
					String[] appArray = appName.split(":");
					applicationName = appArray[0] + ":"
							+ jobInfo.getAppFormName();
					appType = jobInfo.getAppTemplateType();
					fileName = appArray[0];
				}

			}
		} else {
			// The page uses hasJob to tell that no job record was found.
			hasJob = false;
		}
		return fileName;
	}

	private void getJobInfoFromDB() {

		try {
			WorkloadListParam wlParam = new WorkloadListParam();
			// JobId separates the array id from the element index, and both are passed on to the
			// query.
			JobId jobIdObj = new JobId(jobId);
			wlParam.setCurrentLoginUser(userName);
			wlParam.setJobId(String.valueOf(jobIdObj.jobArrayId));
			wlParam.setJobArrayIndex(jobIdObj.jobArrayIndex);
			wlParam
					.setWorkloadType(workloadType == null ? null : WorkloadType
							.valueOf(workloadType));
			wlParam.setLocale(getLocale());
			wlParam.setQueryFinishTable(queryFinishTable);

			List<Job> jobList = null;
			// get all elements of array job.

			if ((pageType != null && pageType.equals("elementList"))
					|| ("true".equalsIgnoreCase(hostJob))) {
				jobList = workloadDao.getWorkloadElementList(false, wlParam);

				if (jobList != null && jobList.size() > 0) {

					if (jobIdObj.jobArrayIndex > 0) {
						for (Job job : jobList) {
							if (jobIdObj.jobArrayIndex == Integer.parseInt(job
									.getIndexId())) {
								jobInfo = job;
								break;
							}
						}
					} else {
						jobInfo = jobList.get(0);
					}
				}

			} else if (pageType != null && pageType.equals("flowJobDetail")) {
				jobInfo = workloadDao.getFlowWorkloadDetailObj(jobId,
						clusterName);

				if (null == jobInfo) {
					LSFService lsf = LSFService.getInstance();
					jobInfo = getJobInfoFromJNI(lsf);
					if (null != jobInfo) {
						jobInfo.setIndexId("0");
						// The service returns host arrays, so they are turned into the compact
						// strings that the rest of the page reads.
						jobInfo.setExHostsStr(converthostsTohostsStr(jobInfo
								.getExHosts()));
						jobInfo.setAskedHostsStr(converthostsTohostsStr(jobInfo
								.getAskedHosts()));
						jobInfo.setJobType(WorkloadType.FLOW.toString());

						String clusterName = lsf.getClusterInfo().getClusterName();
						jobInfo.setClusterName(clusterName);

						if (jobInfo.getsourceClusterName() != null
								&& !"".equals(jobInfo.getsourceClusterName())) {
							// The cluster text shows where the job was received from or forwarded
							// to, or is empty when neither is known.
							jobInfo.setFromHostCluster("Received from "
									+ jobInfo.getsourceClusterName());
						} else if (jobInfo.getexeHostClusterName() != null
								&& !"".equals(jobInfo.getexeHostClusterName())) {
							jobInfo.setFromHostCluster("Forwarded to "
									+ jobInfo.getexeHostClusterName());
						} else {
							jobInfo.setFromHostCluster("");
						}

						List<Job> dynaJobs = new ArrayList<Job>();
						dynaJobs.add(jobInfo);
						// updateJobDynamicInfo takes a list, so the single job is wrapped in one.
						WorkloadUtil.updateJobDynamicInfo(dynaJobs, wlParam
								.getCurrentLoginUser(), wlParam.getLocale());
					}
				}
			} else {
				jobInfo = workloadDao.getWorkloadDetailObj(wlParam);
			}
			// Runs for every branch and returns at once when no job was found.
			reSetExecutionHosts();
		} catch (Exception e) {
			// Errors are only logged, so jobInfo keeps any value set before the failure and
			// callers test it for null.
			logger.error("Cannot get the job detail information for job "
					+ jobId);
		}
	}

	/*
	 * A long execution hosts value from the workload table may be cut off, so
	 * reload the full value from the live or finished job tables.
	 */
	private void reSetExecutionHosts() {
		if (null == jobInfo)
			return;

		String execHostsStr = jobInfo.getExHostsStr();

		// Only values of 512 characters or more are reloaded from the job tables.
		if (null != execHostsStr && execHostsStr.length() >= 512) {
			String jobStatus = jobInfo.getStatusStr();

			if (logger.isDebugEnabled()) {
				logger.debug("In DB, the execution host value is "
						+ execHostsStr);
				logger.debug("In DB, the job current status is " + jobStatus);
			}

			JobDataDBManage jobDataMgr = null;
			try {
				jobDataMgr = JobDataDBManage.getInstance();
				int id = jobInfo.getId();
				int index = Integer.parseInt(jobInfo.getIndexId());

				// Finished jobs are looked up in the live table first and then in the finish
				// table; all other jobs use only the live table.
				if ("DONE".equals(jobStatus) || "EXIT".equals(jobStatus)) {
					execHostsStr = jobDataMgr.getLiveJobExecHostsStr(id, index);

					if (null == execHostsStr)
						execHostsStr = jobDataMgr.getFinishJobExecHostsStr(id,
								index);
				} else {
					execHostsStr = jobDataMgr.getLiveJobExecHostsStr(id, index);
				}
			} catch (Exception e) {
				logger.error("Reset execution hosts fails. Return "
						+ e.getMessage());
				// On failure the value from the workload table is kept.
				return;
			}

			// The reloaded value replaces the original even when the lookup returned null.
			jobInfo.setExHostsStr(execHostsStr);
		}
	}

	/*
	 * Joins the hosts with spaces, writing a host that appears more than once
	 * as count*host.
	 */
	private String converthostsTohostsStr(String[] exhosts) {
		// Returns null for a null or empty array.
		if (null != exhosts && exhosts.length > 0) {
			StringBuffer returnHostsStr = new StringBuffer();
			List<String> hostList = new ArrayList<String>();
			for (String s : exhosts) {
				hostList.add(s);
			}

			// Hosts are written in order of first appearance, e.g. ["a","b","a","a"] gives "3*a b
			// " with a trailing space.
			while (hostList.size() > 0) {
				String tempHost = hostList.get(0);
				int i = 1;
				// remove(Object) drops the first match, which is index 0, and the loop below
				// removes and counts the remaining copies.
				hostList.remove(tempHost);
				while (hostList.remove(tempHost)) {
					i++;
				}
				if (i > 1) {
					returnHostsStr.append(i).append("*").append(tempHost)
							.append(" ");
				} else {
					returnHostsStr.append(tempHost).append(" ");
				}
			}
			return returnHostsStr.toString();
		}

		return null;
	}

	private Job getJobInfoFromJNI(LSFService lsf) {
		Job[] jobArray = null;
		JobId id = new JobId(jobId);
		try {
			// Errors are logged and give null; otherwise the first job in the returned array is
			// used.
			jobArray = lsf.getJobList(id, null, "all", null, null, 1);
		} catch (Exception e) {
			logger.error("Cannot get the job information for job " + jobId);
		}

		if (null != jobArray) {
			return jobArray[0];
		}

		return null;

	}

	public String doJobAction() {
		PerformJobAction pJob = new PerformJobAction();
		String userName = getUserInfo().getUsername();

		try {
			// A leading ';' is removed from both the success text and the error text.
			successMsg = pJob.performJobAction(jobId, command, null, userName,
					null);
			if (successMsg.startsWith(";")) {
				successMsg = successMsg.substring(1);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			errorMsg = e.getMessage();
			if (null != errorMsg && errorMsg.startsWith(";")) {
				errorMsg = errorMsg.substring(1);
			}
		}
		// Rebuilds the whole detail page so it shows the job's state after the command, together
		// with the message.
		return execute();
	}

	public String doJobsAction() {
		// Same behaviour as doJobAction under a second action name.
		return doJobAction();

	}

	/**
	 * execute shell script of job's actions
	 */
	public String executeScript() throws Exception {
		getResponse().setHeader("Content-Type", "text/html;charset=UTF-8");
		PrintWriter writer = getResponse().getWriter();
		String error = null;

		String user = getUserInfo().getUsername();
		// The command parameter must name a regular file inside basicPath/.spooler_action, as
		// checked before any path is built from it.
		if (!isActionScript(basicPath, command)) {
			writer.write("The action script does not exist.");
			writer.close();
			return NONE;
		}
		command = basicPath + File.separator + ".spooler_action"
				+ File.separator + command;

		ShellHelper shellHelper = new ShellHelper();
		// The script runs as the logged-in user, not as the server account.
		int exitValue = shellHelper.executeCommandAsUser(command, user);

		// On a nonzero exit, stderr is written if it is non-empty, otherwise stdout; a successful
		// run writes nothing.
		if (exitValue != 0) {
			if (null != shellHelper.getStderr()
					&& !"".equals(shellHelper.getStderr())) {
				error = shellHelper.getStderr();
			} else {
				if (!"".equals(shellHelper.getStdout())) {
					error = shellHelper.getStdout();
				}
			}
		}

		if (null != error) {
			writer.write(error);
		}

		writer.close();

		// NONE tells the framework that the response was already written here.
		return NONE;
	}

	private boolean isActionScript(String base, String script) {
		if (base == null || script == null || "".equals(script.trim())) {
			return false;
		}
		File actionDir = new File(base + File.separator + ".spooler_action");
		File scriptFile = new File(actionDir, script);
		// Both paths are made absolute and normalized so that ".." parts are resolved before the
		// prefix test, e.g. "run.sh" passes but "../x" resolves outside the directory and is
		// rejected.
		Path dirPath = actionDir.toPath().toAbsolutePath().normalize();
		Path scriptPath = scriptFile.toPath().toAbsolutePath().normalize();
		return scriptPath.startsWith(dirPath) && !scriptPath.equals(dirPath)
				&& scriptFile.isFile();
	}

	/**
	 * prepare the data information before going to the jsp page.
	 */
	@BeforeResult
	public void initDataInfo() throws Exception {
		try {
			JobHelper jobHelper = new JobHelper();
			jobHelper.setUserName(userName);

			jobInfoVO = jobHelper.getJobInfo(jobId, clusterName, jobInfo);
			// A missing VO becomes a localized exception that the catch below puts into errorMsg.
			if (jobInfoVO == null) {
				throw new Exception(
						getText("job.data.information.notfound"));
			}

			List<JobExecHostVO> execHosts = jobInfoVO.getExecHosts();
			// Without a requested host, the first execution host is used.
			if (hostName == null && !execHosts.isEmpty()) {
				hostName = execHosts.get(0).getName();
			}

			JobExecHostVO execHost = jobHelper.getExecuteHost(execHosts,
					hostName);

			/* Whether has remote spooler host or not. */
			if (execHosts.size() > 1 || (hostName != null && !hostName.equals("PAC Server"))) {
				remoteSpoolerMode = true;
			}

			// hostLocation and baseHostLocation are derived from the execution host only when no
			// location was passed in.
			if (hostLocation == null) {
				hostLocation = execHost.getLocation();
				if (hostLocation != null) {
					if (!hostLocation.endsWith(File.separator)) {
						hostLocation += File.separator;
					}
				}
				baseHostLocation = hostLocation;
			}

			// When only hostLocation was passed in, it also becomes the base.
			if (null == baseHostLocation)
				baseHostLocation = hostLocation;

			// For a remote host, the data host paths replace the repository list, e.g. "/data/run"
			// with base "/data/" gives "/data/run;/data/".
			if (hostName != null && !hostName.equals("PAC Server")) {
				multiPath = hostLocation;
				if (!hostLocation.endsWith(File.separator)) {
					hostLocation += File.separator;
				}
				if (!baseHostLocation.endsWith(File.separator)) {
					baseHostLocation += File.separator;
				}
				if (!hostLocation.equals(baseHostLocation)) {
					multiPath += (";" + baseHostLocation);
				}
			}
			// The execution host always reports the base location, whatever sub-directory is being
			// viewed.
			execHost.setLocation(baseHostLocation);

			DataOperationFactory.getInstance();
			winPathFlag = DataOperationFactory.checkWindowsPath(hostLocation);

			jobDataDirExist = jobHelper.checkLocation(userName, hostName,
					hostLocation);

			if (logger.isDebugEnabled()) {
				logger.debug("Get job data information. \nremoteSpoolerMode:"
						+ remoteSpoolerMode + "\nhostName:" + hostName
						+ "\nhostLocation" + hostLocation
						+ "\nbaseHostLocation:" + baseHostLocation);
			}

			// check whether job is rerunable
			String cmd = "bjobs -l -UF " + jobId;
			ShellHelper shellHelper = new ShellHelper();
			shellHelper.executeLSFCommandAsUser(cmd, userName);
			shellHelper.getStdout();
			int exitValue = shellHelper.executeLSFCommandAsUser(cmd, userName);
			if (exitValue == 0 && !"".equals(shellHelper.getStdout())) {
				jobInfo.setRerunable(true);
			}

		} catch (Exception e) {
			// A null message keeps any earlier errorMsg.
			if (e.getMessage() != null) {
				errorMsg = e.getMessage();
			}
			logger
					.error("Failed to go to the job detail page. Return "
							+ e.getMessage());
		}
	}

	public String getShareUsersForJob() {

		// "error" is returned when no stored record matches the job id.
		List<Job> joblist = ShareSessionHelper.queryByJobID(jobId);
		if (joblist == null || joblist.size() == 0) {
			return "error";
		}

		String shareuserlist = joblist.get(0).getShareUserList();
		// "u1;u2|false" gives users "u1;u2" and view-only "false"; a list without '|' defaults to
		// view-only "true"; a null list leaves both fields unchanged.
		if (null != shareuserlist && shareuserlist.indexOf('|') >= 0) {

			shareUsersStr = shareuserlist.split("\\|")[0];
			shareUserViewOnly = shareuserlist.split("\\|")[1];

		} else if (null != shareuserlist) {
			shareUsersStr = shareuserlist;
			shareUserViewOnly = "true";
		}

		return "success";
	}

	public String updateShareUserList() {

		// The job is reloaded so the owner check uses the stored submit user.
		userName = getUserInfo().getUsername();
		getJobInfoFromDB();
		if (null == jobInfo) {
			return "error";
		}
		// Users other than the owner need control permission, and a failed check counts as a
		// refusal.
		if (!userName.equals(jobInfo.getUser())) {
			try {
				if (!AppHelper.getControlPermission(userName,
						jobInfo.getUser(), jobInfo.getApplication(),
						ServletActionContext.getServletContext())) {
					return "error";
				}
			} catch (Exception e) {
				logger.error("Failed to get the control permission for job "
						+ jobId + ". Return " + e.getMessage());
				return "error";
			}
		}

		// Stored as users|flag, where a missing view-only flag is written as "false".
		String shareUserList = shareUsersStr;

		if (null != shareUserViewOnly) {
			shareUserList += ("|" + shareUserViewOnly);
		} else {
			shareUserList += ("|" + "false");
		}
		// The job id must be a plain integer, and the record is written with index 0.
		boolean success = ShareSessionHelper.update(Integer.parseInt(jobId), 0,
				clusterName, shareUserList, null);

		if (success) {
			return "success";
		} else {
			return "error";
		}

	}

	public String verifyUser() {

		List<ShareUserBean> shareUsers;
		shareUserTable = new ShareUserJsonTable();

		try {
			// On failure the table gets an empty list and an error message; "success" is returned
			// either way.
			shareUsers = AppHelper.userVerify(shareUsersStr);

		} catch (Exception e) {
			shareUsers = new ArrayList<ShareUserBean>();
			shareUserTable.setErrorMsg("Failed to verify user:"
					+ e.getMessage());
		}

		shareUserTable.setShareUsers(shareUsers);
		return "success";
	}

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
		this.jobId = jobId;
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

	/**
	 * May hold text added by several steps of execute, or the last failure message.
	 */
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

	/**
	 * A ';'-separated list of paths, built either from the repositories or from the data host
	 * locations.
	 */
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
		this.hostLocation = hostLocation;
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

	/**
	 * True only for jobs that are not host or SDK jobs and that have a .submit file in their data
	 * directory.
	 */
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

	public String getWorkloadType() {
		return workloadType;
	}

	public void setWorkloadType(String workloadType) {
		this.workloadType = workloadType;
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
		this.embed = embed;
	}

	public boolean isHasViewJobDetailPermission() {
		return hasViewJobDetailPermission;
	}

	public void setHasViewJobDetailPermission(
			boolean hasViewJobDetailPermission) {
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

	/**
	 * Null unless the job has an affinity requirement, is running or suspended, and its allocation
	 * was serialized.
	 */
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

	/**
	 * 0 unless a job was loaded; otherwise the job's graphic session id.
	 */
	public long getJobVNCID() {
		return jobVNCID;
	}

	public void setJobVNCID(int jobVNCID) {
		this.jobVNCID = jobVNCID;
	}

	/**
	 * Empty unless a job was loaded; otherwise the first execution host with any count prefix
	 * removed.
	 */
	public String getFirstExecHost() {
		return firstExecHost;
	}

	public void setFirstExecHost(String firstExecHost) {
		this.firstExecHost = firstExecHost;
	}

	public String getVNCSessionType() {
		return VNCSessionType;
	}

	public void setVNCSessionType(String vNCSessionType) {
		VNCSessionType = vNCSessionType;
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
}
