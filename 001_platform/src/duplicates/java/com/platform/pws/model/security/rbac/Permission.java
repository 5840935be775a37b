/*
 * JAXB model of a named permission and its resource set, bound to a permission element; the
 * getters are XmlTransient so binding goes through the fields.
 */
package com.platform.pws.model.security.rbac;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "permission")
public class Permission {

	/**
	 * Access-level string values. Each combined level joins view, control and configure with
	 * underscores, for example "view_control_configure".
	 */
	public static final String NONE = "none";
	public static final String VIWE = "view";
	public static final String VIWE_CONTROL = "view_control";
	public static final String VIWE_CONFIGURE = "view_configure";
	public static final String VIWE_CONTROL_CONFIGURE = "view_control_configure";


	@XmlAttribute(name = "name", required = true)
	private String name;
	@XmlElement(name = "resources")
	private ResourceSet resources;

	@XmlTransient
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlTransient
	public ResourceSet getResources() {
		return resources;
	}

	public void setResources(ResourceSet resources) {
		this.resources = resources;
	}

}
