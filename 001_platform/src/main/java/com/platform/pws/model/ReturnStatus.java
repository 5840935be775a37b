package com.platform.pws.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Outcome of a native call: a status code (0 for success) and its message.
 */
@XmlRootElement(name = "returnStatus")
public class ReturnStatus {

	private int statusCode;
	private String message;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
