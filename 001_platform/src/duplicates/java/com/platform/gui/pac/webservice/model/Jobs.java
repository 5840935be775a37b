/*
 * Wraps job records as XML root Jobs, writing each list entry as its own element and the count as
 * a total attribute, with JobInfoAll added to the JAXB context through XmlSeeAlso. The getters are
 * XmlTransient so only the fields are mapped, and total is set independently of the list.
 */
package com.platform.gui.pac.webservice.model;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.JobInfoAll;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "Jobs")
@XmlSeeAlso({JobInfoAll.class})
public class Jobs<E> {

    @XmlAnyElement()
    private List<E> jobInfos = new ArrayList<E>();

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

    public void setJobInfos(List<E> jobInfos) {
        this.jobInfos = jobInfos;
    }

    public void setTotal(int total) {
        this.total = total;
    }


}
