/*
 * Stand-in for the outside reporting library's PerfHelper (com.platform.perf.commons): where its
 * configuration and work directories are and which host this is. The perf conf directory is
 * PERF_CONFDIR (system property, then environment), else GUI_CONFDIR; the work directory is
 * PERF_WORKDIR, else GUI_WORKDIR.
 */
package com.platform.perf.commons;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PerfHelper {
	private static final PerfHelper INSTANCE = new PerfHelper();

	public static PerfHelper getInstance() {
		return INSTANCE;
	}

	public String getPerfConf() {
		return setting("PERF_CONFDIR", "GUI_CONFDIR");
	}

	public String getPerfWork() {
		return setting("PERF_WORKDIR", "GUI_WORKDIR");
	}

	public String getHostName() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}

	private static String setting(String... keys) {
		for (String key : keys) {
			String value = System.getProperty(key);
			if (value == null || value.isEmpty()) {
				value = System.getenv(key);
			}
			if (value != null && !value.isEmpty()) {
				return value;
			}
		}
		return null;
	}
}
