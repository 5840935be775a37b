/*
 * Who owns a flow: the submitting user or a specified user.
 */
package com.platform.gui.ppm.common.model;

public enum FlowOwnerType {
	SUBMISSION_USER,
	SPECIFY_USER
}
