package com.platform.gui.pac.citrix;

/**
 * A connection to a remote application server: log on, look an application up, launch it (the
 * answer is the launch file the client opens) and close.
 */
public interface CitrixProxy {

	void login(String userName, String password, String domain) throws Exception;

	boolean hasApp(String appName) throws Exception;

	String launchApp(String appName, String arguments) throws Exception;

	void close();
}
