package com.platform.gui.common.exception;

/**
 * An exception of the GUI whose message is a key of the message bundle (the error code), with the
 * arguments of that message.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	private Object[] args;

	public BaseException() {
		super();
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	/** key: the key of the message, which is also the error code. */
	public BaseException(String key) {
		super(key);
		this.errorCode = key;
	}

	public BaseException(String key, Throwable cause) {
		super(key, cause);
		this.errorCode = key;
	}

	public BaseException(String key, Object[] args, Throwable cause) {
		super(key, cause);
		this.errorCode = key;
		this.args = args;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public Object[] getArgs() {
		return args;
	}
}
