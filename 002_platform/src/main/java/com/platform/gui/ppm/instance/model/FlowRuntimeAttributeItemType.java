package com.platform.gui.ppm.instance.model;

/**
 * This enum indicates the type of a run time attribute item type.
 */
public enum FlowRuntimeAttributeItemType
{
	/**
	 * Marks where a runtime item's value comes from; the mock data uses only LOCAL_VARIABLE and
	 * INPUT_VARIABLE.
	 */
	COMMON_VARIABLE,
	ARRAYIDX_VARIABLE,
	LOCAL_VARIABLE,
	INPUT_VARIABLE,
	ENV_VARIABLE
}
