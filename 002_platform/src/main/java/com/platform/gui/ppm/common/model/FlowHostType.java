/*
 * Two host kinds a requirement can name: special or general.
 */
package com.platform.gui.ppm.common.model;

public enum FlowHostType {
	SPECIAL_HOST,
	GENERAL_HOST
}
