/*
 * Checked exception raised when a spooler repository file cannot be read, as getISpoolerInfo does
 * on any read failure.
 */
package com.platform.gui.pac.service.spooler;

/**
 * spooler信息异常类
 *
 *
 */
public class SpoolerInfoException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public SpoolerInfoException() {
		super();
	}

	public SpoolerInfoException(String message) {
		super(message);
	}
	
	public SpoolerInfoException(String message, Throwable cause) {
		super(message, cause);
	}
}
