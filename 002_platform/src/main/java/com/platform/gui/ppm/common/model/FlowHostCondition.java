/*
 * Two host conditions: exclusive use of a host, or rerun when unavailable.
 */
package com.platform.gui.ppm.common.model;

public enum FlowHostCondition {
	EXCLUSIVE_HOST,
	RERUN_UNAVAILABLE
}
