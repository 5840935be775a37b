package com.platform.pws.model.lsflogs;

/**
 * The daemons whose log files and debug levels the web service handles; the name is the
 * daemon's log file prefix (name.log.host).
 */
public enum LogDaemonName {
	LIM("lim"), RES("res"), SBD("sbatchd"), MBD("mbatchd"), SCHD("mbschd");

	private final String name;

	private LogDaemonName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
