/*
 * JAXB element for one host group, holding a group name and its host member names, written in that
 * order.
 */
package com.platform.pws.model.hostgroup;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

@XmlRootElement(name="hostgroup")
@XmlType (propOrder={"groupName", "hostMembers"})
public class LSFHostGroup {
    
    /**
     * group name.
     * 
     */
    @XmlElement(name="name")
    private String groupName;

    // Not annotated, so JAXB binds it through the public getter and setter pair as a "hostMembers"
    // element.
    private List<String> hostMembers;

    @XmlTransient
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<String> getHostMembers() {
        return hostMembers;
    }

    public void setHostMembers(List<String> hostMembers) {
        this.hostMembers = hostMembers;
    }
 
}
