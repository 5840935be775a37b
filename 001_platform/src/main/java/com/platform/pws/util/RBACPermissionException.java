/*
 * Checked exception that only carries a text message.
 */
package com.platform.pws.util;

public class RBACPermissionException extends Exception{

	private static final long serialVersionUID = 1L;

	public RBACPermissionException(String msg){
		super(msg);
	}
}
