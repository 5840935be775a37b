/*
 * Wraps a list of application templates as XML root AppTemplateList, writing each entry as its own
 * element and the count as a total attribute. XmlSeeAlso adds AppTemplate to the JAXB context, and
 * the XmlTransient getters keep the mapping on the fields.
 */
package com.platform.gui.pac.webservice.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "AppTemplateList")
@XmlSeeAlso({com.platform.gui.pac.webservice.model.AppTemplate.class})
public class AppTemplateList<E> {
    @XmlAnyElement()
    private List<E> apps = new ArrayList<E>();

    @XmlAttribute()
    private int total;

    public AppTemplateList() {
    }

    @XmlTransient
    public List<E> getApps() {
        return apps;
    }

    public void setApps(List<E> apps) {
        this.apps = apps;
    }

    // Appends to the list only; total is not changed here and is set separately through setTotal.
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
