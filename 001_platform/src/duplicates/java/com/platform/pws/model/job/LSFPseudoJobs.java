/*
 * Carries one page of LSFPseudoJob entries as pseudoJob elements under a pseudoJobs root. total is
 * an attribute holding the overall record count for paging.
 */
package com.platform.pws.model.job;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "pseudoJobs")
public class LSFPseudoJobs
{
	@XmlElement(name = "pseudoJob")
	private List<LSFPseudoJob> jobs;
	@XmlAttribute
	private int total;//分页中记录总数

	/**
	 * Transient getters leave the annotated fields as the only mapping, which keeps each property
	 * from being bound twice.
	 */
	@XmlTransient
	public List<LSFPseudoJob> getJobs()
	{
		return jobs;
	}

	public void setJobs(List<LSFPseudoJob> jobs)
	{
		this.jobs = jobs;
	}

	@XmlTransient
	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

}
