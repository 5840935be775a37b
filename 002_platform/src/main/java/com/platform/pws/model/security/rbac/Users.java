/*
 * JAXB wrapper for a users element, with one user child per list entry and a total attribute.
 */
package com.platform.pws.model.security.rbac;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

@XmlRootElement(name = "users")
@XmlSeeAlso({User.class})
public class Users {
    @XmlElement(name="user")
    private List<User> users;
    
    // Set separately from the list and never derived from it, so a caller that changes the list
    // must set this too.
    @XmlAttribute(name="total")
    private int total;

    @XmlTransient
    public List<User> getUsers()
    {
        return users;
    }

    public void setUsers(List<User> users)
    {
        this.users = users;
    }

    @XmlTransient
    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }
}
