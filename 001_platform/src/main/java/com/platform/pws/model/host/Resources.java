package com.platform.pws.model.host;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import java.util.List;

/**
 * A list of host resources (load values or thresholds).
 */
@XmlRootElement(name = "resources")
public class Resources {

	@XmlElement(name = "resource")
	private List<Resource> resources;

	@XmlTransient
	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}
}
