/*
 * Holds the entry list that IconViewHashMapAdapter builds and reads; its public field is bound as
 * required elements named list.
 */
package com.platform.gui.pac.webservice.model.iconViewApp;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a class 
 * to stroe HashMap<String, List<IconViewApp>>
 *
 */
@XmlRootElement
public class IconViewHashMapType {

    public IconViewHashMapType() {
    }       

    /**
     * Starts non-null so marshal can add to it without a null check.
     */
    @XmlElement(required = true, name="list")
    public List<IconViewHashEntryType> list = new ArrayList<IconViewHashEntryType>();
}
