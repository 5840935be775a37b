package com.platform.gui.common.model;

import java.io.Serializable;

/**
 * An authority granted to a signed-in user: a name (e.g. "ADMIN", a role number) within a group
 * (the grantor that gave it: "GUI", "LSF", "EGO", "OCS").
 */
public class Authority implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String group;

	public Authority(String name, String group) {
		this.name = name;
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public String getGroup() {
		return group;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Authority)) {
			return false;
		}
		Authority a = (Authority) o;
		return (name == null ? a.name == null : name.equals(a.name))
				&& (group == null ? a.group == null : group.equals(a.group));
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + (group == null ? 0 : group.hashCode());
	}

	@Override
	public String toString() {
		return group + ":" + name;
	}
}
