package com.platform.gui.widget.datatable.preference.exception;

/**
 * A data table preference could not be read or saved (e.g. an invalid table id).
 */
public class PreferenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public PreferenceException(String message) {
		super(message);
	}

	public PreferenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
