/*
 * Checked exception that carries only a message, for failures in application logic.
 */
package com.platform.gui.pac.exception;

public class LogicException extends Exception {
	private static final long serialVersionUID = -3809511108619449859L;
	public LogicException(String message){
		super(message);
	}
}
