/*
 * Defines the JAXB root "pseudoHosts", which carries LSFPseudoHost entries as its ReturnData
 * payload; each entry is written as a pseudoHost element from the annotated field.
 */
package com.platform.pws.model.host;

import com.platform.pws.model.ReturnData;

import java.util.List;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * pseudoHost的集合
 * 
 * @see LSFPseudoHost
 */

@XmlRootElement(name = "pseudoHosts")
public class PseudoHosts extends ReturnData<LSFPseudoHost> {

    @XmlElement(name = "pseudoHost")
    private List<LSFPseudoHost> elements;

    /**
     * Marked transient so the list is not mapped a second time through this accessor.
     */
    @Override
    @XmlTransient
    public List<LSFPseudoHost> getElements() {
        return elements;
    }

    @Override
    public void setElements(List<LSFPseudoHost> elements) {
        this.elements = elements;
    }

}
