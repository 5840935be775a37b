package com.platform.pws.model.lsfconfig;

import java.io.Serializable;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * One key and value of a configuration file element. Type tells the daemon kind a parameter
 * belongs to, time the time window in which the value is in force (null when always).
 */
@XmlRootElement(name = "attribute")
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;
	@XmlAttribute(name = "key", required = true)
	private String key;
	@XmlAttribute(name = "value")
	private String value;
	@XmlAttribute(name = "type")
	private String type;
	@XmlAttribute(name = "time")
	private String time;

	public Attribute() {
	}

	public Attribute(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@XmlTransient
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@XmlTransient
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@XmlTransient
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@XmlTransient
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
