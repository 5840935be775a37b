/*
 * Five state triggers for mail: exit, end, start, and start combined with exit or end.
 */
package com.platform.gui.ppm.common.model;

public enum FlowStateMailCondition {
	EXIT,
	END,
	START,
	START_EXIT,
	START_END;
}
