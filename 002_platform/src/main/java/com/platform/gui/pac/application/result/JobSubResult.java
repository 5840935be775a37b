package com.platform.gui.pac.application.result;

import org.dom4j.Element;

/**
 * Job submit result from service
 * 
 * 
 */
public class JobSubResult extends ApplicationResult {
	private static final long serialVersionUID = 553234695703516359L;

	/**
	 * The type of this result: <code>job-submit</code>.
	 */
	public static final String TYPE = "job-submit";

	/**
	 * The job type
	 */
	protected String type;

	/**
	 * The job id
	 */
	protected String id;
	
	/**
	 * The job vnc-sid
	 */
	protected String vncSid;

	/**
	 * Create object
	 * 
	 * @param elem
	 */
	public JobSubResult(Element elem) {
		this.id = elem.valueOf("@id");
		this.type = elem.valueOf("@type");
		this.vncSid = elem.valueOf("@vnc-sid");

	}

	/**
	 * Get the job type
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

	/**
	 * get the job vncSid
	 * 
	 * @return
	 */
	public String getVncSid() {
		return vncSid;
	}
}
