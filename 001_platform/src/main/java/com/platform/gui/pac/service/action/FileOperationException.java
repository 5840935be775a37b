package com.platform.gui.pac.service.action;

/**
 * Throws this exception when failed to do file operations in spooler directory.
 *
 */
public class FileOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an <code>FileOperationException</code> with the specified
	 * detail message.
	 * 
	 * @param s
	 *            the detail message.
	 */
	public FileOperationException(String s) {
		super(s);
	}

}
