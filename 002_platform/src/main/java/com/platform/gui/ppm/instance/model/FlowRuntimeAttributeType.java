package com.platform.gui.ppm.instance.model;

/**
 * This enum indicates the type of a run time attribute.
 */
public enum FlowRuntimeAttributeType
{
	/**
	 * GENERAL and VARIABLE are the two kinds of runtime attribute.
	 */
	GENERAL,
	VARIABLE
}
