/*
 * Two states a flow definition can have: released or on hold.
 */
package com.platform.gui.ppm.common.model;

public enum FlowDefinitionStatus {
	RELEASED,
	ONHOLD
}
