package com.platform.pws.model.security.rbac;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import java.util.Set;

/**
 * The users (or the administrators) of a user group.
 */
@XmlRootElement(name = "users")
public class GroupUsers {

	@XmlElement(name = "user")
	private Set<User> users;

	@XmlTransient
	public Set<User> getUsers() {
		return users;
	}

	public void setUsers(Set<User> users) {
		this.users = users;
	}
}
