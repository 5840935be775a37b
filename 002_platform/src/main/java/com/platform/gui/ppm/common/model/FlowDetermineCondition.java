package com.platform.gui.ppm.common.model;

// 流程内工作项完成规则（XXX Complete An Item）
public enum FlowDetermineCondition
{
	/**
	 * 所有工作项完成
	 */
	ALL_WORK_COMPLETE,
	/**
	 * 所有指定工作项完成
	 */
	ALL_SELECTED_WORK_COMPLETE,
	/**
	 * 任意指定项完成
	 */
	ANY_SELECTED_WORK_COMPLETE
}
