/*
 * One map entry as JAXB writes it: the key goes in the id attribute and the key's list in repeated
 * IconViewApps elements.
 */
package com.platform.gui.pac.webservice.model.iconViewApp;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType
public class IconViewHashEntryType {
    @XmlAttribute
    public String id;
    @XmlElement(name = "IconViewApps")
    public List<IconViewApp> value;
}
