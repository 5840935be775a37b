/*
 * Stand-in for the SerializeException of the outside JSON/XML bean (de)serialiser API ("juno"):
 * an object could not be serialised. Unchecked, like the JSONException of the JSON stand-in, so the
 * callers that catch it around JSONUtil's conversions compile.
 */
package com.ibm.juno.core.serializer;

public class SerializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SerializeException(String message, Throwable cause) {
		super(message, cause);
	}
}
