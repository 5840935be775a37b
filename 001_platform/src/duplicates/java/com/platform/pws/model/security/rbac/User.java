/*
 * JAXB model of a user bound to a user element, with a required name attribute, an optional email
 * attribute and a nested roles set.
 */
package com.platform.pws.model.security.rbac;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "user")
public class User {

	/**
	 * With no explicit name, the attribute takes the field name, so this binds as name and the
	 * email field below binds as email.
	 */
	@XmlAttribute(required = true)
	private String name;

	@XmlAttribute(required = false)
	private String email;

	@XmlElement(name = "roles")
	private RoleSet roles;

	@XmlTransient
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlTransient
	public RoleSet getRoles() {
		return roles;
	}

	public void setRoles(RoleSet roles) {
		this.roles = roles;
	}

	@XmlTransient
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
