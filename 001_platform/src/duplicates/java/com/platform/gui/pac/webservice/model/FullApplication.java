/*
 * Carries an application's parameter list as XML root Application, with each entry written as its
 * own element beside a total attribute. XmlSeeAlso puts AppParam into the JAXB context, and the
 * XmlTransient getters keep the mapping on the fields. total is set on its own and is not derived
 * from the list.
 */
package com.platform.gui.pac.webservice.model;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "Application")
@XmlSeeAlso({AppParam.class})
public class FullApplication<E> {
    @XmlAnyElement()
    private List<E> appParams = new ArrayList<E>();

    @XmlAttribute(name = "total")
    private int total;

    public FullApplication() {
    }

    @XmlTransient
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @XmlTransient
    public List<E> getAppParams() {
        return appParams;
    }

    public void setAppParams(List<E> appParams) {
        this.appParams = appParams;
    }
}
