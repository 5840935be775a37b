/*
 * Contract for paged job lists, looking up job ids by filter, reading details of one job, and
 * running job actions on several job ids.
 */
package com.platform.pws.service;

import com.platform.pws.model.job.JobAction;
import com.platform.pws.model.job.JobStatus;
import com.platform.pws.model.job.LSFPseudoJob;
import com.platform.pws.model.job.PagedJobs;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface JobService extends Service {
	public PagedJobs getJobs(String user, String jobIds, String sortColumn,
			String filter, JobStatus status, int pageIndex, int pageSize)
			throws Exception;

	public List<String> getJobIds(String filter) throws Exception;

	/**
	 * Returns a list even for a single job id; isJobDetail selects the detailed form.
	 */
	public List<LSFPseudoJob> getJob(String jobId, boolean isJobDetail)
			throws Exception;

	/**
	 * Takes both user and unixUserName, plus a force flag and a reason, and reports a Boolean with
	 * a message.
	 */
	public Map.Entry<Boolean, String> doAction(JobAction jobAction,
			List<String> jobIds, String user, String unixUserName,
			String service, boolean force, String reason, Locale locale)
			throws Exception;
}
