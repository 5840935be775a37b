/*
 * Four choices: complete any work, change flow state, continue, or kill items.
 */
package com.platform.gui.ppm.common.model;

//不足使用时的处理规则
public enum FlowDetermineExecCondition {
	COMPLETE_ANY_WORK,
	CHANGE_FLOW_STATE,
	CONTINUE_RUNNING_FLOW,
	KILL_RUNNING_ITEMS
}
