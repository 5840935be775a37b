package com.platform.pws.model.ha;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import java.util.List;

/**
 * An HA application of the cluster: its name, overall status and the instances that run it.
 */
@XmlRootElement(name = "application")
public class HAApplication implements java.io.Serializable {

	@XmlAttribute(name = "name")
	private String name;
	@XmlElement(name = "status")
	private String status;
	@XmlElement(name = "instance")
	private List<ApplicationInstance> instances;

	private static final long serialVersionUID = 1L;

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
	public List<ApplicationInstance> getInstances() {
		return instances;
	}

	public void setInstances(List<ApplicationInstance> instances) {
		this.instances = instances;
	}
}
