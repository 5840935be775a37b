package com.platform.gui.pac.webservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The number of a user's jobs in one status.
 */
@XmlRootElement(name = "JobStatusCount")
public class JobStatusCount {

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
