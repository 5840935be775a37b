package com.platform.gui.framework.security.sync;

/**
 * Synchronizing the users, groups or resources with the database failed.
 */
public class SynchronizeException extends Exception {

	private static final long serialVersionUID = 1L;

	public SynchronizeException(String message) {
		super(message);
	}

	public SynchronizeException(String message, Throwable cause) {
		super(message, cause);
	}
}
