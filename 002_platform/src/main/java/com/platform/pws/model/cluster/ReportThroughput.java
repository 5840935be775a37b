/*
 * One throughput sample: counts of done, exited and started jobs, plus the time they were
 * collected. It is written under the report root, the same name ReportCapacity uses, with the time
 * converted by DateTimeFormatAdapter.
 */
package com.platform.pws.model.cluster;

import com.platform.pws.model.DateTimeFormatAdapter;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;

@XmlRootElement(name="report")

public class ReportThroughput {
	
	/**
	 * Primitive counters, so each reads 0 when unset and is always written.
	 */
	private int doneJobs;
	private int exitedJobs;
	private int startedJobs;
	/**
	 * Bound through the field, with the getter marked transient, so the property is bound once; a
	 * null time produces no text.
	 */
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
	 * Prints collectAt through Date.toString, not in the adapter's pattern.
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
