/*
 * Stand-in for the outside JSON library org.apache.commons.json (served by no registry): the error
 * of reading or writing JSON.
 */
package org.apache.commons.json;

public class JSONException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}

	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
