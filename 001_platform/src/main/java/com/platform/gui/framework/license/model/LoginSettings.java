package com.platform.gui.framework.license.model;

/**
 * The login settings of the concurrent sessions: whether the browser/web-service sessions (licences) and the
 * mobile sessions are limited, to how many, how many are used, and whether a licence is kept
 * for the administrators.
 */
public class LoginSettings {

	private boolean limitLicense;
	private int licensedAmounts;
	private int usedLicenses;
	private boolean limitMobileUsers;
	private int permittedMobileConnections;
	private int usedMobileConnections;
	private boolean reserveLicense;

	public boolean isLimitLicense() {
		return limitLicense;
	}

	public void setLimitLicense(boolean limitLicense) {
		this.limitLicense = limitLicense;
	}

	public int getLicensedAmounts() {
		return licensedAmounts;
	}

	public void setLicensedAmounts(int licensedAmounts) {
		this.licensedAmounts = licensedAmounts;
	}

	public int getUsedLicenses() {
		return usedLicenses;
	}

	public void setUsedLicenses(int usedLicenses) {
		this.usedLicenses = usedLicenses;
	}

	public boolean isLimitMobileUsers() {
		return limitMobileUsers;
	}

	public void setLimitMobileUsers(boolean limitMobileUsers) {
		this.limitMobileUsers = limitMobileUsers;
	}

	public int getPermittedMobileConnections() {
		return permittedMobileConnections;
	}

	public void setPermittedMobileConnections(int permittedMobileConnections) {
		this.permittedMobileConnections = permittedMobileConnections;
	}

	public int getUsedMobileConnections() {
		return usedMobileConnections;
	}

	public void setUsedMobileConnections(int usedMobileConnections) {
		this.usedMobileConnections = usedMobileConnections;
	}

	public boolean isReserveLicense() {
		return reserveLicense;
	}

	public void setReserveLicense(boolean reserveLicense) {
		this.reserveLicense = reserveLicense;
	}
}
