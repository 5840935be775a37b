package com.platform.gui.pac.service.result;

import org.dom4j.Element;

/**
 * The base class of the result which is the result of a LSF job submit.
 * 
 */
public class JobServiceResult extends ServiceResult {
	private static final long serialVersionUID = 6179238205240671530L;
	/**
	 * Kept as the raw attribute text; JobMonitorUtil treats only "true" (after trimming) as held.
	 */
	protected String bsubHold;

	/**
	 * Parse the job service result from xml segment
	 * 
	 */
	public JobServiceResult(Element elem) {
		super(elem);
		// An absent attribute yields an empty string, which counts as not held.
		bsubHold = elem.valueOf("@bsubHold");
	}

	public String getBsubHold() {
		return bsubHold;
	}
}
