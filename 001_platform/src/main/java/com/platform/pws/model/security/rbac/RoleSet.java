package com.platform.pws.model.security.rbac;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import java.util.Set;

/**
 * The roles of a user.
 */
@XmlRootElement(name = "roles")
public class RoleSet {

	@XmlElement(name = "role")
	private Set<Role> roles;

	@XmlTransient
	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}
}
