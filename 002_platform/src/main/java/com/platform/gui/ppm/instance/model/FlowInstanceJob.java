package com.platform.gui.ppm.instance.model;

/**
 * One row of an instance's job list: the job's full name, its kind as the page names it
 * ("Alarm", "Manual_Job", "JobArray"...), its state, its job id(s) and its job type.
 */
public class FlowInstanceJob {
    private String name;
    private String type;
    private String state;
    private String jobId;
    private String jobType;

    public FlowInstanceJob() {
    }

    public FlowInstanceJob(String name, String type, String state, String jobId, String jobType) {
        this.name = name;
        this.type = type;
        this.state = state;
        this.jobId = jobId;
        this.jobType = jobType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }
}
