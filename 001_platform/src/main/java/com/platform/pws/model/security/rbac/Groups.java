package com.platform.pws.model.security.rbac;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import java.util.List;

/**
 * A list of user groups with their count.
 */
@XmlRootElement(name = "userGroups")
public class Groups {

	@XmlAttribute(name = "total")
	private Integer total;
	@XmlElement(name = "userGroup")
	private List<Group> groups;

	@XmlTransient
	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	@XmlTransient
	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}
}
