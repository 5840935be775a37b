/*
 * Root JAXB element that carries a map from string keys to lists of IconViewApp, plus a
 * locationPath attribute. Field access means JAXB reads and writes the two fields directly rather
 * than through the accessors. The map goes through IconViewHashMapAdapter, so each key becomes an
 * entry's id and its list becomes that entry's IconViewApps elements.
 */
package com.platform.gui.pac.webservice.model.iconViewApp;

import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * @Purpose Help for delivery category and iconViewApps data to front-end
 * 
 *          */
@XmlRootElement(name = "CategoryIconViewAppWrapper")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(IconViewApp.class)
public class CategoryIconViewAppWrapper {
    /**
     * Starts as an empty map, so a fresh wrapper marshals with no entries, and the getter returns
     * null only after the setter stores null.
     */
    @XmlJavaTypeAdapter(IconViewHashMapAdapter.class)
    @XmlElement(name = "CategoryIconViewApps")
    HashMap<String, List<IconViewApp>> categoryIconViewApps = new HashMap<String, List<IconViewApp>>();
    /**
     * Stays null unless set; JAXB leaves a null attribute out of the XML.
     */
    @XmlAttribute(name = "locationPath")
    private String locationPath = null;

    public HashMap<String, List<IconViewApp>> getCategoryIconViewApps() {
        return categoryIconViewApps;
    }

    public void setCategoryIconViewApps(HashMap<String, List<IconViewApp>> categoryIconViewApps) {
        this.categoryIconViewApps = categoryIconViewApps;
    }
    
    public String getLocationPath() {
        return locationPath;
    }

    public void setLocationPath(String locationPath) {
        this.locationPath = locationPath;
    }
}
