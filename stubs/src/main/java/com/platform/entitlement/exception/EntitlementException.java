/*
 * Stand-in for the outside licence library (com.platform.entitlement): the exception its checks
 * throw. The stand-in's checks always throw it.
 */
package com.platform.entitlement.exception;

public class EntitlementException extends Exception {

	private static final long serialVersionUID = 1L;

	public EntitlementException(String message) {
		super(message);
	}
}
