/*
 * JAXB root "jobs" that lists LSFJob entries as repeated "job" elements with a "total" attribute.
 * Both getters are transient, so the annotated fields drive binding. The total is set
 * independently and is never computed from the list size.
 */
package com.platform.pws.model.job;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

@XmlRootElement(name="jobs")
public class LSFJobs {

    @XmlElement(name="job")
    private List<LSFJob> jobs;
    
    @XmlAttribute
    private int total;

    @XmlTransient
    public List<LSFJob> getJobs() {
        return jobs;
    }

    public void setJobs(List<LSFJob> jobs) {
        this.jobs = jobs;
    }

    @XmlTransient
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    
    
}
