/*
 * Wraps command options as XML root CmdOptionList, writing each list entry as its own element and
 * the count as a total attribute. XmlSeeAlso brings CmdOption into the JAXB context, and the
 * XmlTransient getters stop the fields from being mapped twice.
 */
package com.platform.gui.pac.webservice.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "CmdOptionList")
@XmlSeeAlso({com.platform.gui.pac.webservice.model.CmdOption.class})
public class CmdOptionList<E> {
    @XmlAnyElement()
    private List<E> options = new ArrayList<E>();

    @XmlAttribute()
    private int total;

    public CmdOptionList() {
    }

    @XmlTransient
    public List<E> getOptions() {
        return options;
    }

    public void setOptions(List<E> options) {
        this.options = options;
    }

    // Appends one option; the total attribute is not updated by this call.
    public void addOption(E app) {
        this.options.add(app);
    }

    @XmlTransient
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
