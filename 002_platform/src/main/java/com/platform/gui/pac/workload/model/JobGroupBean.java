/*
 * Holds job counts for one job group along with its cluster and user name, as pend, run, exited,
 * done and suspended totals exposed through plain getters and setters.
 */
package com.platform.gui.pac.workload.model;

public class JobGroupBean {
	private String jobGroup;
	private String clusterName;
	private String userName;
	/**
	 * The counts start at 0 explicitly, matching the long default, so an unset state reads as zero
	 * jobs rather than missing.
	 */
	private long pend = 0;
	private long run = 0;
	private long exited = 0;
	private long done = 0;
	private long susp = 0;

	public String getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getPend() {
		return pend;
	}

	public void setPend(long pend) {
		this.pend = pend;
	}

	public long getRun() {
		return run;
	}

	public void setRun(long run) {
		this.run = run;
	}

	public long getExited() {
		return exited;
	}

	public void setExited(long exited) {
		this.exited = exited;
	}

	public long getDone() {
		return done;
	}

	public void setDone(long done) {
		this.done = done;
	}

	public long getSusp() {
		return susp;
	}

	public void setSusp(long susp) {
		this.susp = susp;
	}

}
