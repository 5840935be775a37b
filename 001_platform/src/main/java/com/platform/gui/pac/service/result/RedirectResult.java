/*
 * Redirect result built from a result element; it keeps the element's url attribute alongside the
 * id and redirect that ServiceResult reads.
 */
package com.platform.gui.pac.service.result;

import org.dom4j.Element;

public class RedirectResult extends ServiceResult {

	private static final long serialVersionUID = 1262227632306876762L;
	public static final String TYPE = "redirect";
	protected String url = null;

	/**
	 * Parse the service redirect result from xml segment
	 * 
	 */
	public RedirectResult(Element elem) {
		super(elem);
		this.url = elem.valueOf("@url");
	}

	public String getUrl() {
		return url;
	}
}
