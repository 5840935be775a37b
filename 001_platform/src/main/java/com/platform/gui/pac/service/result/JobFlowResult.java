/*
 * Job flow submit result built from a result element; it adds the element's type attribute to the
 * id and redirect that ServiceResult reads.
 */
package com.platform.gui.pac.service.result;

import org.dom4j.Element;

public class JobFlowResult extends ServiceResult {
	private static final long serialVersionUID = 1L;
	public static final String TYPE = "jobflow-submit";
	public static final String TYPE_ALIAS = "flow-details";
	protected String type;

	/**
	 * Parse the job flow service result from xml segment
	 */
	public JobFlowResult(Element elem) {
		super(elem);
		this.type = elem.valueOf("@type");
	}

	public String getType() {
		return type;
	}
}
