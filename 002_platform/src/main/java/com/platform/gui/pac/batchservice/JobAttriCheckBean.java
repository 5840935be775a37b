package com.platform.gui.pac.batchservice;

/**
 * What the job data store knows of a job: its application and whether it is a (still active) graphic job.
 */
public class JobAttriCheckBean {
	private Long jobId;
	private String application;
	private boolean graphicJob;
	private boolean activeGraphicJob;

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public boolean isGraphicJob() {
		return graphicJob;
	}

	public void setGraphicJob(boolean graphicJob) {
		this.graphicJob = graphicJob;
	}

	public boolean isActiveGraphicJob() {
		return activeGraphicJob;
	}

	public void setActiveGraphicJob(boolean activeGraphicJob) {
		this.activeGraphicJob = activeGraphicJob;
	}
}
