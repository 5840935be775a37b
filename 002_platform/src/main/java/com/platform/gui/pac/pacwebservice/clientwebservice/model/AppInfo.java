package com.platform.gui.pac.pacwebservice.clientwebservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * An application of the client web services with its publishing status, or the error met reading it.
 */
@XmlRootElement(name = "AppInfo")
public class AppInfo {
	private String appName;
	private String status;
	private String errMsg;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
