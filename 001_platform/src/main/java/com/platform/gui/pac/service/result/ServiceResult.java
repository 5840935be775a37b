package com.platform.gui.pac.service.result;

import java.io.Serializable;

import org.dom4j.Element;

/**
 * the base class of all the results for services. All the service results will be defined here as the base class.
 * 
 */
public class ServiceResult implements Serializable {
	private static final long serialVersionUID = 1084268770183556612L;
	/**
	 * Null only when built with the no-arg constructor; parsed results hold a string, possibly
	 * empty.
	 */
	protected String id = null;
	protected String redirect;

	/**
	 * Parse service result out of result segment.
	 * 
	 */
	public ServiceResult(Element elem) {
		super();
		// valueOf returns an empty string when the attribute is missing, so handlers that test id
		// for null still run on an empty id.
		id = elem.valueOf("@id");
		redirect = elem.valueOf("@redirect");
	}

	/**
	 * The constructor which does nothing.
	 */
	public ServiceResult() {
		// do nothing
	}

	public String getId() {
		return id;
	}

	public String getRedirect() {
		return redirect;
	}
}
