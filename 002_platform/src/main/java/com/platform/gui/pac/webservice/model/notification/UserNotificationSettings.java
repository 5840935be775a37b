package com.platform.gui.pac.webservice.model.notification;

import jakarta.xml.bind.annotation.XmlRootElement;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;

import java.util.List;

/**
 * A user's notification settings: e-mail address and parameters.
 */
@XmlRootElement(name = "UserNotificationSettings")
public class UserNotificationSettings {

	private List<AppParam> appParams;

	public List<AppParam> getAppParams() {
		return appParams;
	}

	public void setAppParams(List<AppParam> appParams) {
		this.appParams = appParams;
	}

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	private String userEmail;

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
}
