package com.platform.gui.framework.license;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The edition licences of the sessions: a session (or web-service token) checks out one licence
 * of a feature when one is free, and checks it in at logout or timeout. The number of licences of
 * a feature is what the entitlement check grants; with no valid entitlement none is granted, so
 * none is free and every session stays in the basic (limited) edition.
 */
public class LicenseManager {

	private static final Logger logger = Logger.getLogger(LicenseManager.class);

	public static final String FEATURE_STANDARD_EDITION = "pac_standard";
	public static final String FEATURE_EXPRESS_EDITION = "pac_express";
	public static final String FEATURE_ENTERPRISE = "pac_enterprise";

	/** token -> the feature it holds */
	private static final Map<String, String> checkouts = new HashMap<String, String>();

	/** feature -> number of licences the entitlement grants */
	private static final Map<String, Integer> licensed = new HashMap<String, Integer>();

	/** the end date of the licence the entitlement grants; none without a valid entitlement */
	private static Date expirationDate;

	private LicenseManager() {
	}

	/** The end date of the product licence, null when there is no valid licence. */
	public static synchronized Date getExpirationDate() {
		return expirationDate == null ? null : new Date(expirationDate.getTime());
	}

	/**
	 * The number of licences of feature not checked out. With countAll, the licences of that
	 * feature checked out under another feature name (standard as enterprise) count as used too.
	 */
	public static synchronized int getFreeLicenses(String feature, boolean countAll) {
		int total = licensedCount(feature);
		if (total <= 0) {
			return 0;
		}
		int used = 0;
		for (String f : checkouts.values()) {
			if (f.equals(feature) || countAll && isSameLicence(f, feature)) {
				used++;
			}
		}
		return Math.max(total - used, 0);
	}

	/** Checks out one licence of feature for token; false when none is free. */
	public static synchronized boolean checkout(String token, String feature) {
		if (token == null || feature == null) {
			return false;
		}
		if (feature.equals(checkouts.get(token))) {
			return true;
		}
		if (getFreeLicenses(feature, true) <= 0) {
			logger.debug("No free licence of " + feature);
			return false;
		}
		checkouts.put(token, feature);
		return true;
	}

	/** Checks in the licence token holds of feature (of the same licence). */
	public static synchronized void checkin(String token, String feature) {
		String held = token == null ? null : checkouts.get(token);
		if (held != null && (held.equals(feature) || isSameLicence(held, feature))) {
			checkouts.remove(token);
		}
	}

	/** Checks in whatever licence token holds. */
	public static synchronized void checkinLicense(String token) {
		if (token != null) {
			checkouts.remove(token);
		}
	}

	/** Whether token holds a standard licence; for an empty token, whether the product has one. */
	public static synchronized boolean isStandardEdition(String token) {
		return holds(token, FEATURE_STANDARD_EDITION);
	}

	public static synchronized boolean isExpressEdition(String token) {
		return holds(token, FEATURE_EXPRESS_EDITION);
	}

	public static synchronized boolean isEnterpriseMode(String token) {
		return holds(token, FEATURE_ENTERPRISE) || holds(token, FEATURE_STANDARD_EDITION);
	}

	/** A session with no licence is in the basic edition. */
	public static synchronized boolean isBasicEdition(String token) {
		return !isStandardEdition(token) && !isExpressEdition(token) && !holds(token, FEATURE_ENTERPRISE);
	}

	/** The basic edition is the limited mode. */
	public static synchronized boolean isLimitedMode(String token) {
		return isBasicEdition(token);
	}

	private static boolean holds(String token, String feature) {
		if (token == null || token.length() == 0) {
			return licensedCount(feature) > 0;
		}
		return feature.equals(checkouts.get(token));
	}

	private static boolean isSameLicence(String f1, String f2) {
		return (FEATURE_ENTERPRISE.equals(f1) || FEATURE_STANDARD_EDITION.equals(f1))
				&& (FEATURE_ENTERPRISE.equals(f2) || FEATURE_STANDARD_EDITION.equals(f2));
	}

	private static int licensedCount(String feature) {
		Integer n = licensed.get(feature);
		return n == null ? 0 : n;
	}
}
