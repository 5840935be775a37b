/*
 * Carries a total count alongside two job collections: an array of Job and a list of LSFPseudoJob.
 * The total is stored as given and never derived from either collection.
 */
package com.platform.pws.model.job;

import com.platform.gui.pac.batchservice.Job;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

public class PagedJobs {
    
    private int total;
    private Job jobs[];
    /**
     * The getter is transient, so this list is bound through the field and written as repeated
     * "pseudoJob" elements.
     */
    @XmlElement(name="pseudoJob")
    private List<LSFPseudoJob> lsfPseudoJobs;
    
    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public Job[] getJobs() {
        return jobs;
    }
    public void setJobs(Job[] jobs) {
        this.jobs = jobs;
    }
    @XmlTransient
    public List<LSFPseudoJob> getLsfPseudoJobs() {
        return lsfPseudoJobs;
    }
    public void setLsfPseudoJobs(List<LSFPseudoJob> lsfPseudoJobs) {
        this.lsfPseudoJobs = lsfPseudoJobs;
    }

}
