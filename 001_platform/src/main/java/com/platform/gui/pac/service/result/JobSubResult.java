package com.platform.gui.pac.service.result;

import org.dom4j.Element;

/**
 * Job submit result parsed from result XML
 * 
 */
public class JobSubResult extends JobServiceResult {

	private static final long serialVersionUID = 553234695703516359L;
	/**
	 * Both the name and the alias map to this class in ServiceResultFactory.
	 */
	public static final String TYPE = "job-submit";
	public static final String TYPE_ALIAS = "job-details";
	protected String type;
	protected String jobName;

	/**
	 * Parse the job service result from xml segment
	 * 
	 */
	public JobSubResult(Element elem) {
		super(elem);
		// The type attribute is stored separately from the element name that selected this class.
		this.type = elem.valueOf("@type");
		// An absent attribute yields an empty string.
		jobName = elem.valueOf("@jobName");
	}

	public String getType() {
		return type;
	}

	public String getJobName() {
		return jobName;
	}
}
