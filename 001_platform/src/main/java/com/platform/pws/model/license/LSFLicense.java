package com.platform.pws.model.license;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Licence answer of the cluster.
 */
@XmlRootElement(name = "license")
public class LSFLicense {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
