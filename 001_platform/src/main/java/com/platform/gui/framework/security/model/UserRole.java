package com.platform.gui.framework.security.model;

import java.io.Serializable;

/**
 * A role granted to a user (table PMC_USER_ROLE).
 */
public class UserRole implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private User user;
	private Role role;

	public UserRole() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}
}
