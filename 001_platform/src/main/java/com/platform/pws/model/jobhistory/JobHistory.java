/*
 * Holds one job history record for XML binding as a history element whose children are written in
 * the order job summary, content, time summary. All three properties are plain getter/setter pairs
 * with no checks, so any of them may be null.
 */
package com.platform.pws.model.jobhistory;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlRootElement(name = "history")
@XmlType(propOrder = { "jobSummary", "content", "timeSummary" })
public class JobHistory {
	private JobSummary jobSummary;
	private String content;
	private TimeSummary timeSummary;

	public JobSummary getJobSummary() {
		return jobSummary;
	}

	public void setJobSummary(JobSummary jobSummary) {
		this.jobSummary = jobSummary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public TimeSummary getTimeSummary() {
		return timeSummary;
	}

	public void setTimeSummary(TimeSummary timeSummary) {
		this.timeSummary = timeSummary;
	}
}
