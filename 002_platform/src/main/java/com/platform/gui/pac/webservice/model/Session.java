package com.platform.gui.pac.webservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A user session of the web services.
 */
@XmlRootElement(name = "Session")
public class Session {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
