package com.platform.gui.framework.security.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A protected resource (table PMC_RESOURCE): the permissions it can be granted with and the
 * URLs it covers.
 */
public class Resource implements Serializable, G11nDisplayable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	private ResourceGroup resourceGroup;
	private Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
	private Set<ResourceUrl> resourceUrls = new HashSet<ResourceUrl>();
	private transient String displayName;
	private transient String displayDescription;

	public Resource() {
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

	public ResourceGroup getResourceGroup() {
		return resourceGroup;
	}

	public void setResourceGroup(ResourceGroup resourceGroup) {
		this.resourceGroup = resourceGroup;
	}

	public Set<ResourcePermission> getResourcePermissions() {
		return resourcePermissions;
	}

	public void setResourcePermissions(Set<ResourcePermission> resourcePermissions) {
		this.resourcePermissions = resourcePermissions;
	}

	public Set<ResourceUrl> getResourceUrls() {
		return resourceUrls;
	}

	public void setResourceUrls(Set<ResourceUrl> resourceUrls) {
		this.resourceUrls = resourceUrls;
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
}
