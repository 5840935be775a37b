package com.platform.gui.framework.security.model;

import java.io.Serializable;

/**
 * A role granted to a user group (table PMC_GROUP_ROLE).
 */
public class GroupRole implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Group group;
	private Role role;

	public GroupRole() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}
}
