package com.platform.gui.framework.license.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.util.LicenseComplianceUtil;

/**
 * The licence compliance settings an administrator enters: how many users, mobile connections,
 * cores, servers and slots the site's licences cover (each with its unit), kept in
 * GUI_CONFDIR/license_compliance.conf as NAME=value and NAME_UNIT=unit. A missing or bad value
 * is -1 (not set).
 */
public class LicenseComplianceLoader {

	private static final Logger logger = Logger.getLogger(LicenseComplianceLoader.class);

	public static final String CONF_FILE_NAME = "license_compliance.conf";

	private static final String UNIT_SUFFIX = "_UNIT";

	private final Properties props = new Properties();
	private boolean readFileError;

	public LicenseComplianceLoader() {
		File f = new CWESafeFile(getConfFile());
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				props.load(in);
			} catch (IOException e) {
				readFileError = true;
				logger.error("Cannot read " + f + ": " + e.getMessage());
			}
		}
	}

	/** The settings as the file holds them now. */
	public static LicenseComplianceLoader getInstance() {
		return new LicenseComplianceLoader();
	}

	public static String getConfFile() {
		return GuiHelper.getInstance().getGuiConfDir() + File.separator + CONF_FILE_NAME;
	}

	/** Whether the settings file exists but could not be read. */
	public boolean isReadFileError() {
		return readFileError;
	}

	/** Sets name (and its unit) in the settings file; value "" clears the setting. */
	public void savePropertyValue(String name, String unit, String value) throws IOException {
		LicenseComplianceUtil.savePropertyValue(name, value, getConfFile());
		LicenseComplianceUtil.savePropertyValue(name + UNIT_SUFFIX, unit, getConfFile());
		props.setProperty(name, value == null ? "" : value);
		props.setProperty(name + UNIT_SUFFIX, unit == null ? "" : unit);
	}

	public int getMaxPacUsers() {
		return intValue("MAX_PAC_USERS");
	}

	public String getMaxPacUsersUnit() {
		return unit("MAX_PAC_USERS");
	}

	public int getMaxLocalPacUsers() {
		return intValue("MAX_LOCAL_PAC_USERS");
	}

	public String getMaxLocalPacUsersUnit() {
		return unit("MAX_LOCAL_PAC_USERS");
	}

	/** Sets the licensed number of users of this web application (the settings file too). */
	public void setMaxLocalPacUsers(int value) throws IOException {
		savePropertyValue("MAX_LOCAL_PAC_USERS", getMaxLocalPacUsersUnit(), Integer.toString(value));
	}

	/** Sets the licensed number of mobile connections (the settings file too). */
	public void setMaxMobileConnections(int value) throws IOException {
		savePropertyValue("MAX_MOBILE_PAC_USERS", unit("MAX_MOBILE_PAC_USERS"), Integer.toString(value));
	}

	public int getMaxMobileConnections() {
		return intValue("MAX_MOBILE_PAC_USERS");
	}

	public int getMaxLsfCores() {
		return intValue("MAX_LSF_CORES");
	}

	public String getMaxLsfCoresUnit() {
		return unit("MAX_LSF_CORES");
	}

	public int getMaxLsfServers() {
		return intValue("MAX_LSF_SERVERS");
	}

	public String getMaxLsfServersUnit() {
		return unit("MAX_LSF_SERVERS");
	}

	public int getMaxLsSlots() {
		return intValue("MAX_LS_SLOTS");
	}

	public String getMaxLsSlotsUnit() {
		return unit("MAX_LS_SLOTS");
	}

	/**
	 * The name of the cluster whose usage is counted: the local cluster (as lsid reports it), or
	 * for type "remote" the one pmc.conf REMOTE_LSF names.
	 */
	public String getLSFClusterName(String url, String user, String password, String type) {
		if ("remote".equals(type)) {
			return GuiHelper.getInstance().getConfigValue("REMOTE_LSF");
		}
		try {
			Process p = new ProcessBuilder("lsid").redirectErrorStream(true).start();
			String name = null;
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				String line;
				while ((line = r.readLine()) != null) {
					if (line.startsWith("My cluster name is ")) {
						name = line.substring("My cluster name is ".length()).trim();
					}
				}
			}
			p.waitFor();
			return name;
		} catch (Exception e) {
			logger.error("Cannot get the cluster name: " + e.getMessage());
			return null;
		}
	}

	private int intValue(String name) {
		String v = props.getProperty(name);
		if (v == null || v.trim().length() == 0) {
			return -1;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private String unit(String name) {
		return props.getProperty(name + UNIT_SUFFIX, "");
	}
}
