/*
 * JAXB model of a user group bound to a userGroup element, with a required name attribute and
 * nested admins and users lists.
 */
package com.platform.pws.model.security.rbac;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "userGroup")
public class Group {

	@XmlAttribute(name = "name", required = true)
	private String name;
	@XmlElement(name = "admins")
	private GroupUsers admins;
	@XmlElement(name = "users")
	private GroupUsers users;

	/**
	 * The getters are XmlTransient so JAXB binds only through the annotated fields and does not
	 * see each property twice.
	 */
	@XmlTransient
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlTransient
	public GroupUsers getUsers() {
		return users;
	}

	public void setUsers(GroupUsers users) {
		this.users = users;
	}

	@XmlTransient
	public GroupUsers getAdmins() {
		return admins;
	}

	public void setAdmins(GroupUsers admins) {
		this.admins = admins;
	}

}
