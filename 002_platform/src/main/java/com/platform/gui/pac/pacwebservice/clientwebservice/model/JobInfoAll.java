package com.platform.gui.pac.pacwebservice.clientwebservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Every attribute of a job that the client web services list.
 */
@XmlRootElement(name = "JobInfoAll")
public class JobInfoAll {
	private String id;
	private String name;
	private String user;
	private String status;
	private String extStatus;
	private String queue;
	private String app;
	private String appType;
	private String appTemplateType;
	private String cmd;
	private String container;
	private String cpuEfficiency;
	private String cwd;
	private String execCwd;
	private String description;
	private String fromHost;
	private String groupName;
	private String infile;
	private String outfile;
	private String localClusterName;
	private String remoteClusterName;
	private String remoteJobId;
	private String localJobId;
	private String askedHosts;
	private String exHosts;
	private String endTime;
	private String estimateRunTime;
	private String estimatedEndTime;
	private String estimatedStartTime;
	private String exitCode;
	private String graphicJob;
	private String jobForwarding;
	private String jobType;
	private String mem;
	private String swap;
	private String nthreads;
	private String numProcessors;
	private String pendLimit;
	private String pendReason;
	private String pendTime;
	private String pgid;
	private String pid;
	private String priority;
	private String projectName;
	private String runTime;
	private String slotsNum;
	private String startTime;
	private String submitTime;
	private String suspendedTime;
	private String timeRemaining;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExtStatus() {
		return extStatus;
	}

	public void setExtStatus(String extStatus) {
		this.extStatus = extStatus;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppTemplateType() {
		return appTemplateType;
	}

	public void setAppTemplateType(String appTemplateType) {
		this.appTemplateType = appTemplateType;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getContainer() {
		return container;
	}

	public void setContainer(String container) {
		this.container = container;
	}

	public String getCpuEfficiency() {
		return cpuEfficiency;
	}

	public void setCpuEfficiency(String cpuEfficiency) {
		this.cpuEfficiency = cpuEfficiency;
	}

	public String getCwd() {
		return cwd;
	}

	public void setCwd(String cwd) {
		this.cwd = cwd;
	}

	public String getExecCwd() {
		return execCwd;
	}

	public void setExecCwd(String execCwd) {
		this.execCwd = execCwd;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFromHost() {
		return fromHost;
	}

	public void setFromHost(String fromHost) {
		this.fromHost = fromHost;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getInfile() {
		return infile;
	}

	public void setInfile(String infile) {
		this.infile = infile;
	}

	public String getOutfile() {
		return outfile;
	}

	public void setOutfile(String outfile) {
		this.outfile = outfile;
	}

	public String getLocalClusterName() {
		return localClusterName;
	}

	public void setLocalClusterName(String localClusterName) {
		this.localClusterName = localClusterName;
	}

	public String getRemoteClusterName() {
		return remoteClusterName;
	}

	public void setRemoteClusterName(String remoteClusterName) {
		this.remoteClusterName = remoteClusterName;
	}

	public String getRemoteJobId() {
		return remoteJobId;
	}

	public void setRemoteJobId(String remoteJobId) {
		this.remoteJobId = remoteJobId;
	}

	public String getLocalJobId() {
		return localJobId;
	}

	public void setLocalJobId(String localJobId) {
		this.localJobId = localJobId;
	}

	public String getAskedHosts() {
		return askedHosts;
	}

	public void setAskedHosts(String askedHosts) {
		this.askedHosts = askedHosts;
	}

	public String getExHosts() {
		return exHosts;
	}

	public void setExHosts(String exHosts) {
		this.exHosts = exHosts;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEstimateRunTime() {
		return estimateRunTime;
	}

	public void setEstimateRunTime(String estimateRunTime) {
		this.estimateRunTime = estimateRunTime;
	}

	public String getEstimatedEndTime() {
		return estimatedEndTime;
	}

	public void setEstimatedEndTime(String estimatedEndTime) {
		this.estimatedEndTime = estimatedEndTime;
	}

	public String getEstimatedStartTime() {
		return estimatedStartTime;
	}

	public void setEstimatedStartTime(String estimatedStartTime) {
		this.estimatedStartTime = estimatedStartTime;
	}

	public String getExitCode() {
		return exitCode;
	}

	public void setExitCode(String exitCode) {
		this.exitCode = exitCode;
	}

	public String getGraphicJob() {
		return graphicJob;
	}

	public void setGraphicJob(String graphicJob) {
		this.graphicJob = graphicJob;
	}

	public String getJobForwarding() {
		return jobForwarding;
	}

	public void setJobForwarding(String jobForwarding) {
		this.jobForwarding = jobForwarding;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getMem() {
		return mem;
	}

	public void setMem(String mem) {
		this.mem = mem;
	}

	public String getSwap() {
		return swap;
	}

	public void setSwap(String swap) {
		this.swap = swap;
	}

	public String getNthreads() {
		return nthreads;
	}

	public void setNthreads(String nthreads) {
		this.nthreads = nthreads;
	}

	public String getNumProcessors() {
		return numProcessors;
	}

	public void setNumProcessors(String numProcessors) {
		this.numProcessors = numProcessors;
	}

	public String getPendLimit() {
		return pendLimit;
	}

	public void setPendLimit(String pendLimit) {
		this.pendLimit = pendLimit;
	}

	public String getPendReason() {
		return pendReason;
	}

	public void setPendReason(String pendReason) {
		this.pendReason = pendReason;
	}

	public String getPendTime() {
		return pendTime;
	}

	public void setPendTime(String pendTime) {
		this.pendTime = pendTime;
	}

	public String getPgid() {
		return pgid;
	}

	public void setPgid(String pgid) {
		this.pgid = pgid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public String getSlotsNum() {
		return slotsNum;
	}

	public void setSlotsNum(String slotsNum) {
		this.slotsNum = slotsNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getSuspendedTime() {
		return suspendedTime;
	}

	public void setSuspendedTime(String suspendedTime) {
		this.suspendedTime = suspendedTime;
	}

	public String getTimeRemaining() {
		return timeRemaining;
	}

	public void setTimeRemaining(String timeRemaining) {
		this.timeRemaining = timeRemaining;
	}
}
