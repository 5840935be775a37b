/*
 * Holds one page of job results: a total, an array of Job and a list of pseudo jobs. The pseudo
 * jobs map through the annotated field as pseudoJob elements. total and jobs map through their
 * getter/setter pairs.
 */
package com.platform.pws.model.job;

import com.platform.gui.pac.batchservice.Job;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public class PagedJobs
{
	private int total;
	private Job[] jobs;
	@XmlElement(name = "pseudoJob")
	private List<LSFPseudoJob> lsfPseudoJobs;

	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public Job[] getJobs()
	{
		return jobs;
	}

	public void setJobs(Job[] jobs)
	{
		this.jobs = jobs;
	}

	@XmlTransient
	public List<LSFPseudoJob> getLsfPseudoJobs()
	{
		return lsfPseudoJobs;
	}

	public void setLsfPseudoJobs(List<LSFPseudoJob> lsfPseudoJobs)
	{
		this.lsfPseudoJobs = lsfPseudoJobs;
	}

}
