package com.platform.pws.model.security.rbac;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * A role with its description, whether it is built in, and the permissions it grants.
 */
@XmlRootElement(name = "role")
public class Role {

	@XmlAttribute(name = "name")
	private String name;
	@XmlElement(name = "description")
	private String description;
	@XmlElement(name = "buildIn")
	private Boolean buildIn;
	@XmlElement(name = "permissions")
	private PermissionSet permissions;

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

	@XmlTransient
	public Boolean getBuildIn() {
		return buildIn;
	}

	public void setBuildIn(Boolean buildIn) {
		this.buildIn = buildIn;
	}

	@XmlTransient
	public PermissionSet getPermissions() {
		return permissions;
	}

	public void setPermissions(PermissionSet permissions) {
		this.permissions = permissions;
	}
}
