/*
 * Carries a map from category key to lists of IconViewApp as an XML root element, together with a
 * locationPath attribute. Access is by field, so JAXB reads the two fields directly and the
 * accessors serve only Java callers. The map is written through IconViewHashMapAdapter, which
 * produces one entry for each key.
 */
package com.platform.gui.pac.webservice.model.iconViewApp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashMap;
import java.util.List;

@XmlRootElement(name = "CategoryIconViewAppWrapper")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ IconViewApp.class })
public class CategoryIconViewAppWrapper {
	    
	    // The map is never copied: the getter hands out the live instance and the setter only
	    // swaps the reference, so callers fill it in place before marshalling.
	    @XmlJavaTypeAdapter(IconViewHashMapAdapter.class)
	    @XmlElement(name = "CategoryIconViewApps")
	    HashMap<String, List<IconViewApp>> categoryIconViewApps = new HashMap<String, List<IconViewApp>>();

	    public HashMap<String, List<IconViewApp>> getCategoryIconViewApps() {
	        return this.categoryIconViewApps;
	    }

	    public void setCategoryIconViewApps(HashMap<String, List<IconViewApp>> categoryIconViewApps) {
	        this.categoryIconViewApps = categoryIconViewApps;
	    }
	    @XmlAttribute(name = "locationPath")
	    private String locationPath = null;
	    
	    public String getLocationPath() {
			return locationPath;
		}

		public void setLocationPath(String locationPath) {
			this.locationPath = locationPath;
		}
}
