/*
 * Wraps HA application entries for XML. Each entry is written as an application element under an
 * applications root, and the total is an attribute of that root.
 */
package com.platform.pws.model.ha;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.List;

@XmlRootElement(name="applications")
@XmlAccessorType(XmlAccessType.FIELD)
public class HAApplicationList implements Serializable {

    private static final long serialVersionUID = -9076067267476594735L;

    /**
     * Set by callers apart from the list, so it can differ from the list size unless they keep the
     * two in step.
     */
    @XmlAttribute
    private int total;

    @XmlElement(name="application")
    private List<HAApplication> haApplicationList;
    /**
     * Field access already binds the fields, so these getters take no part in the XML.
     */
    @XmlTransient
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    @XmlTransient
    public List<HAApplication> getHAApplicationList() {
        return haApplicationList;
    }

    public void setHAApplicationList(List<HAApplication> haApplicationList) {
        this.haApplicationList = haApplicationList;
    }
}
