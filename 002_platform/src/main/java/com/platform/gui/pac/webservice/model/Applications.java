/*
 * JAXB root Applications holding a generic list of entries and a total attribute. AppInfo is
 * registered so its instances can be written as child elements.
 */
package com.platform.gui.pac.webservice.model;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppInfo;

import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Applications")
@XmlSeeAlso(AppInfo.class)
public class Applications<E> {
    
    @XmlAnyElement
    private List<E> apps = new ArrayList<E>();
    /**
     * Stored as the total attribute exactly as set; nothing keeps it equal to the list size.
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
    
    /**
     * Appends to whichever list is currently held, including one installed by setApps.
     */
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
