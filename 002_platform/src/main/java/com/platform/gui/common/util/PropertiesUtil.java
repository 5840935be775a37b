package com.platform.gui.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.platform.gui.common.util.cwe.CWESafeFile;

/**
 * Reads a value of a properties-style file (key=value lines, such as lsf.conf or
 * SqlMapping.properties).
 */
public class PropertiesUtil {

	private static final Logger logger = Logger.getLogger(PropertiesUtil.class);

	/**
	 * The value of key in the file, trimmed and without surrounding quotes; null when the file
	 * or the key is missing.
	 */
	public static String getPropertyVal(String file, String key) {
		if (file == null || key == null) {
			return null;
		}
		CWESafeFile f = new CWESafeFile(file);
		if (!f.isFile()) {
			logger.debug("No such file: " + file);
			return null;
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			props.load(in);
		} catch (IOException e) {
			logger.error("Cannot read " + file, e);
			return null;
		}
		String value = props.getProperty(key);
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"")
				|| value.startsWith("'") && value.endsWith("'"))) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}
}
