/*
 * Two per-flow options, kept in FlowBean's options list.
 */
package com.platform.gui.ppm.common.model;

public enum FlowAttributeOption {
	ONE_FLOW_AT_TIME,
	AUTO_UPDATE_DYNAMIC_FLOW
}
