/*
 * Wraps a second key-to-IconViewApp-lists map as an XML root element, bound by field and written
 * through IconViewHashMapAdapter under the element SortedAssociatedApps. The getter returns the
 * live map and the setter replaces it without copying.
 */
package com.platform.gui.pac.webservice.model.iconViewApp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashMap;
import java.util.List;

@XmlRootElement(name = "SortedAssociatedAppsWrapper")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ IconViewApp.class })
public class SortedAssociatedAppsWrapper {
	    
	    // Keys come out in HashMap order, so any ordering survives only inside each list.
	    @XmlJavaTypeAdapter(IconViewHashMapAdapter.class)
	    @XmlElement(name = "SortedAssociatedApps")
	    HashMap<String, List<IconViewApp>> sortedAssociatedApps = new HashMap<String, List<IconViewApp>>();

	    public HashMap<String, List<IconViewApp>> getSortedAssociatedApps() {
	        return this.sortedAssociatedApps;
	    }

	    public void setSortedAssociatedApps(HashMap<String, List<IconViewApp>> sortedAssociatedApps) {
	        this.sortedAssociatedApps = sortedAssociatedApps;
	    }
	    
	    
	   
}
