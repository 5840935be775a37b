/*
 * Wraps a list of host groups as the hostgroups root element, one hostgroup child per entry. The
 * getter is XML-transient, so the list maps only once, through the annotated field.
 */
package com.platform.pws.model.hostgroup;

import com.platform.pws.model.ReturnData;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

// Declaring the root for marshalling
@XmlRootElement(name = "hostgroups")
public class HostGroups
		extends
			ReturnData<LSFHostGroup>
{

	@XmlElement(name = "hostgroup")
	private List<LSFHostGroup> elements;

	@Override
	@XmlTransient
	public List<LSFHostGroup> getElements()
	{
		return elements;
	}

	@Override
	public void setElements(List<LSFHostGroup> elements)
	{
		this.elements = elements;
	}

}
