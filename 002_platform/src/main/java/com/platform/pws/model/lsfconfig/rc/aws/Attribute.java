package com.platform.pws.model.lsfconfig.rc.aws;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * One attribute a host template offers: its name, type (Boolean, Numeric or String) and value.
 */
@XmlRootElement(name = "attribute")
public class Attribute implements java.io.Serializable {

	private String name;
	private String type;
	private String value;

	private static final long serialVersionUID = 1L;

	public Attribute() {
	}

	public Attribute(String name, String type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
