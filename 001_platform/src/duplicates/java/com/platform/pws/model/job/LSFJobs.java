/*
 * Carries one page of LSFJob entries as job elements under a jobs root. total is an XML attribute
 * holding the overall record count for paging.
 */
package com.platform.pws.model.job;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "jobs")
public class LSFJobs
{
	@XmlElement(name = "job")
	private List<LSFJob> jobs;
	@XmlAttribute
	private int total;//分页中记录总数

	/**
	 * Both getters are transient, so each value maps only through its annotated field.
	 */
	@XmlTransient
	public List<LSFJob> getJobs()
	{
		return jobs;
	}

	public void setJobs(List<LSFJob> jobs)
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
