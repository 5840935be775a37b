package com.platform.pws.model.jobhistory;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The header of a job's history: id, name, user, project and command.
 */
@XmlRootElement(name = "jobSummary")
public class JobSummary {

	private int jobId;
	private String jobName;
	private String user;
	private String project;
	private String command;

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
