package com.platform.gui.pac.webservice.model.iconViewApp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

/**
 * This is a class 
 * to stroe the entry of HashMap<String, List<IconViewApp>> type
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType
public class IconViewHashEntryType {
	/**
	 * Holds the map key, written as an attribute; the list of apps under that key is written as
	 * repeated IconViewApps elements.
	 */
	@XmlAttribute
	public String id;

	@XmlElement(name = "IconViewApps")
	public List<IconViewApp> value;
}
