package com.platform.pws.model.flow;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * A flow definition as the web service lists it: name, status, owner, whether published, and its default version.
 */
@XmlRootElement(name = "flowDefinition")
public class PseudoFlowDefinition {

	@XmlAttribute(name = "name")
	private String name;
	@XmlElement(name = "status")
	private String status;
	@XmlElement(name = "user")
	private String user;
	@XmlElement(name = "published")
	private Boolean published;
	@XmlElement(name = "version")
	private String version;

	@XmlTransient
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlTransient
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@XmlTransient
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@XmlTransient
	public Boolean getPublished() {
		return published;
	}

	public void setPublished(Boolean published) {
		this.published = published;
	}

	@XmlTransient
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
