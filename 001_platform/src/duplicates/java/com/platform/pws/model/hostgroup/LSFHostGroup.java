/*
 * Holds a host group's name and its member host names for XML. They are written in propOrder
 * order: the name element first, then the member list.
 */
package com.platform.pws.model.hostgroup;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

// Declaring the root for marshalling
@XmlRootElement(name = "hostgroup")
@XmlType(propOrder = { "groupName", "hostMembers" })
public class LSFHostGroup
{

	@XmlElement(name = "name")
	private String groupName;
	private List<String> hostMembers;

	// Transient so the name maps once, through the field, as name. hostMembers has no field
	// annotation and maps through its public getter/setter pair.
	@XmlTransient
	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public List<String> getHostMembers()
	{
		return hostMembers;
	}

	public void setHostMembers(List<String> hostMembers)
	{
		this.hostMembers = hostMembers;
	}

}
