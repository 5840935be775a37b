package com.platform.gui.framework.license;

import java.text.ParseException;
import java.util.Date;

/**
 * Whether the product licence has expired: it has unless a valid licence (from the entitlement
 * check) gives an end date still ahead. With no valid licence it is expired.
 */
public class ExpirationCheck {

	private ExpirationCheck() {
	}

	public static boolean isExpired() throws ParseException {
		Date end = LicenseManager.getExpirationDate();
		return end == null || !new Date().before(end);
	}
}
