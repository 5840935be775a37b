package com.platform.gui.framework.security.loader;

/**
 * Loading users, groups or their roles from their source failed.
 */
public class LoadException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoadException(String message) {
		super(message);
	}

	public LoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
