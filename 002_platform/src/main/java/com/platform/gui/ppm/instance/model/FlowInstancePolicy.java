package com.platform.gui.ppm.instance.model;

/**
 * Selects how submissions missed while the instance could not run are handled, either dropped or
 * retried within a time threshold.
 */
public enum FlowInstancePolicy {
	JF_IM_IPolicy, /* Ignore Missed ones */
	JF_IM_TPolicy /* Try to submit missed ones until time threshold expired */
}
