/*
 * Action kinds; valueOf needs these exact lowercase, underscore-separated names.
 */
package com.platform.pws.model.action;

public enum ActionType {
	load_lsfconfig,
	load_haconfig,
	apply_lsfconfig,
	apply_haconfig,
	start_application,
	stop_application,
	restart_application,
	migrate_application,
	update_license;
}
