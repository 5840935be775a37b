package com.platform.gui.pac.service.util;

public class FileUtil {
	/**
	 * According to the specified form of transmission value
	 * @param value - The raw value to be converted
	 * @param formatType
	 * @return Converted value.
	 */
	public static String formatSize(long value, String formatType) {
		int tmp = 0;
		if(value >= 1024l){
			tmp = (int) (value / 1024);
		}else if ((int) value == 0) {
			return "0";
		}else{
			tmp = 1;
		}
		String ret = String.valueOf(tmp);
		// Number of separators to insert, one per full group of three digits past the first, e.g.
		// 1234567 gives 2 and "1,234,567".
		int len = (int) Math.ceil(ret.length() / 3.0f) - 1;
		if (formatType != null && formatType.equals("*")) {
			while (len-- > 0) {
				ret = ret.replaceFirst("^(-?\\d+)(\\d{3})", "$1*$2");//Replace the first
			}
		} else {
			while (len-- > 0) {
				ret = ret.replaceFirst("^(-?\\d+)(\\d{3})", "$1,$2");//Replace the first
			}
		}
		return ret;
	}
}
