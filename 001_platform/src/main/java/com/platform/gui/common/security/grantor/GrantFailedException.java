/*
 * Checked exception a grantor throws when it cannot grant; AuthorityGrantorManager logs it and
 * carries on with the remaining grantors.
 */
package com.platform.gui.common.security.grantor;

public class GrantFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public GrantFailedException() {
		super();
	}

	public GrantFailedException(String message) {
		super(message);
	}

	public GrantFailedException(Throwable cause) {
		super(cause);
	}

	public GrantFailedException(String message, Throwable cause) {
		super(message, cause);
	}

}
