/*
 * Stand-in for the SerializeException of the outside JSON/XML bean (de)serialiser API ("juno"):
 * an object could not be serialised.
 */
package com.ibm.juno.core.serializer;

public class SerializeException extends Exception {

	private static final long serialVersionUID = 1L;

	public SerializeException(String message, Throwable cause) {
		super(message, cause);
	}
}
