/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a job of a running
 * flow instance: its definition, state, hold flag and times. The server is a host that is not
 * here; see JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.util.List;

public class JFJobInstance extends JFElement {
    private static final long serialVersionUID = 1L;

    /** Job state codes (they differ from the flow instance's). */
    static final int WAITING = 3;
    static final int WAITING_SUSPENDED = 4;
    static final int RUNNING = 5;
    static final int RUNNING_SUSPENDED = 6;
    static final int DONE = 7;
    static final int KILLED = 8;
    static final int EXIT = 9;
    public JFJob getJobDefinition() {
        return kid(JFJob.class, "JobDefinition");
    }

    public String getName() {
        return str("Name");
    }

    /** The workload manager's id of the job; 0 while it is not submitted. */
    public long getInstanceId() {
        return lng("JobId");
    }

    public String getOwner() {
        return str("Owner");
    }

    public boolean isOnHold() {
        return flag("OnHold");
    }

    public int getState() {
        return num("State");
    }

    public JFEventInstance[] getEventInstances() {
        return kids(JFEventInstance.class, "EventInstances").toArray(new JFEventInstance[0]);
    }

    public String getDetail() {
        return str("Detail");
    }

    public int getStatus() {
        return num("State");
    }

    public String getCPUUsage() {
        return str("CPUUsage");
    }

    public String getStartTimeString() {
        return str("StartTimeString");
    }

    public String getFinishTimeString() {
        return str("FinishTimeString");
    }

    public String getCompletionDescription() {
        return str("CompletionDescription");
    }

    public boolean isPending() {
        return flag("Pending");
    }

    public boolean isStartingPointToRerunFlow() {
        return flag("StartingPointToRerunFlow");
    }
    public long getId() {
        return lng("Id");
    }
}
