package com.platform.gui.pac.util;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericHelper {
	
	/**
	 * Matches the first unsigned run of digits, with an optional fraction, e.g. "12.5 GB" gives
	 * 12.5; a minus sign is ignored.
	 */
	private static Pattern numPattern = Pattern.compile("\\d+\\.{0,1}\\d*", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Get numeric value from string.
	 * @param str A string that needed to pick off numeric.
	 * @return The value of numeric (Double precision).
	 */
	public static double getNumericValue(String str) {
		// Null input, or input with no digits, gives 0.0.
		if (str == null) {
			return 0.0;
		}
		Matcher matcher = numPattern.matcher(str);
		String value = null;
		double retVal = 0.0;
		if (matcher.find()) {
			value = matcher.group();
			try {
				retVal = Double.valueOf(value);
			} catch (Exception ex) {
				return retVal;
			}
		}
		return retVal;
	}
	
	/**
	 * Format number.
	 * @param num Input number.
	 * @param format Convert format.
	 * @return The format string of input number.
	 */
	public static String formatDecimal(double num, String format) {
		DecimalFormat decFormat = new DecimalFormat(format);		
		return decFormat.format(num);
	}
}
