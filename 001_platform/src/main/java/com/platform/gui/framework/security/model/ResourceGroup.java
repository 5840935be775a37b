package com.platform.gui.framework.security.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A group of protected resources (table PMC_RESOURCE_GROUP), e.g. all job pages.
 */
public class ResourceGroup implements Serializable, G11nDisplayable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	private Set<Resource> resources = new HashSet<Resource>();
	private transient String displayName;
	private transient String displayDescription;

	public ResourceGroup() {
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

	public Set<Resource> getResources() {
		return resources;
	}

	public void setResources(Set<Resource> resources) {
		this.resources = resources;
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
