/*
 * Extends the pseudo job with detailed job data (files, directories, resources, process ids,
 * timings and limits) and marshals it as a job element. Every String field starts as the literal
 * "NULL", and every String setter skips null arguments, so the String getters of this class never
 * return null. An unset value reads as "NULL". Numeric setters store their argument unchecked,
 * except user and system time, which accept only positive values. runTime is kept out of the XML.
 */
package com.platform.pws.model.job;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "job")
public class LSFJob
		extends
			LSFPseudoJob
{

	/**
	 * Excluded on both the field and its getter, so runTime is never written even though a public
	 * getter/setter pair exists.
	 */
	@XmlTransient
	private int runTime = 0;
	private int priority = 0;
	/**
	 * A placeholder text instead of null. The null-guarded setters keep it when a caller passes
	 * null, so consumers must compare against "NULL" to detect a missing value.
	 */
	private String infile = "NULL";
	private String outfile = "NULL";
	private String projectName = "NULL";
	private String cwd = "NULL";
	private String execCwd = "NULL";
	private String askedHostsStr = "NULL";
	private String application = "NULL";
	private String description = "NULL";
	private String jobGroup = "NULL";
	/**
	 * Starts at -1 instead of 0, so a job whose status was never set can be told apart from one
	 * set to 0.
	 */
	private int exitStatus = -1;
	private String pendReason = "NULL";
	/**
	 * Unlike most numeric fields here, this field and numProcessors have no initializer and rely
	 * on the int default of 0.
	 */
	private int maxNumProcessors;
	private long mem = 0;
	private long swap = 0;
	private int nthreads = 0;
	private String pgidStr = "NULL";
	private String pidStr = "NULL";
	private int numProcessors;
	private float cpuTime = 0;
	private int uTime = 0;
	private int sTime = 0;
	private int runLimit = 0;
	private String execUserName = "NULL";
	private String execHome = "NULL";
	private String resReq = "NULL";
	private String userGroup = "NULL";

	@XmlTransient
	public int getRunTime()
	{
		return runTime;
	}

	public void setRunTime(int runTime)
	{
		this.runTime = runTime;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public String getInfile()
	{
		return infile;
	}

	public void setInfile(String infile)
	{
		// Null is ignored rather than stored. For example, setInfile(null) after
		// setInfile("a.txt") still leaves "a.txt". Every String setter in this class uses the same
		// guard.
		if (infile != null)
			this.infile = infile;
	}

	public String getOutfile()
	{
		return outfile;
	}

	public void setOutfile(String outfile)
	{
		if (outfile != null)
			this.outfile = outfile;
	}

	public String getProjectName()
	{
		return projectName;
	}

	public void setProjectName(String projectName)
	{
		if (projectName != null)
			this.projectName = projectName;
	}

	public String getCwd()
	{
		return cwd;
	}

	public void setCwd(String cwd)
	{
		if (cwd != null)
			this.cwd = cwd;
	}

	public String getExecCwd()
	{
		return execCwd;
	}

	public void setExecCwd(String execCwd)
	{
		if (execCwd != null)
			this.execCwd = execCwd;
	}

	public String getAskedHostsStr()
	{
		return askedHostsStr;
	}

	public void setAskedHostsStr(String askedHostsStr)
	{
		if (askedHostsStr != null)
			this.askedHostsStr = askedHostsStr;
	}

	public String getApplication()
	{
		return application;
	}

	public void setApplication(String application)
	{
		if (application != null)
			this.application = application;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		if (description != null)
			this.description = description;
	}

	public String getJobGroup()
	{
		return jobGroup;
	}

	public void setJobGroup(String jobGroup)
	{
		if (jobGroup != null)
			this.jobGroup = jobGroup;
	}

	public int getExitStatus()
	{
		return exitStatus;
	}

	public void setExitStatus(int exitStatus)
	{
		this.exitStatus = exitStatus;
	}

	public String getPendReason()
	{
		return pendReason;
	}

	public void setPendReason(String pendReason)
	{
		if (pendReason != null)
			this.pendReason = pendReason;
	}

	public long getMem()
	{
		return mem;
	}

	public void setMem(long mem)
	{
		this.mem = mem;
	}

	public long getSwap()
	{
		return swap;
	}

	public void setSwap(long swap)
	{
		this.swap = swap;
	}

	public int getNthreads()
	{
		return nthreads;
	}

	public void setNthreads(int nthreads)
	{
		this.nthreads = nthreads;
	}

	public String getPgidStr()
	{
		return pgidStr;
	}

	public void setPgidStr(String pgidStr)
	{
		if (pgidStr != null)
			this.pgidStr = pgidStr;
	}

	public String getPidStr()
	{
		return pidStr;
	}

	public void setPidStr(String pidStr)
	{
		if (pidStr != null)
			this.pidStr = pidStr;
	}

	public int getNumProcessors()
	{
		return numProcessors;
	}

	public void setNumProcessors(int numProcessors)
	{
		this.numProcessors = numProcessors;
	}

	public float getCpuTime()
	{
		return cpuTime;
	}

	public void setCpuTime(float cpuTime)
	{
		this.cpuTime = cpuTime;
	}

	public int getuTime()
	{
		return uTime;
	}

	public void setuTime(int uTime)
	{
		// Only positive values are stored. setuTime(0) or setuTime(-5) keeps the previous value,
		// initially 0, so once set, this value cannot be brought back to 0 through the setter.
		if (uTime > 0)
			this.uTime = uTime;
	}

	public int getsTime()
	{
		return sTime;
	}

	public void setsTime(int sTime)
	{
		// Same positive-only rule as setuTime.
		if (sTime > 0)
			this.sTime = sTime;
	}

	public int getRunLimit()
	{
		return runLimit;
	}

	public void setRunLimit(int runLimit)
	{
		this.runLimit = runLimit;
	}

	public String getExecUserName()
	{
		return execUserName;
	}

	public void setExecUserName(String execUserName)
	{
		if (execUserName != null)
			this.execUserName = execUserName;
	}

	public String getExecHome()
	{
		return execHome;
	}

	public void setExecHome(String execHome)
	{
		if (execHome != null)
			this.execHome = execHome;
	}

	public String getResReq()
	{
		return resReq;
	}

	public void setResReq(String resReq)
	{
		if (resReq != null)
			this.resReq = resReq;
	}

	public String getUserGroup()
	{
		return userGroup;
	}

	public void setUserGroup(String userGroup)
	{
		if (userGroup != null)
			this.userGroup = userGroup;
	}

	public int getMaxNumProcessors()
	{
		return maxNumProcessors;
	}

	public void setMaxNumProcessors(int maxNumProcessors)
	{
		this.maxNumProcessors = maxNumProcessors;
	}

}
