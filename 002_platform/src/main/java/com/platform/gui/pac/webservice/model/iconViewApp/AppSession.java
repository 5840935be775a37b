package com.platform.gui.pac.webservice.model.iconViewApp;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A running remote session of an application (VNC or ICA) as the icon view shows it.
 */
@XmlRootElement(name = "AppSession")
public class AppSession {

	private String appName;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	private String appType;

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	private String platform;

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	private String hostName;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	private String vncPort;

	public String getVncPort() {
		return vncPort;
	}

	public void setVncPort(String vncPort) {
		this.vncPort = vncPort;
	}

	private String encryPasswd;

	public String getEncryPasswd() {
		return encryPasswd;
	}

	public void setEncryPasswd(String encryPasswd) {
		this.encryPasswd = encryPasswd;
	}

	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	private String processId;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	private String vnc;

	public String getVnc() {
		return vnc;
	}

	public void setVnc(String vnc) {
		this.vnc = vnc;
	}

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private String ica;

	public String getIca() {
		return ica;
	}

	public void setIca(String ica) {
		this.ica = ica;
	}
}
