/*
 * JAXB wrapper that writes a list of CmdVariable entries as cmdVars children under a
 * submissionCMDVars element, with a total attribute.
 */
package com.platform.pws.model.submission;

import com.platform.gui.pac.application.model.CmdVariable;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

@XmlRootElement(name = "submissionCMDVars")
@XmlSeeAlso({CmdVariable.class})
public class SubmissionCMDVars {
    @XmlElement(name="cmdVars")
    private List<CmdVariable> cmdVars;
    
    @XmlAttribute(name="total")
    private int total;
    
    // No-argument constructor for JAXB unmarshalling.
    public SubmissionCMDVars() {
        
    }
    
    // Derives total from the list size, so 3 variables give total 3. A null list leaves total at
    // 0.
    public SubmissionCMDVars(List<CmdVariable> cmdVars) {
        this.cmdVars = cmdVars;
        if (this.cmdVars != null) {
            this.total = cmdVars.size();
        }
    }

    @XmlTransient
    public List<CmdVariable> getCmdVars() {
        return cmdVars;
    }

    // Does not update total; call setTotal when the list changes.
    public void setCmdVars(List<CmdVariable> cmdVars) {
        this.cmdVars = cmdVars;
    }

    @XmlTransient
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
