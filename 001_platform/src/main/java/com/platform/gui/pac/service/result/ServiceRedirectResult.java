package com.platform.gui.pac.service.result;

import org.dom4j.Element;

/**
 * The service redirect result which comes from the service result.
 * 
 */
public class ServiceRedirectResult extends ServiceResult {
	private static final long serialVersionUID = -6630069084700683351L;
	/**
	 * Element name "service"; no fields beyond id and redirect.
	 */
	public static final String TYPE = "service";

	/**
	 * Parse the service redirect result from xml segment
	 */
	public ServiceRedirectResult(Element elem) {
		// Only the base id and redirect attributes are read.
		super(elem);
	}
}
