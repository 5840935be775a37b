package com.platform.gui.pac.webservice.model.notification;

import jakarta.xml.bind.annotation.XmlRootElement;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;

import java.util.List;

/**
 * The notification settings a user posts, as application parameters.
 */
@XmlRootElement(name = "NotificationParams")
public class NotificationParams {

	private List<AppParam> appParams;

	public List<AppParam> getAppParams() {
		return appParams;
	}

	public void setAppParams(List<AppParam> appParams) {
		this.appParams = appParams;
	}
}
