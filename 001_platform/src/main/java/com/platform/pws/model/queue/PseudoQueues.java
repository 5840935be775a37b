/*
 * Binds a list of LSFPseudoQueue items under the XML root pseudoQueues, each item written as a
 * pseudoQueue element. The list it holds is the one that ReturnData's getElements and setElements
 * work with.
 */
package com.platform.pws.model.queue;

import com.platform.pws.model.ReturnData;

import java.util.List;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "pseudoQueues")
public class PseudoQueues extends ReturnData<LSFPseudoQueue> {

    @XmlElement(name = "pseudoQueue")
    private List<LSFPseudoQueue> elements;

    /**
     * Transient, so the list is bound once, through the annotated field.
     */
    @Override
    @XmlTransient
    public List<LSFPseudoQueue> getElements() {
        return elements;
    }

    @Override
    public void setElements(List<LSFPseudoQueue> elements) {
        this.elements = elements;
    }

}
