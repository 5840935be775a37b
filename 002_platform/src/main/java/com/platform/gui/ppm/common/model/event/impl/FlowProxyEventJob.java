package com.platform.gui.ppm.common.model.event.impl;

import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventJobType;

/**
 * A proxy event on a job of another flow.
 */
public class FlowProxyEventJob extends FlowProxyEvent {
    protected String jobName;
    protected FlowProxyEventJobType type;

    public void setJobName(String value) {
        this.jobName = value;
    }

    public void setType(FlowProxyEventJobType value) {
        this.type = value;
    }

    public FlowProxyEventJobType getType() {
        return type;
    }

    public String getJobName() {
        return jobName;
    }

}
