package com.platform.gui.webservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The warnings shown when the concurrent browser/web-service sessions (license) or the mobile
 * sessions reach or exceed their limits; a warning is null when its limit is not reached.
 */
@XmlRootElement(name = "SessionLimitWarnings")
public class SessionLimitWarnings {

	private String license;
	private String mobile;

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
