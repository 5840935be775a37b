package com.platform.gui.pac.exception;

/**
 * <p>
 * The LSFException class is used to represent an exception from executing
 * LSF commands.
 */
public class LSFException extends Exception {
	// static strings
	final static String INVALID_ARG = "Invalid argument";

	/**
	 * Creates a new LSFException object based on errors string
	 * 
	 * @param e
	 *            errors from execution of LSF commands
	 */	
    public LSFException(String e) {
	super(e);
    } 
}
