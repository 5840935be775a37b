/*
 * Stand-in for the ParseException of the outside JSON/XML bean (de)serialiser API ("juno"):
 * input could not be parsed into the asked type.
 */
package com.ibm.juno.core.parser;

public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
