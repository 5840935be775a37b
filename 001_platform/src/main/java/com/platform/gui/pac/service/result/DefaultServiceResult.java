package com.platform.gui.pac.service.result;

import org.dom4j.Element;

/**
 * The service result object used when no result tag is found in result file.
 * 
 */
public class DefaultServiceResult extends ServiceResult {

	/**
	 * Adds no fields, so the version stays fixed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Parse service result out of result segment.
	 */
	public DefaultServiceResult(Element elem) {
		// Reads id and redirect from the element like any other result.
		super(elem);
	}

	/**
	 * The constructor which does nothing.
	 */
	public DefaultServiceResult() {
		// Leaves id null and redirect unset; callers must handle null getters.
		super();
	}
}
