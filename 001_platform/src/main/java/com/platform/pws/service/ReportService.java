/*
 * Contract for saving a page of jobs per cluster, clearing saved jobs, reading queue pending times
 * and looking up a clean period by type.
 */
package com.platform.pws.service;

import com.platform.pws.model.job.PagedJobs;
import com.platform.pws.model.queue.QueuePendTimes;

import java.util.List;

public interface ReportService {
	public void saveJobs(PagedJobs pagedJobs, String cluster);
	
	public void deleteJobs();
	
	public List<QueuePendTimes> getQueuePendTimes(List<Integer> queueIds, List<String> clusters);
	
	public int getCleanPeriod(String type);
}
