/*
 * Job summary that is marshalled as "pseudoJob" and serves as the base for LSFJob. Each of the
 * submit, start and end times is stored twice: a transient millisecond value and a formatted
 * string that is marshalled. Both copies are filled only through the GMT setters, which format
 * through ConcurrentDateUtil. A time that is never set keeps a null string, and JAXB omits a null
 * element.
 */
package com.platform.pws.model.job;

import com.platform.pws.util.ConcurrentDateUtil;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.Date;

/**
 * this is the job detail.
 */
@XmlRootElement (name="pseudoJob")
public class LSFPseudoJob {
    
    private int jobId;
    private String jobName;
    private String user;
    private String jobStatus;
    private String queue;
    private String fromHost;
    // The array is stored and returned as given, with no copy, so callers share it.
    private String[] exHosts;
    private String command;
    // There is no setter for this string. It changes only as a side effect of setSubmitTimeGMT.
    @XmlElement(name="submitTime")
    private String submitTime = null;
    @XmlTransient
    private long submitTimeGMT = 0;
    @XmlElement(name="startTime")
    private String startTime = null;
    @XmlTransient
    private long startTimeGMT = 0;
    @XmlElement(name="endTime")
    private String endTime = null;
    @XmlTransient
    private long endTimeGMT = 0;
    
    public int getJobId() {
        return jobId;
    }
    public void setJobId(int jobId) {
        this.jobId = jobId;
    }
    public String getJobName() {
        return jobName;
    }
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
    public String getUser() {
        return user;
    }
    public void setUser(String user) {
        this.user = user;
    }
    public String getJobStatus() {
        return jobStatus;
    }
    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }
    public String getQueue() {
        return queue;
    }
    public void setQueue(String queue) {
        this.queue = queue;
    }
    public String getFromHost() {
        return fromHost;
    }
    public void setFromHost(String fromHost) {
        this.fromHost = fromHost;
    }
    public String[] getExHosts() {
        return exHosts;
    }
    public void setExHosts(String[] exHosts) {
        this.exHosts = exHosts;
    }
    public String getCommand() {
        return command;
    }
    public void setCommand(String command) {
        this.command = command;
    }
    @XmlTransient
    public long getSubmitTimeGMT() {
        return submitTimeGMT;
    }
    // Takes raw milliseconds and has no guard, so 0 is still formatted, giving the epoch as the
    // submit time.
    public void setSubmitTimeGMT(long submitTimeGMT) {
        this.submitTimeGMT = submitTimeGMT;
        this.submitTime = ConcurrentDateUtil.format(new Date(this.submitTimeGMT));
    }
    @XmlTransient
    public long getStartTimeGMT() {
        return startTimeGMT;
    }
    // Takes a Date, unlike setSubmitTimeGMT. Passing null leaves both startTimeGMT and startTime
    // unchanged.
    public void setStartTimeGMT(Date startTime) {
       if (startTime != null) {
           this.startTimeGMT=startTime.getTime();  
           this.startTime = ConcurrentDateUtil.format(new Date(this.startTimeGMT));
       }
       
    }

    @XmlTransient
    public long getEndTimeGMT() {
        return endTimeGMT;
    }
    // Follows the same pattern as the start time: null is ignored, otherwise the milliseconds are
    // stored and then formatted into endTime.
    public void setEndTimeGMT(Date endTime) {      
        if (endTime != null) {
            this.endTimeGMT = endTime.getTime();
            this.endTime = ConcurrentDateUtil.format(new Date(this.endTimeGMT));
        }
    }
  
}
