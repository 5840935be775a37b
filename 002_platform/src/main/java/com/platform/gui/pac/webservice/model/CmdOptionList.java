/*
 * JAXB root CmdOptionList carrying a generic list of options and a total attribute. CmdOption is
 * registered for marshalling the entries.
 */
package com.platform.gui.pac.webservice.model;

import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "CmdOptionList")
@XmlSeeAlso(CmdOption.class)
public class CmdOptionList<E> {
    @XmlAnyElement
    private List<E> options = new ArrayList<E>();
    /**
     * Written as an attribute and set independently of how many options the list holds.
     */
    @XmlAttribute
    private int total;
    
    @XmlTransient
    public List<E> getOptions() {
        return options;
    }

    public void setOptions(List<E> options) {
        this.options = options;
    }
    
    /**
     * Adds to the list currently held, whether it is the initial empty list or one given to
     * setOptions.
     */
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
