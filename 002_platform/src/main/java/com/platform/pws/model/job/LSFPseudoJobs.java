/*
 * JAXB root "pseudoJobs" that lists LSFPseudoJob summaries as repeated "pseudoJob" elements with a
 * "total" attribute. The getters are transient, so the annotated fields are what gets bound. The
 * total is set separately and does not track the list size.
 */
package com.platform.pws.model.job;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

@XmlRootElement(name="pseudoJobs")
public class LSFPseudoJobs {
    
    @XmlElement(name="pseudoJob")
    private List<LSFPseudoJob> jobs;
    
    @XmlAttribute
    private int total;

    @XmlTransient
    public List<LSFPseudoJob> getJobs() {
        return jobs;
    }

    public void setJobs(List<LSFPseudoJob> jobs) {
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
