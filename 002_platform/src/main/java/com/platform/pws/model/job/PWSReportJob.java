package com.platform.pws.model.job;

import com.platform.gui.pac.batchservice.Job;
import jakarta.xml.bind.annotation.XmlRootElement;
import java.util.Date;

/**
 * A job as the queue reports keep it: the times it was submitted and started, its queue, status and cluster.
 */
@XmlRootElement(name = "reportJob")
public class PWSReportJob implements java.io.Serializable {

	private String id;
	private String clusterName;
	private String user;
	private String queue;
	private String stat;
	private Date submitTime;
	private Date startTime;

	private static final long serialVersionUID = 1L;

	public PWSReportJob() {
	}

	/**
	 * Takes the fields the reports read from a job of the workload manager.
	 */
	public PWSReportJob(Job job) {
		this.id = job.getIdString() != null ? job.getIdString() : String.valueOf(job.getId());
		this.user = job.getUser();
		this.queue = job.getQueue();
		this.stat = job.getStatusStr();
		this.submitTime = job.getSubmitTime();
		this.startTime = job.getStartTime();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public Date getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(Date submitTime) {
		this.submitTime = submitTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}
