/*
 * Marks an application template as a draft or as published.
 */
package com.platform.gui.pac.dataexplore.model;

public enum ApplicationTemplateType {
	DRAFT, PUBLISHED
}
