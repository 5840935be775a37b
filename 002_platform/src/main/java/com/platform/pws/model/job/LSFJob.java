/*
 * Detailed job record that adds execution, resource and accounting fields to the summary fields
 * inherited from LSFPseudoJob. Most text fields start as the literal string "NULL", and their
 * setters ignore null, so a field that was never filled or was given null keeps "NULL" rather than
 * becoming null. The user and system time setters keep only positive values. The run time is
 * excluded from XML output, while the other properties are bound through their public getter and
 * setter pairs.
 */
package com.platform.pws.model.job;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@XmlRootElement(name="job")
public class LSFJob extends LSFPseudoJob{

    /**
     * Both the field and its getter are transient, so this value is available to Java callers but
     * is never marshalled.
     */
    @XmlTransient
    private int runTime = 0;
    private int priority = 0;
    /**
     * "NULL" is a real string, not a null reference. Callers that test for a missing value must
     * compare against this text.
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
     * Defaults to -1 until set, so an unset exit status can be told apart from a real exit code of
     * 0.
     */
    private int exitStatus = -1;
    private String pendReason = "NULL";
    /**
     * Unlike the neighbouring fields, this has no initializer and so defaults to 0, as does
     * numProcessors.
     */
    private int maxNumProcessors;
    private long mem = 0;
    private long swap = 0;
    private int  nthreads = 0;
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
    private String cpuEfficiency = "NULL";
    private String container = "NULL";

    @XmlTransient
    public int getRunTime() {
        return runTime;
    }
    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }
    public int getPriority() {
        return priority;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public String getInfile() {
        return infile;
    }
    public void setInfile(String infile) {
        // This null guard repeats in most string setters. Passing null leaves the current value,
        // which is "NULL" on a fresh object or whatever was set earlier.
        if (infile != null) this.infile = infile;
    }
    public String getOutfile() {
        return outfile;
    }
    public void setOutfile(String outfile) {
        if (outfile != null) this.outfile = outfile;
    }
    public String getProjectName() {
        return projectName;
    }
    public void setProjectName(String projectName) {
        if (projectName != null) this.projectName = projectName;
    }
    public String getCwd() {
        return cwd;
    }
    public void setCwd(String cwd) {
        if (cwd != null) this.cwd = cwd;
    }
    public String getExecCwd() {
        return execCwd;
    }
    public void setExecCwd(String execCwd) {
        if (execCwd != null) this.execCwd = execCwd;
    }
    public String getAskedHostsStr() {
        return askedHostsStr;
    }
    public void setAskedHostsStr(String askedHostsStr) {
        if (askedHostsStr != null) this.askedHostsStr = askedHostsStr;
    }
    public String getApplication() {
        return application;
    }
    public void setApplication(String application) {
        if (application != null) this.application = application;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        if (description != null) this.description = description;
    }
    public String getJobGroup() {
        return jobGroup;
    }
    public void setJobGroup(String jobGroup) {
        if (jobGroup != null) this.jobGroup = jobGroup;
    }
    public int getExitStatus() {
        return exitStatus;
    }
    public void setExitStatus(int exitStatus) {
        this.exitStatus = exitStatus;
    }
    public String getPendReason() {
        return pendReason;
    }
    public void setPendReason(String pendReason) {
        if (pendReason != null) this.pendReason = pendReason;
    }
    public long getMem() {
        return mem;
    }
    public void setMem(long mem) {
        this.mem = mem;
    }
    public long getSwap() {
        return swap;
    }
    public void setSwap(long swap) {
        this.swap = swap;
    }
    public int getNthreads() {
        return nthreads;
    }
    public void setNthreads(int nthreads) {
        this.nthreads = nthreads;
    }
    public String getPgidStr() {
        return pgidStr;
    }
    public void setPgidStr(String pgidStr) {
        if (pgidStr != null) this.pgidStr = pgidStr;
    }
    public String getPidStr() {
        return pidStr;
    }
    public void setPidStr(String pidStr) {
        if (pidStr != null) this.pidStr = pidStr;
    }
    public int getNumProcessors() {
        return numProcessors;
    }
    public void setNumProcessors(int numProcessors) {
        this.numProcessors = numProcessors;
    }
    public float getCpuTime() {
        return cpuTime;
    }
    public void setCpuTime(float cpuTime) {
        this.cpuTime = cpuTime;
    }
    public int getuTime() {
        return uTime;
    }
    public void setuTime(int uTime) {
        // Only values above zero are stored. For example, setuTime(5) followed by setuTime(0)
        // leaves uTime at 5, and a negative value is dropped the same way.
        if (uTime > 0) this.uTime = uTime;
    }
    public int getsTime() {
        return sTime;
    }
    public void setsTime(int sTime) {
        // Uses the same rule as setuTime: a zero or negative system time leaves the previous value
        // in place.
        if (sTime > 0) this.sTime = sTime;
    }
    public int getRunLimit() {
        return runLimit;
    }
    public void setRunLimit(int runLimit) {
        this.runLimit = runLimit;
    }
    public String getExecUserName() {
        return execUserName;
    }
    public void setExecUserName(String execUserName) {
        if (execUserName != null) this.execUserName = execUserName;
    }
    public String getExecHome() {
        return execHome;
    }
    public void setExecHome(String execHome) {
        if(execHome != null) this.execHome = execHome;
    }
    public String getResReq() {
        return resReq;
    }
    public void setResReq(String resReq) {
        if (resReq != null) this.resReq = resReq;
    }
    public String getUserGroup() {
        return userGroup;
    }
    public void setUserGroup(String userGroup) {
        if (userGroup != null) this.userGroup = userGroup;
    }
	public int getMaxNumProcessors() {
		return maxNumProcessors;
	}
	public void setMaxNumProcessors(int maxNumProcessors) {
		this.maxNumProcessors = maxNumProcessors;
	}

    public String getCpuEfficiency() {
        return cpuEfficiency;
    }
    public void setCpuEfficiency(String cpuEfficiency) {   
        // Unlike most string setters, this one has no null guard. Passing null replaces the "NULL"
        // default with an actual null.
        this.cpuEfficiency = cpuEfficiency;
    }

    public String getContainer() {
        return container;
    }
 
    public void setContainer(String container) {
        // Also has no null guard, so container can become null even though it starts as "NULL".
        this.container = container;    
    }
}
