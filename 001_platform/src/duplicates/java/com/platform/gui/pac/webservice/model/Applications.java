/*
 * Wraps application records as XML root Applications, writing each list entry as its own element
 * beside a total attribute. XmlSeeAlso adds AppInfo to the JAXB context, and the getters are
 * XmlTransient so only the annotated fields are mapped.
 */
package com.platform.gui.pac.webservice.model;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "Applications")
@XmlSeeAlso({AppInfo.class})
public class Applications<E> {
    @XmlAnyElement()
    private List<E> apps = new ArrayList<E>();

    @XmlAttribute()
    private int total;

    public Applications() {
    }

    @XmlTransient
    public List<E> getApps() {
        return apps;
    }

    public void setApps(List<E> apps) {
        this.apps = apps;
    }

    // Adds an entry without touching total, which setTotal sets independently.
    public void addApplication(E app) {
        this.apps.add(app);
    }

    @XmlTransient
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
