package com.platform.gui.pac.service.result;

import org.dom4j.Element;

/**
 * Job group submit result parsed from result XML
 * 
 */
public class JobGroupSubResult extends JobServiceResult {
	/**
	 * Changing this id breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = -2574138087594555911L;
	public static final String TYPE = "jobgroup-submit";
	protected String groupName;

	/**
	 * Parse the job group service result from xml segment
	 */
	public JobGroupSubResult(Element elem) {
		super(elem);
		// An absent groupName attribute yields an empty string.
		groupName = elem.valueOf("@groupName");
	}

	public String getGroupName() {
		return groupName;
	}
}
