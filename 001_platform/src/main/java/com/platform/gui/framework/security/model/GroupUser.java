package com.platform.gui.framework.security.model;

import java.io.Serializable;

/**
 * A user's membership of a group (table PMC_GROUP_USER); an admin member administers the group.
 */
public class GroupUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Group group;
	private User user;
	private boolean admin;

	public GroupUser() {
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

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean getAdmin() {
		return admin;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
}
