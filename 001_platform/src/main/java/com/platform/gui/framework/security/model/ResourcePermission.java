package com.platform.gui.framework.security.model;

import java.io.Serializable;

/**
 * One permission level (a Permission bit mask) a resource can be granted with
 * (table PMC_RESOURCE_PERMISSION).
 */
public class ResourcePermission implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int permission;
	private boolean enabled;
	private boolean defaultPermission;
	private Resource resource;

	public ResourcePermission() {
	}

	public ResourcePermission(String id, int permission, boolean enabled,
			boolean defaultPermission, Resource resource) {
		this.id = id;
		this.permission = permission;
		this.enabled = enabled;
		this.defaultPermission = defaultPermission;
		this.resource = resource;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getDefaultPermission() {
		return defaultPermission;
	}

	public void setDefaultPermission(boolean defaultPermission) {
		this.defaultPermission = defaultPermission;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
