package com.platform.gui.pac.workload.model;

/**
 * The type of the job
 * 
 */
public enum WorkloadType {
	/**
	 * all jobs, including arrays, groups and single job.
	 */
	ALL,

	/**
	 * flow.
	 */
	FLOW,
	
	/**
	 * flow job.
	 */
	FLOW_JOB,
	
	/**
	 * A array of jobs
	 */
	ARRAY,

	/**
	 * A group of jobs.
	 */
	GROUP,
	
	/**
	 * A single job
	 */
	JOB;
}
