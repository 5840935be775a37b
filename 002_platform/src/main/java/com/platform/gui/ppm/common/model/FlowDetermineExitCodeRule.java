/*
 * Two constants choosing the last value or the sum as the source.
 */
package com.platform.gui.ppm.common.model;

//退出码计算规则
public enum FlowDetermineExitCodeRule {
	FROM_LAST, 
	FROM_SUM
}
