/*
 * JAXB root LicenseConfig for one cluster's license settings: whether license control is on,
 * whether licenses are reserved for administrators, an overall limit, a separate mobile-user
 * switch with its own limit, and a remote URL. With no access annotations, JAXB maps each public
 * getter and setter pair to a child element named after the property.
 */
package com.platform.gui.pac.webservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "LicenseConfig")
public class LicenseConfig {

	private String pacClusterName;
	private boolean licenseControl;
	private boolean reserveLicenseForAdmin;
	/**
	 * An int, so it reads as 0 when never set or absent from the input; no other default is
	 * applied.
	 */
	private int licenseLimit;
	private boolean mobileUserControl;
	/**
	 * Separate from licenseLimit and also 0 by default. Nothing here ties its use to
	 * mobileUserControl.
	 */
	private int mobileUserLimit;
	/**
	 * Null when unset, in which case JAXB leaves the element out.
	 */
	private String remoteUrl;

	public String getPacClusterName() {
		return pacClusterName;
	}

	public void setPacClusterName(String pacClusterName) {
		this.pacClusterName = pacClusterName;
	}

	public boolean isLicenseControl() {
		return licenseControl;
	}

	public void setLicenseControl(boolean licenseControl) {
		this.licenseControl = licenseControl;
	}

	public boolean isReserveLicenseForAdmin() {
		return reserveLicenseForAdmin;
	}

	public void setReserveLicenseForAdmin(boolean reserveLicenseForAdmin) {
		this.reserveLicenseForAdmin = reserveLicenseForAdmin;
	}

	public int getLicenseLimit() {
		return licenseLimit;
	}

	public void setLicenseLimit(int licenseLimit) {
		this.licenseLimit = licenseLimit;
	}

	public boolean isMobileUserControl() {
		return mobileUserControl;
	}

	public void setMobileUserControl(boolean mobileUserControl) {
		this.mobileUserControl = mobileUserControl;
	}

	public int getMobileUserLimit() {
		return mobileUserLimit;
	}

	public void setMobileUserLimit(int mobileUserLimit) {
		this.mobileUserLimit = mobileUserLimit;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

}
