package com.platform.gui.pac.service.helper;

/**
 * The services of service.xml could not be read (NavigatorHelper).
 */
public class NavigatorException extends Exception {

	private static final long serialVersionUID = 1L;

	public NavigatorException(String message) {
		super(message);
	}

	public NavigatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
