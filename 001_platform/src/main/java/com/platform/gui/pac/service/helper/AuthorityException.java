package com.platform.gui.pac.service.helper;

/**
 * The user may not reach a service, spooler or file (ActionHelper's authority check).
 */
public class AuthorityException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthorityException(String message) {
		super(message);
	}

	public AuthorityException(String message, Throwable cause) {
		super(message, cause);
	}
}
