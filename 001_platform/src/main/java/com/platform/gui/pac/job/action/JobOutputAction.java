/*
 * Backs the job output page: execute only writes a debug log line and returns "success", while
 * jobId is exposed to the page through its getter and setter.
 */
package com.platform.gui.pac.job.action;

import com.platform.gui.pac.application.PACBaseAction;

import org.apache.log4j.Logger;

public class JobOutputAction extends PACBaseAction {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(getClass());
	private String jobId;

	@Override
	public String execute() {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to job output page.");
		}
		return "success";
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

}
