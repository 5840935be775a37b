package com.platform.gui.pac.category.exception;

/**
 * The category (folders, templates, flow definitions) cannot be read or brought up to date.
 */
public class CategoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public CategoryException(String message) {
		super(message);
	}

	public CategoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
