package com.platform.gui.framework.security.model;

import java.io.Serializable;

/**
 * A resource permission granted to a role (table PMC_ROLE_PERMISSION).
 */
public class RolePermission implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Role role;
	private ResourcePermission permission;

	public RolePermission() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public ResourcePermission getPermission() {
		return permission;
	}

	public void setPermission(ResourcePermission permission) {
		this.permission = permission;
	}
}
