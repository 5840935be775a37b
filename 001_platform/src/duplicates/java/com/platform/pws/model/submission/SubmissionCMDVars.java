/*
 * JAXB wrapper that carries a list of command variables as cmdVars elements, together with a total
 * count attribute.
 */
package com.platform.pws.model.submission;

import com.platform.gui.pac.application.model.CmdVariable;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A Submission Command Variables Resource class
 */
@XmlRootElement(name = "submissionCMDVars")
@XmlSeeAlso({ CmdVariable.class })
public class SubmissionCMDVars {

	@XmlElement(name = "cmdVars")
	private List<CmdVariable> cmdVars;

	@XmlAttribute(name = "total")
	private int total;

	public SubmissionCMDVars() {
		super();
	}

	// Sets total from the list size, so three variables give total 3. A null list leaves total at
	// 0 instead of throwing.
	public SubmissionCMDVars(List<CmdVariable> cmdVars) {
		super();
		this.cmdVars = cmdVars;
		if (this.cmdVars != null)
			this.total = this.cmdVars.size();
	}

	@XmlTransient
	public List<CmdVariable> getCmdVars() {
		return cmdVars;
	}

	// Replacing the list does not update total, so call setTotal as well to keep the count in
	// step.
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
