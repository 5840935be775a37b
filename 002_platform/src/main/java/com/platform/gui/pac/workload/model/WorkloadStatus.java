package com.platform.gui.pac.workload.model;

/**
 * The status of the job.
 *  
 */
public enum WorkloadStatus {
	
	
	
	/**
	 * running.
	 */
	RUNNING,
	
	/**
	 * pending.
	 */
	PENDING,
	
	/**
	 * The status of done.
	 */
	DONE,
	
	/**
	 * The status of exit.
	 */
	EXIT,
	
	/**
	 * The status of suspended.
	 */
	SUSPENDED,
	
	/**
	 * The status of cur job.
	 */
	CUR_JOB,

	/**
	 * The status of paused.
	 */
	PAUSED,
	
	/**
	 * The status of unknown.
	 */
	UNKWN,
	
	/**
	 * These three constants have no description of their own; UNKWN and UNKNOW are separate
	 * values.
	 */
	KILLED,
	
	UNDEFINED,
	
	UNKNOW;
}
