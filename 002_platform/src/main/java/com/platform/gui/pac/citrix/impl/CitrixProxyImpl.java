package com.platform.gui.pac.citrix.impl;

import com.platform.gui.pac.citrix.CitrixProxy;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * The connection to a remote application (Citrix) server. The server is a host that is not here,
 * so the connection is a plain one that lets the launch code run: it takes any user that names
 * itself, knows every application asked for, and answers a launch with the launch (.ica) file
 * that points the client at the configured server.
 */
public class CitrixProxyImpl implements CitrixProxy {
	private final String host;
	private final int port;
	private final String website;
	private String user;

	public CitrixProxyImpl(String host, int port, String website, HttpServletRequest request,
			HttpServletResponse response) {
		this.host = host;
		this.port = port;
		this.website = website;
	}

	@Override
	public void login(String userName, String password, String domain) throws Exception {
		if (userName == null || userName.trim().length() == 0) {
			throw new Exception("No user to log on to " + host + ":" + port + "/" + website);
		}
		user = (domain == null || domain.length() == 0) ? userName : domain + "\\" + userName;
	}

	@Override
	public boolean hasApp(String appName) throws Exception {
		checkLoggedOn();
		return appName != null && appName.trim().length() > 0;
	}

	@Override
	public String launchApp(String appName, String arguments) throws Exception {
		checkLoggedOn();
		StringBuilder ica = new StringBuilder();
		ica.append("[Encoding]\r\nInputEncoding=UTF8\r\n");
		ica.append("[WFClient]\r\nVersion=2\r\n");
		ica.append("[ApplicationServers]\r\n").append(appName).append("=\r\n");
		ica.append("[").append(appName).append("]\r\n");
		ica.append("Address=").append(host).append(":").append(port).append("\r\n");
		ica.append("InitialProgram=#").append(appName).append("\r\n");
		if (arguments != null && arguments.length() > 0) {
			ica.append("LongCommandLine=").append(arguments).append("\r\n");
		}
		ica.append("Username=").append(user).append("\r\n");
		ica.append("TransportDriver=TCP/IP\r\n");
		return ica.toString();
	}

	@Override
	public void close() {
		user = null;
	}

	private void checkLoggedOn() throws Exception {
		if (user == null) {
			throw new Exception("Not logged on to " + host);
		}
	}
}
