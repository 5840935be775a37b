/*
 * Builds the view state for a job group's data page. execute looks up the data directories and
 * control permission for jobName, then, for the chosen directory, gathers repository roots, checks
 * that the directory exists and picks the host offered for VNC. It then serialises the role-based
 * job data actions and, through setVNCForUser, reads the viewer's VNC session id and display
 * geometry. Failures are logged and mostly stored in errorMsg, and execute returns "success"
 * whenever it completes.
 */
package com.platform.gui.pac.job.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.job.api.JobHelper;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.JobDataActionGroup;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.JobGroupDataBean;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.vnc.api.VNCSessionHelper;
import com.platform.gui.pac.vnc.model.VNCSession;
import com.platform.gui.pac.workload.util.WorkloadUtil;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

import org.apache.commons.json.JSONException;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class JobGroupDataAction extends PACBaseAction {
	private static final long serialVersionUID = 5841497663548826810L;
	private Logger logger = Logger.getLogger(getClass());

	private String dataPath;
	/**
	 * Defaults to an empty JSON array, which the page receives when no data directory is known.
	 */
	private String fileSelectionJson = "[]";
	private boolean jobDataDirExist;
	private String errorMsg;
	private boolean hasControlPermission;
	private String multiPath;
	/**
	 * Passed as the host to the directory existence check.
	 */
	private String hostName = "PAC Server";
	private String hostLocation;
	private String baseHostLocation;
	private String jobName;
	private JobExecHostVO execHost;
	private List<JobGroupDataBean> dataPathList;
	private String workloadType;
	private String embed;
	private List<JobDataActionGroup> jobDataActionGroups;
	private String jobDataActionGroup_json = "";
	private boolean licensed;
	/**
	 * Stays 0 when the viewer has no VNC session file.
	 */
	private int userVNCId = 0;
	/**
	 * Computed once, when the class loads, from the GUI work directory; each user's session file
	 * is VNC_DIR/<user>/vnc.session.
	 */
	private static final String VNC_DIR = GuiHelper.getInstance().getGuiWorkDir() + "/.vnc";
	private String width;
	private String height;
	private String userName;
	private boolean hasVNC;
	private String firstExecHost;
	private String jobDir;// folder path
	
	public String execute() {
		
		if (logger.isDebugEnabled()) {
			logger.debug("Job group data detail. dataPath=" + dataPath + ", jobName=" + jobName);
		}
		
		userName = getUserInfo().getUsername();
		
		licensed = LicenseManager.isStandardEdition(getRequest().getSession().getId());
		
		// With a job name, the directory comes from the database and replaces any requested
		// dataPath. Without one, the requested dataPath is used as given.
		if (jobName != null) {
			jobName = WorkloadUtil.stripOffMarkTag(jobName);
			try {
				dataPathList = JobDataDBManage.getInstance().getJobGroupDataPath(AppHelper.getClusterName(), jobName, userName, ServletActionContext.getServletContext());
				// The first returned entry supplies the directory and the control permission, and
				// an empty list clears both dataPath and dataPathList. A lookup failure is only
				// logged, which leaves dataPath as requested.
				if (dataPathList.size() != 0) {
		            dataPath = dataPathList.get(0).getDataPath();
		            hasControlPermission = dataPathList.get(0).isHasControlPermission();
		        } else {
		            dataPath = null;
		            dataPathList = null;
		        }
			} catch (Exception e) {
				logger.warn("Cannot get job group data path from DB for group name: " + jobName);
			}
		}
		if (dataPath != null) {
			// All three location fields start equal to the data directory.
			baseHostLocation = dataPath;
			hostLocation = dataPath;
			jobDir = hostLocation;

			execHost = new JobExecHostVO();
			execHost.setLocation(dataPath);

			try {
				ParserDirectoryHelper pdh = ParserDirectoryHelper.getInstatnce();
				multiPath = pdh.getAllConfigPath(userName, null, null, this);

				// With no repository roots, an error message is recorded, but the page still gets
				// an empty selection and the data directory alone.
				if ((multiPath == null) || ("".equals(multiPath))) {
					errorMsg = getText("application.repository.path.error.message");
					this.logger.error("no job repository has been defined");

					multiPath = "";
				}
				fileSelectionJson = UploadFiles.setJSONStringForCombinedOption(multiPath, userName, this);
				// Puts the data directory first, so "/d" and repositories "/r1;/r2" give
				// "/d;/r1;/r2".
				multiPath = dataPath + ";" + multiPath;

				// A failure in any step of this block skips the steps after it, leaving
				// jobDataDirExist false or firstExecHost unset.
				JobHelper jobHelper = new JobHelper();
				this.jobDataDirExist = jobHelper.checkLocation(userName, hostName, hostLocation);
				jobHelper = null;
				// The configured VNCServer value wins; a blank or missing value falls back to this
				// server's own host name.
				firstExecHost = ActionHelper.getPMCConfParameter("VNCServer");
				if (StringUtils.isBlank(firstExecHost)) {
					firstExecHost = InetAddress.getLocalHost().getHostName();
				}
			} catch (Exception e) {
				logger.error("Failed to get the multiPath from repository.xml. Return " + e.getMessage());
				errorMsg = e.getMessage();
			}
		} else {
			if (errorMsg != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Job group data detail. There is no job data for job group: " + jobName);
				}
			}
		}
		
		Role[] userRoles = getUserInfo().getRoles();
		jobDataActionGroups = AppHelper.parseJobDataActionConf(userRoles);

		try {
			// setVNCForUser runs only after the JSON step succeeds, so a serialisation error also
			// skips the VNC setup.
			jobDataActionGroup_json = JSONUtil.fromObjectToJSONArray(this.jobDataActionGroups).toString();
			setVNCForUser();
		} catch (JSONException e) {
			logger.error(e.getMessage());
		} catch (SerializeException e) {
			logger.error(e.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		if (logger.isDebugEnabled())
			logger.debug("jobActionGroup_json:" + jobDataActionGroup_json);

		return "success";
	}

	/**
	 * Reads the viewer's VNC session id from their session file. When width or height is missing,
	 * it fills both from the VNCGeomerty setting. Errors inside the try become errorMsg text
	 * rather than being thrown.
	 */
	private void setVNCForUser() throws Exception {
		VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
		try {

			File file = new File(VNC_DIR + "/" + userName + "/vnc.session");
			// No file means an id of 0 with hasVNC left false. With a file, the session id must
			// parse as an int, and a non-numeric id ends in the handler below.
			if (!file.exists()) {
				userVNCId = 0;
			} else {
				VNCSession vncsession = sessionHelper.getSessionFromFile(file);
				userVNCId = Integer.parseInt(vncsession.getSid());
				hasVNC = true;

			}
			if (logger.isDebugEnabled()) {
				logger.debug("Get VNC id: " + userVNCId);
			}

			// Geometry must split on "x" or "X" into exactly two integers, so "1280X1024" gives
			// width "1280" and height "1024". "1280x", "800x600x2", "wide x tall" and an unset
			// value all fall back to "1024x768".
			if (width == null || height == null) {
				String vncGeomerty = ActionHelper.getPMCConfParameter("VNCGeomerty");
				if (vncGeomerty == null) {
					vncGeomerty = "1024x768";
				}

				if (vncGeomerty.split("[xX]").length < 2 || vncGeomerty.split("[xX]").length > 2) {
					logger.warn("The config VNCGeomerty is invalid, and set default VNCGeomerty is 1024x768");
					vncGeomerty = "1024x768";
				} else {
					try {
						Integer.parseInt(vncGeomerty.split("[xX]")[0]);
						Integer.parseInt(vncGeomerty.split("[xX]")[1]);
					} catch (Exception e) {
						logger.warn("The config VNCGeomerty is invalid, and set default VNCGeomerty is 1024x768");
						vncGeomerty = "1024x768";
					}
				}

				this.width = vncGeomerty.split("[xX]")[0].trim();
				this.height = vncGeomerty.split("[xX]")[1].trim();

			}

		} catch (Exception err) {
			logger.error("Failed to get the VNC session from file: " + VNC_DIR + "/" + userName + "/vnc.session. Return " + err.getMessage());
			// Each line of the message is appended to errorMsg with single quotes doubled and no
			// separator, so "can't\nread" adds "can''tread".
			String[] errs = err.getMessage().trim().split("\n");
			for (String e : errs) {
				errorMsg = (errorMsg == null ? "" : errorMsg) + e.replaceAll("'", "''");
			}
		}

	}

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public String getFileSelectionJson() {
		return this.fileSelectionJson;
	}

	public boolean isJobDataDirExist() {
		return this.jobDataDirExist;
	}

	public String getErrorMsg() {
		return this.errorMsg;
	}

	public boolean isHasControlPermission() {
		return this.hasControlPermission;
	}

	public String getMultiPath() {
		return this.multiPath;
	}

	public String getHostName() {
		return this.hostName;
	}

	public String getHostLocation() {
		return this.hostLocation;
	}

	public String getBaseHostLocation() {
		return this.baseHostLocation;
	}

	public JobExecHostVO getExecHost() {
		return execHost;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public List<JobGroupDataBean> getDataPathList() {
		return dataPathList;
	}

	public String getJobName() {
		return jobName;
	}

	public String getWorkloadType() {
		return workloadType;
	}

	public void setWorkloadType(String workloadType) {
		this.workloadType = workloadType;
	}

	public String getEmbed() {
		return embed;
	}

	public void setEmbed(String embed) {
		this.embed = embed;
	}

	public String getJobDataActionGroup_json() {
		return jobDataActionGroup_json;
	}

	public void setJobDataActionGroup_json(String jobDataActionGroup_json) {
		this.jobDataActionGroup_json = jobDataActionGroup_json;
	}

	public boolean isLicensed() {
		return licensed;
	}

	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	public int getUserVNCId() {
		return userVNCId;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isHasVNC() {
		return hasVNC;
	}

	public String getJobDir() {
		return jobDir;
	}

	public void setJobDir(String jobDir) {
		this.jobDir = jobDir;
	}

	public String getFirstExecHost() {
		return firstExecHost;
	}

	public void setFirstExecHost(String firstExecHost) {
		this.firstExecHost = firstExecHost;
	}

}
