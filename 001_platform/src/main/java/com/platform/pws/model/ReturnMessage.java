package com.platform.pws.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Body of a successful web-service call that answers with a message only.
 */
@XmlRootElement(name = "message")
public class ReturnMessage {

	private String message;

	public ReturnMessage() {
	}

	public ReturnMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
