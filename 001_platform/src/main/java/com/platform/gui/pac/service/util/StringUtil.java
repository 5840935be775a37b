package com.platform.gui.pac.service.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers of the service pages: option values that name variables, and ";" lists of
 * directories.
 */
public class StringUtil {

	private static final Pattern EL = Pattern.compile(".*\\$\\{\\w+\\}.*", Pattern.DOTALL);
	private static final Pattern EV = Pattern.compile(".*\\$\\w+.*", Pattern.DOTALL);
	private static final String SPLIT_STRING = ";";

	/** Whether the value holds a "${NAME}" variable. */
	public static boolean isEL(String value) {
		return value != null && EL.matcher(value).matches();
	}

	/** Whether the value holds a "$NAME" variable. */
	public static boolean isEV(String value) {
		return value != null && EV.matcher(value).matches();
	}

	/** The directories of a ";" list, each ending with "/". */
	public static List<String> splitString(String s) {
		List<String> list = new ArrayList<String>();
		for (String o : s.split(SPLIT_STRING)) {
			if (o.isEmpty()) {
				continue;
			}
			list.add(o.endsWith("/") ? o : o + "/");
		}
		return list;
	}
}
