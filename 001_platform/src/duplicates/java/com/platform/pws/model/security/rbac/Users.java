/*
 * JAXB wrapper that lists users as repeated user elements, with a total attribute.
 */
package com.platform.pws.model.security.rbac;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "users")
@XmlSeeAlso({ User.class })
public class Users {

	@XmlElement(name = "user")
	private List<User> users;

	// total is stored separately and is never recomputed from users, so callers must keep it equal
	// to the list size.
	@XmlAttribute(name = "total")
	private int total;

	@XmlTransient
	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	@XmlTransient
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
