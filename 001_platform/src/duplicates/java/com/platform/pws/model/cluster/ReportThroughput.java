/*
 * Holds one job-throughput sample as the "report" XML root: counts of done, exited and started
 * jobs plus the collection time. The time is bound on the field through DateTimeFormatAdapter with
 * a transient getter so it is mapped once. The counts map through their getter and setter pairs.
 */
package com.platform.pws.model.cluster;

import com.platform.pws.model.DateTimeFormatAdapter;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "report")
public class ReportThroughput {
	/**
	 * Primitive counts default to 0 and are always written, even when never set.
	 */
	private int doneJobs;
	private int exitedJobs;
	private int startedJobs;
	@XmlJavaTypeAdapter(DateTimeFormatAdapter.class)
	@XmlElement
	private Date collectAt;
	public int getDoneJobs() {
		return doneJobs;
	}
	public void setDoneJobs(int doneJobs) {
		this.doneJobs = doneJobs;
	}
	public int getExitedJobs() {
		return exitedJobs;
	}
	public void setExitedJobs(int exitedJobs) {
		this.exitedJobs = exitedJobs;
	}
	public int getStartedJobs() {
		return startedJobs;
	}
	public void setStartedJobs(int startedJobs) {
		this.startedJobs = startedJobs;
	}
	@XmlTransient
	public Date getCollectAt() {
		return collectAt;
	}
	public void setCollectAt(Date collectAt) {
		this.collectAt = collectAt;
	}

	/**
	 * collectAt prints in Date.toString form here, not in the adapter's XML format.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ReportThroughput [doneJobs=");
		builder.append(doneJobs);
		builder.append(", exitedJobs=");
		builder.append(exitedJobs);
		builder.append(", startedJobs=");
		builder.append(startedJobs);
		builder.append(", collectAt=");
		builder.append(collectAt);
		builder.append("]");
		return builder.toString();
	}

}
