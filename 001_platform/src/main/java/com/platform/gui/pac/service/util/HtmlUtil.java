package com.platform.gui.pac.service.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * HTML helpers of the service pages.
 */
public class HtmlUtil {

	/** The text with the HTML special characters escaped, so that it shows as typed. */
	public static String encodeHtml(String text) {
		return text == null ? null : StringEscapeUtils.escapeHtml(text);
	}
}
