package com.platform.gui.pac.jobnotification.api;

import java.sql.Timestamp;

/**
 * A job whose status changes are watched for notification (a row of JOB_MONITOR): cluster, job
 * id and array index, owner, the last status seen and when, the status last notified, and
 * whether the owner asked for notification ("true").
 */
public class JobMonitorData {

	private String clusterName;
	private long jobId;
	private long jobArrayIndex;
	private String userName;
	private long jobStatus;
	private Timestamp lastEventTime;
	private long notifiedStatus;
	private String notification;

	public JobMonitorData(String clusterName, long jobId, long jobArrayIndex, String userName, long jobStatus,
			Timestamp lastEventTime, long notifiedStatus, String notification) {
		this.clusterName = clusterName;
		this.jobId = jobId;
		this.jobArrayIndex = jobArrayIndex;
		this.userName = userName;
		this.jobStatus = jobStatus;
		this.lastEventTime = lastEventTime;
		this.notifiedStatus = notifiedStatus;
		this.notification = notification;
	}

	public String getClusterName() {
		return clusterName;
	}

	public long getJobId() {
		return jobId;
	}

	public long getJobArrayIndex() {
		return jobArrayIndex;
	}

	public String getUserName() {
		return userName;
	}

	public long getJobStatus() {
		return jobStatus;
	}

	public Timestamp getLastEventTime() {
		return lastEventTime;
	}

	public long getNotifiedStatus() {
		return notifiedStatus;
	}

	public String getNotification() {
		return notification;
	}
}
