/*
 * Spooler redirect result for a go-to-spooler element; it keeps the element's uri attribute
 * alongside the id and redirect that ServiceResult reads.
 */
package com.platform.gui.pac.service.result;

import org.dom4j.Element;

public class SpoolerRedirectResult extends ServiceResult {
	
	private static final long serialVersionUID = 1L;
	public static final String TYPE  = "go-to-spooler";
	protected String  uri;
	
	
	/**
	 * Parse the service redirect result from xml segment
	 * 
	 */
	
	public SpoolerRedirectResult(Element elem){
		super(elem);
		this.uri=elem.valueOf("@uri");
	}
	
	public String getUri(){
		return uri;
	}

	
	
}
