/*
 * Holds one job's attributes as parsed from bjobs -pac output; BjobsPACParse runs bjobs -pac -l
 * -UF for a job id and gets a list of these from AppHelper.parseBjobsPacOutput. The class has no
 * logic of its own: every field is read and written through a plain getter/setter pair, and fields
 * never set stay at 0 or false for primitives and null for object types.
 */
package com.platform.gui.pac.workload.model;

public class BjobsPACAtt {
	
	private int jobId;
	
	/**
	 * Stored independently of jobId; no method here combines or checks the two.
	 */
	private int jobIdIndex;
	private String jobStatus;
	/**
	 * Time values mix types: predictedStartTime and predictedRunTime are longs, while the
	 * estimated start, remaining and predicted end times are held as strings, so those cannot be
	 * compared or added without parsing them first.
	 */
	private long predictedStartTime;
	private String estimatedStartTime;
	private String remainingTime;
	private String predictedEndTime;
	private long predictedRunTime;
	
	private int pendTime;
	private int pendLimit;
	private int runTime;
	private int runLimit;
	/**
	 * A String rather than a number, so whatever text was parsed is passed through unchanged.
	 */
	private String numProcessors;
	private int nthreads;
	private String pidStr;
	private String pendReason;
	
	/**
	 * mem and swap are bare numbers; their unit is held separately in unit and no accessor here
	 * applies it.
	 */
	private long mem;
	private long swap;
	private String unit;
	private int priority;
	
	private String hsusage;
	private String rusage;
	/**
	 * Boxed Double, so unlike the primitive time fields it reads as null, not 0, when never set.
	 */
	private Double usedTime;
	
	private String remoteJobid;
	
	private boolean resubmitable;

	private boolean rerunable;

	private boolean hasDependency;
	

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getRemainingTime() {
		return remainingTime;
	}

	public long getPredictedStartTime() {
		return predictedStartTime;
	}

	public void setPredictedStartTime(long predictedStartTime) {
		this.predictedStartTime = predictedStartTime;
	}

	public String getEstimatedStartTime() {
		return estimatedStartTime;
	}

	public void setEstimatedStartTime(String estimatedStartTime) {
		this.estimatedStartTime = estimatedStartTime;
	}

	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getPredictedEndTime() {
		return predictedEndTime;
	}

	public void setPredictedEndTime(String predictedEndTime) {
		this.predictedEndTime = predictedEndTime;
	}

	public int getRunTime() {
		return runTime;
	}

	public int getNthreads() {
		return nthreads;
	}

	public void setNthreads(int nthreads) {
		this.nthreads = nthreads;
	}

	public String getPidStr() {
		return pidStr;
	}

	public void setPidStr(String pidStr) {
		this.pidStr = pidStr;
	}

	public String getPendReason() {
		return pendReason;
	}

	public void setPendReason(String pendReason) {
		this.pendReason = pendReason;
	}

	public String getHsusage() {
		return hsusage;
	}

	public void setHsusage(String hsusage) {
		this.hsusage = hsusage;
	}


	public String getNumProcessors() {
		return numProcessors;
	}

	public void setNumProcessors(String numProcessors) {
		this.numProcessors = numProcessors;
	}

	public long getPredictedRunTime() {
		return predictedRunTime;
	}

	public void setPredictedRunTime(long predictedRunTime) {
		this.predictedRunTime = predictedRunTime;
	}

	public String getRusage() {
		return rusage;
	}

	public void setRusage(String rusage) {
		this.rusage = rusage;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPendTime() {
		return pendTime;
	}

	public void setPendTime(int pendTime) {
		this.pendTime = pendTime;
	}

	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}

	public int getRunLimit() {
		return runLimit;
	}

	public void setRunLimit(int runLimit) {
		this.runLimit = runLimit;
	}

	public int getPendLimit() {
		return pendLimit;
	}

	public void setPendLimit(int pendLimit) {
		this.pendLimit = pendLimit;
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

	public int getJobIdIndex() {
		return jobIdIndex;
	}

	public void setJobIdIndex(int jobIdIndex) {
		this.jobIdIndex = jobIdIndex;
	}

	/**
	 * The accessors use the spelling RemotJobID, so bean tools see a property named remotJobID
	 * rather than the field name remoteJobid.
	 */
	public void setRemotJobID(String remoteJobID) {
		remoteJobid = remoteJobID;
	}

	public String getRemotJobID() {
		return remoteJobid;
	}

	public boolean isResubmitable() {
		return resubmitable;
	}

	public void setResubmitable(boolean resubmitable) {
		this.resubmitable = resubmitable;
	}

	public boolean isRerunable() {
		return rerunable;
	}

	public void setRerunable(boolean rerunable) {
		this.rerunable = rerunable;
	}

	/**
	 * Under JavaBeans boolean naming this getter exposes the property hasDependency.
	 */
	public boolean isHasDependency() {
		return hasDependency;
	}

	public void setHasDependency(boolean hasDependency) {
		this.hasDependency = hasDependency;
	}

	public Double getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(Double usedTime) {
		this.usedTime = usedTime;
	}


}
