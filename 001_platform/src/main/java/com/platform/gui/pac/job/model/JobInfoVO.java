package com.platform.gui.pac.job.model;

import java.util.List;

/**
 * A job with the hosts it ran on and its working directory, as the job data pages read it.
 */
public class JobInfoVO {
	private String id;
	private String name;
	private String user;
	private String application;
	private String execCwd;
	private List<JobExecHostVO> execHosts;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getExecCwd() {
		return execCwd;
	}

	public void setExecCwd(String execCwd) {
		this.execCwd = execCwd;
	}

	public List<JobExecHostVO> getExecHosts() {
		return execHosts;
	}

	public void setExecHosts(List<JobExecHostVO> execHosts) {
		this.execHosts = execHosts;
	}
}
