/*
 * Checked exception for service failures whose getMessage falls back to the cause's message and
 * strips IllegalArgumentException class-name prefixes.
 */
package com.platform.gui.ppm.common.exception;

public class PPMServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PPMServiceException()
	{
		super();
	}
	
	public PPMServiceException(String message)
	{
		super(message);
	}
	
	public PPMServiceException(Exception e)
	{
		super(e);
	}
	
	@Override
	public String getMessage()
	{
		String msg = super.getMessage();
		
		// The fallback applies only when no message was set but a cause exists, as after initCause
		// on a no-argument instance.
		if ((msg == null) && (getCause() != null)) {
			msg = getCause().getMessage();
		}
		if (msg != null) {
			// Removes each "java.lang.IllegalArgumentException:" occurrence, so new
			// PPMServiceException(new IllegalArgumentException("bad id")) reports " bad id",
			// keeping the leading space.
			msg = msg.replaceAll(IllegalArgumentException.class.getName() + ":", "");
		}
		return msg;
	}
}
