/*
 * A checked exception that carries an error code, optional message arguments, a message and a
 * root-cause throwable, all kept in its own fields; every constructor calls the no-argument
 * superclass constructor. The fields can be set through the constructors or changed later through
 * the setters. getMessage returns the stored message field. Each printStackTrace overload prints
 * this exception's trace and then the root cause's trace to the same destination.
 */
package com.platform.gui.pac.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class GuiException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Root cause kept in this field; the printStackTrace overloads below print it after this
	 * exception's own trace.
	 */
	protected Throwable rootCause = null;
    protected String errorCode = null;
    protected Object[] args = null;
    protected String message = null;

    public GuiException() {
        super();
    }

    public GuiException(String errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public GuiException (String errorCode, String message) {
    	super();
		this.message = message;
        this.errorCode = errorCode;
    }

    /**
     * The args array is cloned, so later changes to the caller's array do not reach this
     * exception; it must not be null, since clone is called on it.
     */
    public GuiException(String errorCode, String message, Object[] args) {
    	super();
    	setObjectEmpty();
        this.errorCode = errorCode;
        this.message = message;
        this.args = args.clone();
    }

    /**
     * Resets all four fields to null; constructors call it before assigning their own values.
     */
    private void setObjectEmpty() {
    	this.rootCause = null;
        this.errorCode = null;
        this.args = null;
        this.message = null;
	}

	public GuiException(String errorCode, String message, Object[] args, Throwable cause) {
    	super();
    	setObjectEmpty();
        this.errorCode = errorCode;
        this.message = message;
        this.args = args.clone();
        this.rootCause = cause;
    }

    public GuiException (String errorCode, String message, Throwable cause) {
    	super();
    	this.rootCause = null;
        this.errorCode = null;
        this.args = null;
    	this.message = null;
		this.message = message;
        this.errorCode = errorCode;
        this.rootCause = cause;
    }

    public GuiException (String errorCode, Throwable cause) {
		super();
		this.rootCause = null;
        this.errorCode = null;
        this.args = null;
        this.message = null;
		this.errorCode = errorCode;
		this.rootCause = cause;
	}

	public GuiException (Throwable cause) {
		super();
		this.rootCause = null;
        this.errorCode = null;
        this.args = null;
        this.message = null;
		this.rootCause = cause;
	}

	/**
     * Fill in the key of this exception
     *
     * @param key of Exception
     */
    public void setErrorCode(String key) {
        this.errorCode = key;
    }

    /**
     * Get the key of this exception
     *
     * @return key of Exception
     */
    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * Fill in the args of this exception
     *
     * @param args of Exception
     */
    public void setArgs(Object[] args) {
        // Stores a clone, as the constructors do; a null array throws NullPointerException.
        this.args = args.clone();
    }

    /**
     * Get the args of this exception
     *
     * @return arg[] of Exception
     */
    public Object[] getArgs() {
        // Returns the stored array itself, so changes a caller makes to it change this exception's
        // args.
        return this.args;
    }

    /**
     * Fill in the root of this exception
     *
     * @param anException of Exception
     */
    public void setRootCause(Throwable anException) {
        this.rootCause = anException;
    }

    /**
     * Get the root of this exception
     *
     * @return root of Exception
     */
    public Throwable getRootCause() {
        return this.rootCause;
    }

    public void printStackTrace() {
        super.printStackTrace();
        // The root cause's trace is printed only when one has been set.
        if (this.rootCause != null) {
            this.rootCause.printStackTrace();
        }
    }

    public void printStackTrace(PrintStream outStream) {
        super.printStackTrace(outStream);
        if (this.rootCause != null) {
            this.rootCause.printStackTrace(outStream);
        }
    }

    public void printStackTrace(PrintWriter writer) {
        super.printStackTrace(writer);
        if (this.getRootCause() != null) {
            this.getRootCause().printStackTrace(writer);
        }
    }
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Overrides Throwable's getMessage to return the message field, which stays null unless a
	 * constructor taking a message or setMessage filled it.
	 */
	public String getMessage() {
		return this.message;
	}
}
