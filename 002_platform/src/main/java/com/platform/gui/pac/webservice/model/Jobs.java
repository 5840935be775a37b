/*
 * JAXB root Jobs wrapping a generic list of job entries and a total attribute. JobInfoAll is
 * registered so its instances can be marshalled as children.
 */
package com.platform.gui.pac.webservice.model;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.JobInfoAll;

import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Jobs")
@XmlSeeAlso(JobInfoAll.class)
public class Jobs<E> {
    @XmlAnyElement
    private List<E> jobInfos = new ArrayList<E>();
    /**
     * Marshalled as the total attribute. It is independent of jobInfos, so a caller may set a
     * total that differs from the list size.
     */
    @XmlAttribute
    private int total;
    
    @XmlTransient
    public int getTotal() {
        return total;
    }
    
    @XmlTransient
    public List<E> getJobInfos() {
        return jobInfos;
    }

    public void setJobInfos(List<E> jobinfos) {
        this.jobInfos = jobinfos;
    }
    public void setTotal(int total) {
        this.total = total;
    }

}
