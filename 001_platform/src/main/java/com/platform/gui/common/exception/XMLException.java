/*
 * Collects a list of error strings, a list of child exceptions forming a tree, and one error
 * message kept apart from Throwable's detail message. Both lists start empty in every constructor
 * and grow through the add methods.
 */
package com.platform.gui.common.exception;

import java.util.Vector;

public class XMLException extends Exception {
 	
	private static final long serialVersionUID = 1L;
	Vector<String> errors;
	Vector<XMLException> children;
	String error;
	
	public XMLException () {
		errors = new Vector<String>();
		children = new Vector<XMLException>();
		error = null;
	}
	
	/**
	 * This constructor wraps the given cause and starts with empty error and child lists.
	 */
	public XMLException(Throwable cause) {
		super(cause);
		errors = new Vector<String>();
		children = new Vector<XMLException>();
	}
	
	public XMLException (String error) {
		errors = new Vector<String>();
		children = new Vector<XMLException>();
		this.error=error;
	}
	
	public int getNumberOfErrors() {
		return errors.size();
	}
	
	public void addError(String error) {
		errors.addElement(error);
	}
	
	/**
	 * The live vector is returned, so additions made through it count in getNumberOfErrors.
	 */
	public Vector<String> getErrors() {
		return errors;
	}
	
	public void addChild(XMLException child) {
		children.addElement(child);
	}
	
	public Vector<XMLException> getChildren() {
		return children;
	}
	
	public int getNumberOfChildren() {
		return children.size();
	}
	
	public String getErrorMessage() {
		return error;
	}
	
	public void setErrorMessage(String error) {
		this.error=error;
	}

}
