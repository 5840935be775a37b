/*
 * Records submitted jobs and job groups in the job database. Each public method reads the result's
 * id and initial status, sets a blank spooler alias to null and turns the TTL into seconds. It
 * then calls insertJobIntoDB once for a single job, or once per comma-separated id for a group.
 * insertJobIntoDB asks LSFService for the id's job entries, picks one workload type, inserts a row
 * per entry, then hands the whole array to the job monitor.
 */
package com.platform.gui.pac.service.result.jobImp;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.job.db.DataSourceException;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.jobnotification.api.JobNotificationBroker;
import com.platform.gui.pac.service.result.JobGroupSubResult;
import com.platform.gui.pac.service.result.JobSubResult;
import com.platform.gui.pac.service.spooler.SpoolerHelper;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.workload.model.WorkloadType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class HandleJobResult {
	private Logger logger = Logger.getLogger(HandleJobResult.class);

	public void recordJobData(JobSubResult serviceResult, String outputDir, String ttl, String userName,
			Map<String, String> varMap, String serviceId, String spoolerAlias) throws Exception {
		String jobId = serviceResult.getId();
		JobMonitorUtil monitor = new JobMonitorUtil();
		// The status is computed even when the id is null; only the database work is skipped.
		String jobStatus = monitor.getInitialStatusStr(serviceResult);
		if (jobId != null) {

			if (logger.isDebugEnabled()) {
				logger.debug( "Record job : start insert data to database: " + getTime());
			}

			if (spoolerAlias != null && spoolerAlias.trim().equals("")) {
				spoolerAlias = null;
			}
			int duration = getDurationValue(ttl);

			insertJobIntoDB(jobId, duration, outputDir, spoolerAlias, userName, jobStatus, false);
		}
	}

	public void recordJobGroupData(JobGroupSubResult serviceResult, String outputDir, String ttl, String userName,
			Map<String, String> varMap, String serviceId, String spoolerAlias) throws Exception {
		String jobId = serviceResult.getId();

		if (jobId != null) {
			JobMonitorUtil monitor = new JobMonitorUtil();
			String jobStatus = monitor.getInitialStatusStr(serviceResult);
			if (logger.isDebugEnabled()) {
				logger.debug( "Record job group: start insert data to database: " + getTime());
			}

			if (spoolerAlias != null && spoolerAlias.trim().equals("")) {
				spoolerAlias = null;
			}
			int duration = getDurationValue(ttl);

			// For example, "101,102" gives two inserts, each flagged as part of a group.
			String[] idArray = jobId.split(",");

			for (String id : idArray) {
				insertJobIntoDB(id, duration, outputDir, spoolerAlias, userName, jobStatus, true);
			}
		}
	}

	/**
	 * A non-blank TTL is converted by SpoolerHelper. Otherwise the configured
	 * FINISH_JOB_TIME_TO_LIVE days are multiplied by 86400, so 7 gives 604800. A missing or
	 * non-numeric setting falls back to 14 days, which is 1209600 seconds.
	 */
	private int getDurationValue(String ttl) throws Exception {
		int duration = 0;
		if (ttl != null && !"".equals(ttl.trim())) {
			duration = SpoolerHelper.getDurationByTTL(ttl);
		} else {
			try {
				duration = Integer.valueOf(GuiHelper.getInstance().getConfigValue("FINISH_JOB_TIME_TO_LIVE"))
						.intValue() * 24 * 3600;
			} catch (Exception e) {
				duration = Integer.valueOf("14").intValue() * 24 * 3600;
			}
		}
		return duration;
	}

	private void insertJobIntoDB(String jobId, int duration, String path, String spoolerAlias, String userName,
			String jobStatus, boolean isJobGroup) throws NumberFormatException, DataSourceException, Exception {
		JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
		String clusterName = JobNotificationBroker.getClusterName();

		JobId jobIdObj = new JobId(jobId);
		Job[] jobArray = LSFService.getInstance().getJobList(jobIdObj, null, userName, null, null, 1);

		// A null or empty job list inserts nothing and does not update the monitor, without
		// raising an error.
		if (jobArray != null && jobArray.length > 0) {
			String workloadType = WorkloadType.JOB.toString();
			// Only the first entry's name is checked. A "[" marks an array, and ARRAY takes
			// precedence over GROUP.
			if (jobArray[0].getJobName().indexOf("[") != -1) {
				workloadType = WorkloadType.ARRAY.toString();
			} else {
				if (isJobGroup) {
					workloadType = WorkloadType.GROUP.toString();
				}
			}

			JobMonitorUtil monitor = new JobMonitorUtil();

			String enableJobNotifiaction = AppHelper.getJobNotificationEnableConfig();
			for (Job job : jobArray) {
				// A duration of -1 marks the output path as not removable (0); any other duration
				// gives 1.
				job.setPathRemovable(-1 == duration ? 0 : 1);
				// Every row shares the parsed parent id and differs by the entry's array index.
				// The submit time is stored in epoch milliseconds.
				jobDataMgr.insertJob(Integer.parseInt(jobId), job.getJobId().jobArrayIndex, job.getJobName(),
						clusterName, userName, job.getSubmitTime().getTime(), duration, path, -99, null, spoolerAlias,
						job.getJobGroup(), jobStatus, workloadType, enableJobNotifiaction, job);
			}

			// The monitor is updated once, after all rows are inserted, with the full array.
			monitor.updateJobMinitor(userName, jobId, jobArray);
		}
	}

	private String getTime() {
		Date date = new Date();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}
}
