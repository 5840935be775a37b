package com.platform.pws.model.security.rbac;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import java.util.Set;

/**
 * The resources of a permission.
 */
@XmlRootElement(name = "resources")
public class ResourceSet {

	@XmlElement(name = "resource")
	private Set<Resource> resources;

	@XmlTransient
	public Set<Resource> getResources() {
		return resources;
	}

	public void setResources(Set<Resource> resources) {
		this.resources = resources;
	}
}
