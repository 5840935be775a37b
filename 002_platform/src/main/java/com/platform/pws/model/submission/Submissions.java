/*
 * JAXB wrapper that writes AppFormTemplate entries as submissions children under a submissions
 * root element, with a total attribute.
 */
package com.platform.pws.model.submission;

import com.platform.gui.pac.application.model.AppFormTemplate;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

@XmlRootElement(name = "submissions")
@XmlSeeAlso({AppFormTemplate.class})
public class Submissions {
    @XmlElement(name="submissions")
    private List<AppFormTemplate> submissions;
    
    @XmlAttribute(name="total")
    private int total;
    
    // No-argument constructor for JAXB unmarshalling.
    public Submissions() {
        
    }
    
    // Sets total to the list size. The list must be non-null because size() is read with no check.
    public Submissions(List<AppFormTemplate> submissions) {
        this.submissions = submissions;
        this.total = this.submissions.size();
    }

    @XmlTransient
    public List<AppFormTemplate> getSubmissions() {
        return submissions;
    }

    // Leaves total unchanged.
    public void setSubmissions(List<AppFormTemplate> submissions) {
        this.submissions = submissions;
    }

    @XmlTransient
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
