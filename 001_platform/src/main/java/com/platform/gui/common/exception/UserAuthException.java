/*
 * Illegal-access GUI exception; the message stays null, and args are cloned, so they must be
 * non-null.
 */
package com.platform.gui.common.exception;

public class UserAuthException extends GuiException {

	private static final long serialVersionUID = 1L;
	public static final String ILLEGAL_ACCESS = "message.illegalAccess";
	public UserAuthException(){
		super(ILLEGAL_ACCESS);
	}
	
	public UserAuthException(Object[] args){
		super(ILLEGAL_ACCESS,null, args);
	}

	/**
	 * Lets callers use another key with the same handling.
	 */
	public UserAuthException(String errcode,Object[] args){
		super(errcode,null, args);
	}
}
