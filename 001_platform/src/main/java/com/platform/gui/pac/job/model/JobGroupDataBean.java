/*
 * Plain holder pairing a data path with a job id kept as a string, plus a control-permission flag;
 * each accessor reads or writes one field and performs no checks.
 */
package com.platform.gui.pac.job.model;

public class JobGroupDataBean {
    private String dataPath;
    private String jobId;
    private boolean hasControlPermission;

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public boolean isHasControlPermission() {
        return hasControlPermission;
    }

    public void setHasControlPermission(boolean hasControlPermission) {
        this.hasControlPermission = hasControlPermission;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
