/*
 * Six relational comparisons, from greater-than through not-equal, as constants.
 */
package com.platform.gui.ppm.common.model;

public enum FlowComparison {
	GREATER_THAN,
	GREATER_THAN_OR_EQUAL,
	EQUAL,
	LESS_THAN,
	LESS_THAN_OR_EQUAL,
	NOT_EQUAL
}
