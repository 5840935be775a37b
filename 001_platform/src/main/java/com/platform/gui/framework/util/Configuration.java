package com.platform.gui.framework.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.platform.gui.common.util.cwe.CWESafeFile;

/**
 * A configuration file of KEY=VALUE lines (such as customize_gui/customize-gui.config).
 */
public class Configuration {

	private final Properties props = new Properties();

	/** Reads the file; throws IOException when it cannot be read. */
	public Configuration(String file) throws IOException {
		try (InputStream in = new FileInputStream(new CWESafeFile(file))) {
			props.load(in);
		}
	}

	/** The trimmed value of key, null when the file does not set it. */
	public String getValue(String key) {
		String v = props.getProperty(key);
		return v == null ? null : v.trim();
	}
}
