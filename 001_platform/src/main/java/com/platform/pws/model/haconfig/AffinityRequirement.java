package com.platform.pws.model.haconfig;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * An affinity (or anti-affinity) of an HA service to another service: hard or soft, and the other service's name.
 */
@XmlRootElement(name = "affinity")
public class AffinityRequirement implements java.io.Serializable {

	@XmlAttribute(name = "type")
	private String type;
	@XmlAttribute(name = "serviceName")
	private String serviceName;

	private static final long serialVersionUID = 1L;

	public AffinityRequirement() {
	}

	public AffinityRequirement(String type, String serviceName) {
		this.type = type;
		this.serviceName = serviceName;
	}

	@XmlTransient
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@XmlTransient
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
