package com.platform.gui.webservice.util;

import java.io.File;
import java.security.SecureRandom;

/**
 * Small helpers of the web-service and GUI code.
 */
public class CommonUtil {

	private static final String RANDOM_CHARS =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static final SecureRandom random = new SecureRandom();

	/** A random string of letters and digits of that length. */
	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(Math.max(length, 0));
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Whether the reporting data sources are installed: the perf configuration directory holds
	 * datasource.xml.
	 */
	public static boolean isPerfInstalled() {
		String dir = com.platform.perf.commons.PerfHelper.getInstance().getPerfConf();
		return dir != null && new File(dir, "datasource.xml").isFile();
	}

	/** Whether every value is neither null nor blank. */
	public static boolean validateNotEmpty(String[] values) {
		if (values == null) {
			return false;
		}
		for (String v : values) {
			if (v == null || v.trim().length() == 0) {
				return false;
			}
		}
		return true;
	}
}
