/*
 * Binds a list of LSFQueue items under the XML root queues, each item written as a queue element.
 * The list it holds is the one that ReturnData's getElements and setElements work with.
 */
package com.platform.pws.model.queue;

import com.platform.pws.model.ReturnData;

import java.util.List;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "queues")
public class Queues extends ReturnData<LSFQueue> {

    @XmlElement(name = "queue")
    private List<LSFQueue> elements;

    /**
     * Transient, so the list is bound once, through the annotated field.
     */
    @Override
    @XmlTransient
    public List<LSFQueue> getElements() {
        return elements;
    }

    @Override
    public void setElements(List<LSFQueue> elements) {
        this.elements = elements;
    }

}
