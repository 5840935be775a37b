/*
 * Holds success and failure message lists as a JAXB root element named TableMessage; each getter
 * creates an empty list on first access so callers can add without a null check, and a null passed
 * to a setter is replaced on the next get.
 */
package com.platform.gui.common.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class includes the success and failure message of all nested beans.
 * 
 */
@XmlRootElement(name = "TableMessage")
public class TableMessage {
	private List<String> success;
	private List<String> failure;

	public List<String> getSuccess() {
		if (null == success) {
			success = new ArrayList<String>();
		}
		return success;
	}

	public List<String> getFailure() {
		if (null == failure) {
			failure = new ArrayList<String>();
		}
		return failure;
	}

	public void setSuccess(List<String> success) {
		this.success = success;
	}

	public void setFailure(List<String> failure) {
		this.failure = failure;
	}
}
