/*
 * Records a submitted job flow as one row in the job database, and does nothing when the result
 * has no id. A blank spooler alias becomes null and a blank TTL becomes "14". The row gets a built
 * name, the cluster name from the notification broker, and the current time.
 */
package com.platform.gui.pac.service.result.jobFlowImp;

import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.jobnotification.api.JobNotificationBroker;
import com.platform.gui.pac.service.result.JobFlowResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class HandleJobFlowResult {
	private Logger logger = Logger.getLogger(HandleJobFlowResult.class);

	public void recordJobFlowData(JobFlowResult serviceResult, String outputDir, String ttl, String userName,
			Map<String, String> varMap, String spoolerAlias) throws Exception {

		JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
		String jobId = serviceResult.getId();
		int vncID = -99;
		if (jobId != null) {
			String clusterName = JobNotificationBroker.getClusterName();

			if (logger.isDebugEnabled()) {
				logger.debug( "Record job flow : start insert data to database: " + getTime());
			}

			// A blank or whitespace-only alias is stored as null rather than as an empty string.
			if (spoolerAlias != null && spoolerAlias.trim().equals("")) {
				spoolerAlias = null;
			}
			// The TTL is passed on as a string, unlike the job path, which converts it to seconds.
			if (ttl == null || "".equals(ttl.trim())) {
				ttl = "14";
			}

			// For example, id "42", user "bob" and no JOBFLOW_NAME variable give "42:bob:".
			String jobName = jobId + ":" + userName + ":" + (varMap.get("JOBFLOW_NAME") == null ? "" : varMap.get("JOBFLOW_NAME"));

			// Integer.parseInt throws NumberFormatException on a non-numeric id, and this method
			// passes it to the caller.
			jobDataMgr.insertJobFlow(Integer.parseInt(jobId), jobName, clusterName, userName, new Date(), ttl,
					outputDir, vncID, spoolerAlias);

		}
	}

	private String getTime() {
		Date date = new Date();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}
}
