/*
 * Returns the first substring of str that matches regex, or an empty string when nothing matches;
 * the pattern is compiled again on every call.
 */
package com.platform.gui.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	public static String getSubStringByRegex(String str, String regex) {
		StringBuffer sbuffer = new StringBuffer();
		Pattern p = Pattern.compile(regex);
		Matcher match = p.matcher(str);
		if (match.find()) {
			sbuffer.append(match.group());
		}
		return sbuffer.toString();
	}
}
