/*
 * Contract for fetching one page of job history, filtered by job ids, queue, host and a start and
 * end time given as strings.
 */
package com.platform.pws.service;

import com.platform.pws.model.jobhistory.PagedJobHistory;

import java.util.Locale;

public interface JobHistoryService extends Service {
	public PagedJobHistory getJobHistory(String user, String jobIds,
			String sortColumn, String queueName, String hostName,
			String startTime, String endTime, int pageIndex,
			int pageSize, String runtimeEstOnly, Locale locale)
			throws Exception;
}
