/*
 * Reads and rewrites the PAC_ADMINS entry of pmc.conf in the GUI config directory.
 * updatePropertiesFile copies the file line by line into memory, changes only the first
 * non-comment line that matches the PAC_ADMINS key pattern, and writes the whole text back in
 * UTF-8 only when such a line was found. getSetProperties reads the current value through the
 * framework GuiHelper config instead of the file. The instance is created lazily by getInstance.
 */
package com.platform.gui.pac.security.util;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.cwe.SafeCodeHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class PACAdminsUtil {
	private static Logger logger = Logger.getLogger(PACAdminsUtil.class);
	public static final String PMC_CONF = "pmc.conf";
	public static final String CONF_FILE = GuiHelper.getInstance().getGuiConfDir() + File.separator+ PMC_CONF;
	private static PACAdminsUtil instance = null;
	public static final String PAC_ADMINS = "PAC_ADMINS";
	public static final String FILE_ENCODING = "utf-8";
	public static final String ENTER_MARK = "\n";
	
	public static PACAdminsUtil getInstance() throws Exception {
		if (instance == null) {
			initInstance();
		}
		return instance;
	}
	
	private static synchronized void initInstance() throws Exception {
		instance = new PACAdminsUtil();
	}
	
	public synchronized boolean updatePropertiesFile(String prePacAdmins, String updatedPacAdmins) throws Exception {
		BufferedReader br = null;
		OutputStream outputStream = null;
		try {
			File file = new File(CONF_FILE);
			FileReader fr = new FileReader(file);
			br = new BufferedReader(fr);
			String s = "";
			StringBuilder sb = new StringBuilder("");
			boolean result = false;
			while ((s = SafeCodeHelper.safeReadLine(br))!=null) {
				if (!"".equals(s.trim()) && s.trim().charAt(0) != '#') {
					Pattern p = Pattern.compile(PAC_ADMINS+"[\\t\\ n\\r\\f\\v]*=");
					Matcher m = p.matcher(s.trim());
					// Once a match is found, later lines are copied unchanged, so only the first
					// PAC_ADMINS line is edited.
					if (result == false) {
						result = m.find();
						if (result) {
							// A plain text replace of the old value; an empty prePacAdmins sets the
							// value after "=", and an unmatched one leaves the line as it was.
							if (prePacAdmins.trim().isEmpty()) {
								// m was run on the trimmed line, so m.end() indexes that string;
								// e.g. "PAC_ADMINS = a" with updated "x" gives "PAC_ADMINS =x".
								s = s.trim().substring(0, m.end()) + updatedPacAdmins.trim();
							} else {
								s = s.replace(prePacAdmins, updatedPacAdmins.trim());
							}
						}
					}
				}
				// Every line, matched or not, is kept and ends with "\n", so untouched lines keep
				// their text but not their original line endings.
				sb.append(s);
				sb.append(ENTER_MARK);
			}
			
			// With no matching line the file is left untouched and false is returned.
			if (result) {
				outputStream = new FileOutputStream(CONF_FILE);
				outputStream.write(sb.toString().getBytes(FILE_ENCODING));
				return true;
			} else {
				return false;
			}
		} catch (IOException io) {
			logger.error(io.getMessage());
			return false;
		} finally {
			if (outputStream != null)
				outputStream.close();
			if (br!= null)
				br.close();
		}
	}
	
	public String getSetProperties() throws Exception {
		// A missing key yields "" rather than null.
		String pacAdmins = com.platform.gui.framework.GuiHelper.getInstance().getConfigValue(PAC_ADMINS);
		if (pacAdmins == null) {
			return "";
		}
		return pacAdmins;
	}
}
