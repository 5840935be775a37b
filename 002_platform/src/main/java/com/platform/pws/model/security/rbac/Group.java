/*
 * JAXB-bound user group, written as a userGroup element whose required name attribute identifies
 * it and whose admins and users children each hold a GroupUsers value.
 */
package com.platform.pws.model.security.rbac;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "userGroup")
public class Group {
    
    @XmlAttribute(name="name", required=true)
    private String name;
    
    @XmlElement(name = "admins")
    private GroupUsers admins;
    
    @XmlElement(name="users")
    private GroupUsers users;
    
    /**
     * The getters are marked transient so JAXB binds only the annotated fields and does not map
     * the same data again as a property.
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
