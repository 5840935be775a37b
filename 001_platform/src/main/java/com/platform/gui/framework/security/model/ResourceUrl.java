package com.platform.gui.framework.security.model;

import java.io.Serializable;

/**
 * A URL pattern of a resource and the permission a request to it needs
 * (table PMC_RESOURCE_URL).
 */
public class ResourceUrl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String url;
	private int permission;
	private Resource resource;

	public ResourceUrl() {
	}

	public ResourceUrl(String id, String url, int permission, Resource resource) {
		this.id = id;
		this.url = url;
		this.permission = permission;
		this.resource = resource;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
