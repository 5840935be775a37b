package com.platform.gui.pac.pacwebservice.clientwebservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A host that holds data for the internal web services.
 */
@XmlRootElement(name = "DataHost")
public class DataHost {
	private String name;
	private String type;
	private String path;
	private String location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
