/*
 * Five handler actions: alarm, kill, rerun, and default or limited rerun counts.
 */
package com.platform.gui.ppm.common.model;

//服务处理
public enum FlowHandlerAction {
	ALARM,
	KILL,
	NUMBER_RERUN_DEFAULT,
	NUMBER_RERUN_LIMIT,
	RERUN
}
