/*
 * Holds a GUI error as an error code, an optional message, an argument array and a root cause,
 * each set by the matching constructor or setter and otherwise null. The root cause lives in its
 * own field rather than in Throwable's cause, so the printStackTrace overrides print it after this
 * exception's trace. getMessage is overridden to return the message field.
 */
package com.platform.gui.common.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class GuiException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Never passed to the superclass, so Throwable's getCause stays null unless initCause is used,
	 * and only these printStackTrace overrides show the cause.
	 */
	protected Throwable rootCause;
	protected String errorCode;
	protected Object[] args;
	/**
	 * Throwable's own detail message stays null because every constructor uses the no-argument
	 * super constructor, so this field is what getMessage reports.
	 */
	protected String message;

	public GuiException() 
	{
		this.rootCause = null;
		this.errorCode = null;
		this.args = null;
		this.message = null;		
	}

	public GuiException(String errorCode) 
	{
		this.rootCause = null;
		this.errorCode = null;
		this.args = null;
		this.message = null;
		this.errorCode = errorCode;
	}

	public GuiException(String errorCode, String message) 
	{
		this.rootCause = null;
		this.errorCode = null;
		this.args = null;
		this.message = null;
		this.message = message;
		this.errorCode = errorCode;
	}

	public GuiException(String errorCode, String[] args) 
	{
		setObjectEmpty();
		this.errorCode = errorCode;
		// Stores a copy, so later edits to the caller's array do not change this exception.
		this.args = (Object[]) args.clone();
	}

	public GuiException(String errorCode, String message,
			Object[] args) 
	{
		setObjectEmpty();
		this.errorCode = errorCode;
		this.message = message;
		this.args = args.clone();
	}

	/**
	 * Clears all four fields; constructors call it before assigning only the fields they receive.
	 */
	private void setObjectEmpty()
	{
		this.rootCause = null;
		this.errorCode = null;
		this.args = null;
		this.message = null;		
	}
	
	public GuiException(String errorCode, String message, Object[] args, Throwable rootCause) 
	{
		setObjectEmpty();
		this.errorCode = errorCode;
		this.message = message;
		this.args = args.clone();
		this.rootCause = rootCause;
	}

	public GuiException(String errorCode, String message, Throwable rootCause) 
	{
		this.rootCause = null;
		this.errorCode = null;
		this.args = null;
		this.message = null;
		this.message = message;
		this.errorCode = errorCode;
		this.rootCause = rootCause;
	}

	public GuiException(String errorCode, Throwable rootCause) 
	{
		this.rootCause = null;
		this.errorCode = null;
		this.args = null;
		this.message = null;
		this.errorCode = errorCode;
		this.rootCause = rootCause;
	}

	public GuiException(Throwable rootCause) 
	{
		this.rootCause = null;
		this.errorCode = null;
		this.args = null;
		this.message = null;
		this.rootCause = rootCause;
	}

	public void setErrorCode(String key) 
	{
		this.errorCode = key;
	}

	public String getErrorCode() 
	{
		return errorCode;
	}

	public void setArgs(Object[] args) 
	{
		this.args = args.clone();
	}

	public Object[] getArgs() 
	{
		// Returns the stored array itself, so edits by the caller change what this exception
		// holds.
		return args;
	}

	public void setRootCause(Throwable anException) 
	{
		rootCause = anException;
	}

	public Throwable getRootCause() 
	{
		return rootCause;
	}

	/**
	 * The first block's header line shows the message field via getMessage; the root cause's full
	 * trace follows as a separate block.
	 */
	public void printStackTrace() 
	{
		super.printStackTrace();
		if (rootCause != null) 
		{
			rootCause.printStackTrace();
		}
	}

	public void printStackTrace(PrintStream ps) 
	{
		super.printStackTrace(ps);
		if (rootCause != null) 
		{
			rootCause.printStackTrace(ps);
		}
	}

	public void printStackTrace(PrintWriter writer) 
	{
		super.printStackTrace(writer);
		if (getRootCause() != null) 
		{
			getRootCause().printStackTrace(writer);
		}
	}
	
	public void setMessage(String message) 
	{
		this.message = message;
	}
	
	public String getMessage() 
	{
		return message;
	}	
}
