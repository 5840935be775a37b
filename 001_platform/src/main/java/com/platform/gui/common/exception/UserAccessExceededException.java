/*
 * GUI exception with a fixed key for exceeded user access.
 */
package com.platform.gui.common.exception;

public class UserAccessExceededException extends GuiException {

	private static final long serialVersionUID = 1L;

	public UserAccessExceededException()
	{
		super("guiException.userAccessExceed");
	}
}
