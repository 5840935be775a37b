/*
 * Generic JAXB root for a list of notifications plus a total attribute. JAXB binds the annotated
 * fields, and the getters are marked transient so the same properties are not bound a second time.
 */
package com.platform.gui.pac.webservice.model.notification;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "notificationinfos")
@XmlSeeAlso(NotificationInfo.class)
public class NotificationList<E> {
    /**
     * Each item is written under its own JAXB mapping, such as NotificationInfo from XmlSeeAlso.
     */
    @XmlAnyElement
    private List<E> notificationlist = new ArrayList<>();
    /**
     * Set separately from the list; nothing here keeps it equal to the list size.
     */
    @XmlAttribute
    private int total;

    @XmlTransient
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @XmlTransient
    public List<E> getNotificationlist() {
        return notificationlist;
    }

    public void setNotificationlist(List<E> notificationlist) {
        this.notificationlist = notificationlist;
    }
}
