/*
 * Job monitoring helper: updateJobMinitor registers each job entry with JobNotificationBroker
 * under one shared timestamp, and getInitialStatusStr derives the starting status from the submit
 * result's hold flag.
 */
package com.platform.gui.pac.service.result.jobImp;

import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.jobnotification.api.JobMonitorData;
import com.platform.gui.pac.jobnotification.api.JobNotificationBroker;
import com.platform.gui.pac.service.result.JobServiceResult;
import com.platform.gui.pac.util.AppHelper;

import java.sql.Timestamp;
import java.util.Date;

public class JobMonitorUtil {

	public void updateJobMinitor(String userName, String jobId, Job[] jobArray) throws Exception {
		if (jobId != null) {
			String clusterName = AppHelper.getClusterName();
			Date current = new Date();
			Timestamp lastEventTime = new Timestamp(current.getTime());

			for (Job job : jobArray) {
				// The jobId is parsed as a long while the array index comes from each entry, so
				// each entry of an array job gets its own monitor record.
				JobMonitorData jobData = new JobMonitorData(clusterName, Long.parseLong(jobId),
						job.getJobId().jobArrayIndex, userName, job.getStatus(), lastEventTime, 0L, "true");
				JobNotificationBroker.insertJobtoMonitor(jobData);

			}
		}
	}

	public String getInitialStatusStr(JobServiceResult result) {
		String bsubH = result.getBsubHold();
		String jobStatus = null;
		// Only "true" after trimming gives PSUSP; null, blank or any other value gives PEND.
		if (null != bsubH && "true".equals(bsubH.trim())) {
			jobStatus = "PSUSP";
		} else {
			jobStatus = "PEND";
		}
		return jobStatus;
	}
}
