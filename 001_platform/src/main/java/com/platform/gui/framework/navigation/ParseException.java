package com.platform.gui.framework.navigation;

/**
 * The navigation definition of the main page could not be read.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
