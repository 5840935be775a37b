package com.platform.gui.pac.application.exception;

/**
 * This exception is thrown while there is any erros happened in ADF,
 * such as the ADF has grammar error, or some nessesary elements
 * to be missed. 
 */

public class ADFParseException extends Exception {
	
	private static final long serialVersionUID = 3429476931835530851L;

	/**
	 * Wraps the underlying cause so ADF parse failures surface as one checked type.
	 */
	public ADFParseException(Throwable throwable){
		super(throwable);
	}
	
	public ADFParseException(String mesg,Throwable throwable){
		super(mesg,throwable);
	}

}
