package com.platform.gui.framework.navigation.parser;

/**
 * Checks of the identifiers the page definitions use.
 */
public class ParserUtil {

	private ParserUtil() {
	}

	/** Whether a data table id is made of letters, digits and underscores only (and not empty). */
	public static boolean validateDataTableID(String id) {
		return id != null && id.matches("[A-Za-z0-9_]+");
	}
}
