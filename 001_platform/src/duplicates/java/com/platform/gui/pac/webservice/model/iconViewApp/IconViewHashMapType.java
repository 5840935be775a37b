/*
 * Holds the entries the adapter builds; the list starts empty and marshal appends to it directly.
 */
package com.platform.gui.pac.webservice.model.iconViewApp;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class IconViewHashMapType {
	@XmlElement(required = true, name = "list")
	public List<IconViewHashEntryType> list = new ArrayList<IconViewHashEntryType>();
}
