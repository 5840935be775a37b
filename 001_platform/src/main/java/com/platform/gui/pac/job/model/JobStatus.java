/*
 * Lists job status codes; getName returns each constant's declared name, for example "RUN".
 */
package com.platform.gui.pac.job.model;

public enum JobStatus {

    PEND, RUN, PSUSP, USUSP, SSUSP, DONE, EXIT, ZOMBI, UNKWN;

    public String getName() {
        return this.toString();
    }

}
