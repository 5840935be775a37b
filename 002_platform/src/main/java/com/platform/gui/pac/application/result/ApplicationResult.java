/*
 * Common serializable base type that ApplicationResultFactory returns for each parsed service
 * result.
 */
package com.platform.gui.pac.application.result;

import java.io.Serializable;

/**
 * A apps service action result
 * 
 */
public class ApplicationResult implements Serializable {
	private static final long serialVersionUID = 1084268770183556612L;
	
	public ApplicationResult(){
		super();
	}
}
