/*
 * Lists eight job action names, declared in lowercase, so name() returns lowercase.
 */
package com.platform.pws.model.job;

/**
 * 作业操作
 */

public enum JobAction
{
	kill, suspend, resume, requeue, top, bottom, switchqueue, run;

}
