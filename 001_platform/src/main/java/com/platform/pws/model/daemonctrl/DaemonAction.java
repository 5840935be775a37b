/*
 * Names the four daemon control actions: startup, shutdown, restart and reconfig.
 */
package com.platform.pws.model.daemonctrl;

public enum DaemonAction {
	startup, shutdown, restart, reconfig
}
