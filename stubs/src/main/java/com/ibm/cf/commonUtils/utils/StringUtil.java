// Stand-in for the common utilities library of the alert rule engine client: text helpers.
package com.ibm.cf.commonUtils.utils;

public class StringUtil {

	/** Whether the text is null, empty or only blanks. */
	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}
}
