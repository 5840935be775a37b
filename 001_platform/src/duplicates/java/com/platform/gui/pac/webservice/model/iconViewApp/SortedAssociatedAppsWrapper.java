/*
 * Root JAXB element for data coming from the front end: a single map from string keys to lists of
 * IconViewApp, bound through its field. It uses the same adapter as CategoryIconViewAppWrapper, so
 * both share one entry layout.
 */
package com.platform.gui.pac.webservice.model.iconViewApp;

import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * @Purpose A warpper for delivering data from front-end
 * 
 */
@XmlRootElement(name = "SortedAssociatedAppsWrapper")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(IconViewApp.class)
public class SortedAssociatedAppsWrapper {
    /**
     * Empty by default, so a request without a SortedAssociatedApps element leaves an empty map
     * here rather than null.
     */
    @XmlJavaTypeAdapter(IconViewHashMapAdapter.class)
    @XmlElement(name = "SortedAssociatedApps")
    HashMap<String, List<IconViewApp>> sortedAssociatedApps = new HashMap<String, List<IconViewApp>>();

    public HashMap<String, List<IconViewApp>> getSortedAssociatedApps() {
        return sortedAssociatedApps;
    }

    public void setSortedAssociatedApps(HashMap<String, List<IconViewApp>> sortedAssociatedApps) {
        this.sortedAssociatedApps = sortedAssociatedApps;
    }
}
