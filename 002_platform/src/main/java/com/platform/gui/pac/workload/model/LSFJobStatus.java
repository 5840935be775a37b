/*
 * Job status names, both short codes like PEND and long forms like PENDING.
 */
package com.platform.gui.pac.workload.model;

public enum LSFJobStatus {
	NULL , PEND , PENDING , WAITING , PSUSP , SSUSP , USUSP , RUN , WAIT , EXIT , DONE , ZOMBIE , PROV , UNKWN , KILLED , RUNNING , SUSPENDED , ERROR
}
