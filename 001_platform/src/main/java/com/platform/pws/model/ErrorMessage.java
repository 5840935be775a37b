package com.platform.pws.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Body of a failed web-service call: the message telling what went wrong.
 */
@XmlRootElement(name = "error")
public class ErrorMessage {

	private String message;

	public ErrorMessage() {
	}

	public ErrorMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
