package com.platform.gui.pac.webservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * A user's job counts by status.
 */
@XmlRootElement(name = "JobStatusCountList")
public class JobStatusCountList {

	private List<JobStatusCount> jobStatusCountList;

	public List<JobStatusCount> getJobStatusCountList() {
		return jobStatusCountList;
	}

	public void setJobStatusCountList(List<JobStatusCount> jobStatusCountList) {
		this.jobStatusCountList = jobStatusCountList;
	}

	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
