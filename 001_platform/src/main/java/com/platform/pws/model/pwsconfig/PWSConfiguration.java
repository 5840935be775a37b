package com.platform.pws.model.pwsconfig;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * One web-service setting kept in the database: name and value. The restart flag is only told to the client, never stored.
 */
@XmlRootElement(name = "wsSetting")
public class PWSConfiguration implements java.io.Serializable {

	private String id;
	@XmlAttribute(name = "name")
	private String name;
	@XmlElement(name = "value")
	private String value;
	@XmlElement(name = "isRestartPWSAfterUpdateRequired")
	private Boolean isRestartPWSAfterUpdateRequired;

	private static final long serialVersionUID = 1L;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@XmlTransient
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlTransient
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@XmlTransient
	public Boolean getIsRestartPWSAfterUpdateRequired() {
		return isRestartPWSAfterUpdateRequired;
	}

	public void setIsRestartPWSAfterUpdateRequired(Boolean isRestartPWSAfterUpdateRequired) {
		this.isRestartPWSAfterUpdateRequired = isRestartPWSAfterUpdateRequired;
	}
}
