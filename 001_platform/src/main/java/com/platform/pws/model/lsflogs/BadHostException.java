/*
 * Checked exception that carries only a message string.
 */
package com.platform.pws.model.lsflogs;

public class BadHostException extends Exception {

	public BadHostException(String msg) {
		super(msg);
	}
}
