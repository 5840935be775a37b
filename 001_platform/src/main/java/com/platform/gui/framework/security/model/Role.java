package com.platform.gui.framework.security.model;

import java.io.Serializable;

/**
 * A role (table PMC_ROLE). Built-in roles come with the product; default roles are given to
 * every new user; admin roles may administer users and roles.
 */
public class Role implements Serializable, G11nDisplayable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	private boolean builtIn;
	private boolean defaultRole;
	private boolean adminRole;
	private transient String displayName;
	private transient String displayDescription;

	public Role() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean getBuiltIn() {
		return builtIn;
	}

	public void setBuiltIn(boolean builtIn) {
		this.builtIn = builtIn;
	}

	public boolean getDefaultRole() {
		return defaultRole;
	}

	public void setDefaultRole(boolean defaultRole) {
		this.defaultRole = defaultRole;
	}

	public boolean getAdminRole() {
		return adminRole;
	}

	public boolean isAdminRole() {
		return adminRole;
	}

	public void setAdminRole(boolean adminRole) {
		this.adminRole = adminRole;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayDescription() {
		return displayDescription;
	}

	public void setDisplayDescription(String displayDescription) {
		this.displayDescription = displayDescription;
	}

	@Override
	public String toString() {
		return "Role[" + id + "," + name + "]";
	}
}
