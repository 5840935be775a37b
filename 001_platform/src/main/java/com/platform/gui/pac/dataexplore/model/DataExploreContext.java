package com.platform.gui.pac.dataexplore.model;

/**
 * Where a user is in the data explorer: the user, server and job spooler, the host and path shown, the place a copy comes from and the layout of the page.
 */
public class DataExploreContext {
	private String userName;
	private String hostName;
	private String contextPath;
	private String spoolerPath;
	private String host;
	private String path;
	private String copyFromHost;
	private String copyFromPath;
	private String splitterExpand;

	public DataExploreContext() {
	}

	public DataExploreContext(String userName, String hostName, String contextPath, String spoolerPath) {
		this.userName = userName;
		this.hostName = hostName;
		this.contextPath = contextPath;
		this.spoolerPath = spoolerPath;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public String getSpoolerPath() {
		return spoolerPath;
	}

	public void setSpoolerPath(String spoolerPath) {
		this.spoolerPath = spoolerPath;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCopyFromHost() {
		return copyFromHost;
	}

	public void setCopyFromHost(String copyFromHost) {
		this.copyFromHost = copyFromHost;
	}

	public String getCopyFromPath() {
		return copyFromPath;
	}

	public void setCopyFromPath(String copyFromPath) {
		this.copyFromPath = copyFromPath;
	}

	public String getSplitterExpand() {
		return splitterExpand;
	}

	public void setSplitterExpand(String splitterExpand) {
		this.splitterExpand = splitterExpand;
	}
}
