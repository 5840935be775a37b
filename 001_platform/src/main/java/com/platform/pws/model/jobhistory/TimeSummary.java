/*
 * Carries a job's time totals for XML binding under a timeSummary root: a calculation time kept as
 * a string, plus six long counters written in propOrder sequence. No units or conversion appear
 * here; each setter stores its argument unchanged, and any counter left unset reads as 0.
 */
package com.platform.pws.model.jobhistory;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlRootElement(name = "timeSummary")
@XmlType(propOrder = { "timeOfCalculation", "pendTime", "psuspTime",
		"runTime", "ususpTime", "ssuspTime", "unknownTime" })
public class TimeSummary {

	// Stored as plain text; no date parsing or format check happens here.
	private String timeOfCalculation;
	private long pendTime;
	private long psuspTime;
	private long runTime;
	private long ususpTime;
	private long ssuspTime;
	private long unknownTime;

	public String getTimeOfCalculation() {
		return timeOfCalculation;
	}

	public void setTimeOfCalculation(String timeOfCalculation) {
		this.timeOfCalculation = timeOfCalculation;
	}

	public long getPendTime() {
		return pendTime;
	}

	public void setPendTime(long pend) {
		this.pendTime = pend;
	}

	public long getPsuspTime() {
		return psuspTime;
	}

	public void setPsuspTime(long psusp) {
		this.psuspTime = psusp;
	}

	public long getRunTime() {
		return runTime;
	}

	public void setRunTime(long run) {
		this.runTime = run;
	}

	public long getUsuspTime() {
		return ususpTime;
	}

	public void setUsuspTime(long ususp) {
		this.ususpTime = ususp;
	}

	public long getSsuspTime() {
		return ssuspTime;
	}

	public void setSsuspTime(long ssusp) {
		this.ssuspTime = ssusp;
	}

	public long getUnknownTime() {
		return unknownTime;
	}

	public void setUnknownTime(long unknown) {
		this.unknownTime = unknown;
	}

}
