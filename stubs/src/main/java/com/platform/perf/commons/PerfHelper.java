/*
 * Stand-in for the outside reporting library's PerfHelper (com.platform.perf.commons): where its
 * configuration and work directories are and which host this is. The perf conf directory is
 * PERF_CONFDIR (system property, then environment), else GUI_CONFDIR; the work directory is
 * PERF_WORKDIR, else GUI_WORKDIR.
 * The perf loader controller, a host program of its own, runs on the cluster's master host and
 * records that host in plc.xml.runtime (key host_name) of the work directory; as a stand-in for it,
 * the loader controller is taken to run on this host: the work directory, when first asked for,
 * gets that file naming this host unless one is there already.
 */
package com.platform.perf.commons;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
		String work = setting("PERF_WORKDIR", "GUI_WORKDIR");
		if (work != null) {
			writeLoaderRuntime(new File(work, "plc.xml.runtime"));
		}
		return work;
	}

	/** The loader controller's record of the host it runs on: this one. */
	private void writeLoaderRuntime(File runtime) {
		if (runtime.exists() || !runtime.getParentFile().isDirectory()) {
			return;
		}
		try {
			Files.write(runtime.toPath(), ("host_name=" + getHostName() + "\n").getBytes(StandardCharsets.ISO_8859_1));
		} catch (IOException e) {
			// the file stays missing: no loader controller runs here
		}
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
