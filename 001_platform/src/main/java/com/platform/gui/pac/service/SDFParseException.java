/*
 * Checked exception that wraps a failure to load or parse services.xml, as thrown by
 * ServiceHelper.getAgent.
 */
package com.platform.gui.pac.service;

public class SDFParseException extends Exception {

	private static final long serialVersionUID = 3429476931835530851L;

	public SDFParseException(Throwable cause) {
		super(cause);
	}
	
	public SDFParseException( String message, Throwable cause)
	{
		super( message, cause);
	}

}
