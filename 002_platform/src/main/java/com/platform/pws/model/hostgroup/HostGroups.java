/*
 * JAXB root element "hostgroups" that holds a list of LSFHostGroup entries. The element accessors
 * come from ReturnData and are overridden here so that the list is bound to this class's own
 * field.
 */
package com.platform.pws.model.hostgroup;

import com.platform.pws.model.ReturnData;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

/**
 * 
 * LSF Host Groups data.
 * 
 * <hostgroups>
 * 	  <hostgroup>
 *      <name>..</name>
 *      <hostMembers>...</hostMembers>
 *    </hostgroup>
 * </hostgroups>
 */
@XmlRootElement(name="hostgroups")
public class HostGroups extends ReturnData<LSFHostGroup> {

    @XmlElement(name="hostgroup")
    private List<LSFHostGroup> elements;

    /**
     * The getter is marked transient, so JAXB binds the annotated field instead, and each entry is
     * written as a repeated "hostgroup" element rather than an "elements" property.
     */
    @Override
    @XmlTransient
    public List<LSFHostGroup> getElements() {
        return elements;
    }

    @Override
    public void setElements(List<LSFHostGroup> elements) {
        this.elements = elements;
    }
}
