/*
 * Holds one timestamped snapshot of a queue's settings and job counts, bound to the "queue" XML
 * element. Field access means every instance field is serialized, whether or not it has a getter,
 * and the getters play no part in binding. Identity rests only on cluster name, queue name and
 * timestamp, so two snapshots of one queue at one time are equal even when their counts differ.
 */
package com.platform.pws.model.dbdatamodel.queue;

import com.platform.pws.model.DateTimeFormatAdapter;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "queue")
@XmlAccessorType(XmlAccessType.FIELD)
public class LSFQueue implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Part of the identity used by equals and hashCode; it is rendered through
	 * DateTimeFormatAdapter.
	 */
	@XmlElement(name = "time_stamp")
	@XmlJavaTypeAdapter(DateTimeFormatAdapter.class)
	private Date timeStamp;

	/**
	 * A separate primitive, not derived from timeStamp, and not part of equals or hashCode.
	 * Setting one timestamp does not update the other, and an unset value is written as 0.
	 */
	@XmlElement(name = "time_stamp_utc")
	private long timeStampGMT;

	@XmlElement(name = "cluster_name")
	private String clusterName;

	@XmlElement(name = "queue_name")
	private String queueName;

	/**
	 * Boxed Integer fields allow null, and JAXB leaves null elements out of the XML instead of
	 * writing 0.
	 */
	private Integer priority;

	private String status;
	private String description;
	private Integer nice;

	@XmlElement(name = "user_list")
	private String userlist;

	@XmlElement(name = "host_list")
	private String hostlist;

	@XmlElement(name = "max_slots")
	private Integer maxSlots;

	@XmlElement(name = "jl_u")
	private Integer jlPerUser;

	@XmlElement(name = "jl_p")
	private Integer jlPerProcessor;

	@XmlElement(name = "jl_h")
	private Integer jlPerHost;

	@XmlElement(name = "num_jobs")
	private Integer numJob;

	@XmlElement(name = "num_pend_jobs")
	private Integer numPend;

	@XmlElement(name = "num_run_jobs")
	private Integer numRun;

	@XmlElement(name = "num_ssusp_jobs")
	private Integer numSsusp;

	@XmlElement(name = "num_ususp_jobs")
	private Integer numUsusp;

	@XmlElement(name = "num_reserve_jobs")
	private Integer numReserve;

	@XmlElement(name = "accept_interval")
	private Integer acceptInterval;

	/**
	 * Combines the same three fields that equals compares, which keeps equal objects on equal
	 * hashes. With all three null, the result is 31*(31*(31*1+0)+0)+0 = 29791. Overflow simply
	 * wraps.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((clusterName == null) ? 0 : clusterName.hashCode());
		result = prime * result
				+ ((queueName == null) ? 0 : queueName.hashCode());
		result = prime * result
				+ ((timeStamp == null) ? 0 : timeStamp.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LSFQueue other = (LSFQueue) obj;
		if (clusterName == null) {
			if (other.clusterName != null) {
				return false;
			}
		} else if (!clusterName.equals(other.clusterName)) {
			return false;
		}
		if (queueName == null) {
			if (other.queueName != null) {
				return false;
			}
		} else if (!queueName.equals(other.queueName)) {
			return false;
		}
		// Date.equals compares the millisecond values, so two Date objects for the same instant
		// match.
		if (timeStamp == null) {
			if (other.timeStamp != null) {
				return false;
			}
		} else if (!timeStamp.equals(other.timeStamp)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the stored Date itself, so changing it, or changing either name, alters hashCode; do
	 * not do this while the object is a key in a hash-based collection.
	 */
	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getTimeStampGMT() {
		return timeStampGMT;
	}

	public void setTimeStampGMT(long timeStampGMT) {
		this.timeStampGMT = timeStampGMT;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getNice() {
		return nice;
	}

	public void setNice(Integer nice) {
		this.nice = nice;
	}

	public String getUserlist() {
		return userlist;
	}

	public void setUserlist(String userlist) {
		this.userlist = userlist;
	}

	public String getHostlist() {
		return hostlist;
	}

	public void setHostlist(String hostlist) {
		this.hostlist = hostlist;
	}

	public Integer getMaxSlots() {
		return maxSlots;
	}

	public void setMaxSlots(Integer maxSlots) {
		this.maxSlots = maxSlots;
	}

	public Integer getJlPerUser() {
		return jlPerUser;
	}

	public void setJlPerUser(Integer jlPerUser) {
		this.jlPerUser = jlPerUser;
	}

	public Integer getJlPerProcessor() {
		return jlPerProcessor;
	}

	public void setJlPerProcessor(Integer jlPerProcessor) {
		this.jlPerProcessor = jlPerProcessor;
	}

	public Integer getJlPerHost() {
		return jlPerHost;
	}

	public void setJlPerHost(Integer jlPerHost) {
		this.jlPerHost = jlPerHost;
	}

	public Integer getNumJob() {
		return numJob;
	}

	public void setNumJob(Integer numJob) {
		this.numJob = numJob;
	}

	public Integer getNumPend() {
		return numPend;
	}

	public void setNumPend(Integer numPend) {
		this.numPend = numPend;
	}

	public Integer getNumRun() {
		return numRun;
	}

	public void setNumRun(Integer numRun) {
		this.numRun = numRun;
	}

	public Integer getNumSsusp() {
		return numSsusp;
	}

	public void setNumSsusp(Integer numSsusp) {
		this.numSsusp = numSsusp;
	}

	public Integer getNumUsusp() {
		return numUsusp;
	}

	public void setNumUsusp(Integer numUsusp) {
		this.numUsusp = numUsusp;
	}

	public Integer getNumReserve() {
		return numReserve;
	}

	public void setNumReserve(Integer numReserve) {
		this.numReserve = numReserve;
	}

	public Integer getAcceptInterval() {
		return acceptInterval;
	}

	public void setAcceptInterval(Integer acceptInterval) {
		this.acceptInterval = acceptInterval;
	}

}
