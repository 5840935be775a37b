/*
 * Checked exception that carries a message, an underlying cause, or both; IActionPlugin's methods
 * declare it for their failures.
 */
package com.platform.gui.pac.service.action;

public class ActionEvalException extends Exception {

	private static final long serialVersionUID = 4951867042797850395L;

	public ActionEvalException(String msg, Throwable e) {
		super(msg, e);
	}

	public ActionEvalException(String msg) {
		super(msg);
	}

	public ActionEvalException(Throwable t) {
		super(t);
	}

}
