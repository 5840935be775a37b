package com.platform.pws.model.security.rbac;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import java.util.List;

/**
 * A list of roles with their count.
 */
@XmlRootElement(name = "roles")
public class Roles {

	@XmlAttribute(name = "total")
	private int total;
	@XmlElement(name = "role")
	private List<Role> roles;

	@XmlTransient
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@XmlTransient
	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}
}
