/*
 * Holds a job's summary fields and marshals them as a pseudoJob element. Each of the submit, start
 * and end times is kept twice: as a millisecond value excluded from XML and as a formatted string
 * written to XML. The strings have no setters of their own. Only the matching millisecond setter
 * fills each one, formatting through ConcurrentDateUtil, which keeps both copies in step.
 */
package com.platform.pws.model.job;

import com.platform.pws.util.ConcurrentDateUtil;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "pseudoJob")
public class LSFPseudoJob
{
	private int jobId;
	private String jobName;
	private String user;
	private String jobStatus;
	private String queue;
	private String fromHost;
	private String[] exHosts;
	private String command;
	/**
	 * Stays null until setSubmitTimeGMT runs. No getter exists, so the value is read straight from
	 * the field.
	 */
	@XmlElement(name = "submitTime")
	private String submitTime = null;
	@XmlTransient
	private long submitTimeGMT = 0;
	@XmlElement(name = "startTime")
	private String startTime = null;
	@XmlTransient
	private long startTimeGMT = 0;
	@XmlElement(name = "endTime")
	private String endTime = null;

	@XmlTransient
	private long endTimeGMT = 0;

	public int getJobId()
	{
		return jobId;
	}

	public void setJobId(int jobId)
	{
		this.jobId = jobId;
	}

	public String getJobName()
	{
		return jobName;
	}

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public String getJobStatus()
	{
		return jobStatus;
	}

	public void setJobStatus(String jobStatus)
	{
		this.jobStatus = jobStatus;
	}

	public String getQueue()
	{
		return queue;
	}

	public void setQueue(String queue)
	{
		this.queue = queue;
	}

	public String getFromHost()
	{
		return fromHost;
	}

	public void setFromHost(String fromHost)
	{
		this.fromHost = fromHost;
	}

	public String[] getExHosts()
	{
		return exHosts;
	}

	public void setExHosts(String[] exHosts)
	{
		this.exHosts = exHosts;
	}

	public String getCommand()
	{
		return command;
	}

	public void setCommand(String command)
	{
		this.command = command;
	}

	@XmlTransient
	public long getSubmitTimeGMT()
	{
		return submitTimeGMT;
	}

	public void setSubmitTimeGMT(long submitTimeGMT)
	{
		this.submitTimeGMT = submitTimeGMT;
		// Formats unconditionally, so an argument of 0 still yields a string for new Date(0)
		// rather than leaving submitTime null.
		this.submitTime = ConcurrentDateUtil.format(new Date(this.submitTimeGMT));
	}

	@XmlTransient
	public long getStartTimeGMT()
	{
		return startTimeGMT;
	}

	public void setStartTimeGMT(Date startTime)
	{
		// A null date is ignored, leaving startTimeGMT at 0 and startTime null, or keeping any
		// earlier value.
		if (startTime != null)
		{
			this.startTimeGMT = startTime.getTime();
			this.startTime = ConcurrentDateUtil.format(new Date(startTimeGMT));
		}
	}

	@XmlTransient
	public long getEndTimeGMT()
	{
		return endTimeGMT;
	}

	public void setEndTimeGMT(Date endTime)
	{
		// Same null rule as setStartTimeGMT.
		if (endTime != null)
		{
			this.endTimeGMT = endTime.getTime();
			this.endTime = ConcurrentDateUtil.format(new Date(endTimeGMT));
		}
	}

}
