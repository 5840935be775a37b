package com.platform.gui.framework.license.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.GuiHelper;

/**
 * Helpers of the licence compliance (usage) code: the edition, configuration files of KEY=VALUE
 * lines, dates.
 */
public class LicenseComplianceUtil {

	private LicenseComplianceUtil() {
	}

	/**
	 * Whether this is the community edition of the suite (pmc.conf LSF_SUITE_EDITION "CE" or a
	 * name with "Community"), whose concurrent sessions are limited.
	 */
	public static boolean isCEEdition() {
		String edition = GuiHelper.getInstance().getConfigValue("LSF_SUITE_EDITION");
		if (edition == null) {
			return false;
		}
		edition = edition.trim();
		return "CE".equalsIgnoreCase(edition) || edition.toLowerCase().contains("community");
	}

	/**
	 * Sets KEY=value in the file: the first line of that key is replaced, else the line is
	 * added; the file is made when missing.
	 */
	public static synchronized void savePropertyValue(String key, String value, String file)
			throws IOException {
		File f = new CWESafeFile(file);
		List<String> lines = f.isFile() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)
				: new ArrayList<String>();
		String newLine = key + "=" + (value == null ? "" : value);
		boolean found = false;
		for (int i = 0; i < lines.size(); i++) {
			String l = lines.get(i).trim();
			if (!l.startsWith("#") && (l.startsWith(key + "=") || l.startsWith(key + " ")
					&& l.substring(key.length()).trim().startsWith("="))) {
				lines.set(i, newLine);
				found = true;
				break;
			}
		}
		if (!found) {
			lines.add(newLine);
		}
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
	}

	/** The length of the current (GMT) year in milliseconds. */
	public static long getCurrentYearGMT() {
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		int days = c.isLeapYear(c.get(Calendar.YEAR)) ? 366 : 365;
		return days * 24L * 3600L * 1000L;
	}

	/** The day of that time as yyyyMMdd. */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
	}
}
