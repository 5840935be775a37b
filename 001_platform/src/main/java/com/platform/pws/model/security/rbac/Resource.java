package com.platform.pws.model.security.rbac;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * A resource a permission applies to.
 */
@XmlRootElement(name = "resource")
public class Resource {

	@XmlAttribute(name = "name")
	private String name;
	@XmlElement(name = "description")
	private String description;

	@XmlTransient
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlTransient
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
