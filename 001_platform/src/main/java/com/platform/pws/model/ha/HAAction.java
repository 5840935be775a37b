/*
 * Enumerates four actions; constants are lowercase, so name lookups need lowercase text.
 */
package com.platform.pws.model.ha;

public enum HAAction {
	start, stop, restart, migrate;
}
