/*
 * JAXB root AppTemplateList that wraps a generic list of entries plus a total attribute.
 * AppTemplate is registered so its instances can be marshalled as the list's child elements.
 */
package com.platform.gui.pac.webservice.model;

import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "AppTemplateList")
@XmlSeeAlso(AppTemplate.class)
public class AppTemplateList<E> {
    @XmlAnyElement
    private List<E> apps = new ArrayList<E>();
    /**
     * Written as the total attribute. It is set separately and is not derived from apps.size().
     */
    @XmlAttribute
    private int total;
    
    @XmlTransient
    public List<E> getApps() {
        return apps;
    }

    public void setApps(List<E> apps) {
        this.apps = apps;
    }
    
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
