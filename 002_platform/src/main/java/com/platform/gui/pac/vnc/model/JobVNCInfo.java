package com.platform.gui.pac.vnc.model;

/**
 * An active job with a remote desktop: the job, its directory, the desktop host and session, its status, owner and application.
 */
public class JobVNCInfo {
	private int jobId;
	private String jobDir;
	private String graphicHost;
	private String graphicSessionId;
	private String jobStatus;
	private String userName;
	private String jobType;

	public JobVNCInfo(int jobId, String jobDir, String graphicHost, String graphicSessionId, String jobStatus,
			String userName, String jobType) {
		this.jobId = jobId;
		this.jobDir = jobDir;
		this.graphicHost = graphicHost;
		this.graphicSessionId = graphicSessionId;
		this.jobStatus = jobStatus;
		this.userName = userName;
		this.jobType = jobType;
	}

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public String getJobDir() {
		return jobDir;
	}

	public void setJobDir(String jobDir) {
		this.jobDir = jobDir;
	}

	public String getGraphicHost() {
		return graphicHost;
	}

	public void setGraphicHost(String graphicHost) {
		this.graphicHost = graphicHost;
	}

	public String getGraphicSessionId() {
		return graphicSessionId;
	}

	public void setGraphicSessionId(String graphicSessionId) {
		this.graphicSessionId = graphicSessionId;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
}
