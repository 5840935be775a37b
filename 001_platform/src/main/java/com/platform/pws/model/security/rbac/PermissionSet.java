package com.platform.pws.model.security.rbac;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import java.util.Set;

/**
 * The permissions a role grants.
 */
@XmlRootElement(name = "permissions")
public class PermissionSet {

	@XmlElement(name = "permission")
	private Set<Permission> permissions;

	@XmlTransient
	public Set<Permission> getPermissions() {
		return permissions;
	}

	public void setPermissions(Set<Permission> permissions) {
		this.permissions = permissions;
	}
}
