// Stand-in for the common utilities library of the alert rule engine client: its constants.
package com.ibm.cf.commonUtils;

public class CFUtilsConstants {

	/** How a query compares a text field with the value asked for. */
	public enum CompareOp {
		EQUALS, LIKE, LIKE_IGNORE_CASE;

		/** Whether value passes against pattern; the LIKE forms take % and _ as wildcards, a pattern without any as "contains". */
		public boolean matches(String value, String pattern) {
			if (pattern == null) {
				return true;
			}
			if (value == null) {
				return false;
			}
			if (this == EQUALS) {
				return value.equals(pattern);
			}
			String v = this == LIKE_IGNORE_CASE ? value.toLowerCase() : value;
			String p = this == LIKE_IGNORE_CASE ? pattern.toLowerCase() : pattern;
			if (p.indexOf('%') < 0 && p.indexOf('_') < 0) {
				return v.contains(p);
			}
			StringBuilder re = new StringBuilder();
			for (char c : p.toCharArray()) {
				if (c == '%') re.append(".*");
				else if (c == '_') re.append('.');
				else re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			}
			return v.matches(re.toString());
		}
	}
}
