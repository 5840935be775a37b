/*
 * Bundles everything the general overview page needs into one object: the flow summary counts, the
 * pending manual jobs, the alarm history and the task settings. Each setter stores the reference
 * it is given as is.
 */
package com.platform.gui.ppm.general.model;

import com.platform.gui.ppm.common.model.job.FlowManualJob;

import java.util.List;

public class FlowGeneralInfo {

	private FlowSummary summary;

	private List<FlowManualJob> manualJobs;

	private List<FlowAlarmHistory> alarms;

	/**
	 * Holds the manager server and the global variables, not a list of tasks.
	 */
	private FlowTasks task;

	public FlowSummary getSummary() {
		return summary;
	}

	public void setSummary(FlowSummary summary) {
		this.summary = summary;
	}

	public List<FlowManualJob> getManualJobs() {
		return manualJobs;
	}

	public void setManualJobs(List<FlowManualJob> manualJobs) {
		this.manualJobs = manualJobs;
	}

	public List<FlowAlarmHistory> getAlarms() {
		return alarms;
	}

	public void setAlarms(List<FlowAlarmHistory> alarms) {
		this.alarms = alarms;
	}

	public FlowTasks getTask() {
		return task;
	}

	public void setTask(FlowTasks task) {
		this.task = task;
	}

}
