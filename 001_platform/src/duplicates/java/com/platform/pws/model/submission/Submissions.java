/*
 * JAXB wrapper that serialises submission form templates as repeated submissions elements,
 * together with a total count attribute.
 */
package com.platform.pws.model.submission;

import com.platform.gui.pac.application.model.AppFormTemplate;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A list of submission form templates together with their count.
 */
@XmlRootElement(name = "submissions")
@XmlSeeAlso({ AppFormTemplate.class })
public class Submissions {

	@XmlElement(name = "submissions")
	private List<AppFormTemplate> submissions;

	@XmlAttribute(name = "total")
	private int total;

	public Submissions() {
		super();
	}

	// Derives total from the list size, so five templates give total 5. There is no null check, so
	// a null list throws NullPointerException on the size call.
	public Submissions(List<AppFormTemplate> submissions) {
		super();
		this.submissions = submissions;
		this.total = this.submissions.size();
	}

	@XmlTransient
	public List<AppFormTemplate> getSubmissions() {
		return submissions;
	}

	// Setting a new list leaves total unchanged; update it through setTotal.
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
