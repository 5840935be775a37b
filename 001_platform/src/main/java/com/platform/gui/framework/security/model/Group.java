package com.platform.gui.framework.security.model;

import java.io.Serializable;

/**
 * A user group (table PMC_GROUP); its type tells where it comes from (e.g. "LSF").
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;

	public Group() {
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Group[" + id + "," + name + "]";
	}
}
