/*
 * Six uppercase status constants; lookups by name are case-sensitive.
 */
package com.platform.pws.model.ha;

public enum HAApplicationStatus {
	ACTIVE, TENTATIVE, INACTIVE, STARTING, STOPPING, ERROR;
}
