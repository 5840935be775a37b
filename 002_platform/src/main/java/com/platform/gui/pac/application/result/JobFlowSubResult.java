package com.platform.gui.pac.application.result;

import org.dom4j.Element;

/**
 * Jobflow submit result from service
 *
 */
public class JobFlowSubResult extends ApplicationResult {

	private static final long serialVersionUID = -6613545111832179584L;
	/**
	 * The type of this result: <code>jobflow-submit</code>.
	 */
	public static final String TYPE = "jobflow-submit";

	/**
	 * The jobflow type
	 */
	protected String type;

	/**
	 * The job id
	 */
	protected String id;

	/**
	 * Create object
	 *
	 * @param elem
	 */
	public JobFlowSubResult(Element elem) {
		this.id = elem.valueOf("@id");
		this.type = elem.valueOf("@type");
	}

	/**
	 * Get the jobflow type
	 *
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * get the job id
	 *
	 * @return
	 */
	public String getId() {
		return id;
	}
}
