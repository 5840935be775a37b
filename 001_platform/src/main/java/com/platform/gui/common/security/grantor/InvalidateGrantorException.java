/*
 * Checked exception for a grantor class that cannot be loaded or instantiated; unlike
 * GrantFailedException, it propagates out of AuthorityGrantorManager.grant.
 */
package com.platform.gui.common.security.grantor;

public class InvalidateGrantorException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidateGrantorException() {
		super();
	}

	public InvalidateGrantorException(String message) {
		super(message);
	}

	public InvalidateGrantorException(Throwable cause) {
		super(cause);
	}

	public InvalidateGrantorException(String message, Throwable cause) {
		super(message, cause);
	}

}
