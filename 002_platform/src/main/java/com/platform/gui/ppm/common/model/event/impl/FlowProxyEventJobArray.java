/*
 * Extends FlowProxyEvent with its own FlowProxyEventJobArrayType and a job array name. Both are
 * plain fields that start null.
 */
package com.platform.gui.ppm.common.model.event.impl;

import com.platform.gui.ppm.common.model.event.type.FlowProxyEventJobArrayType;

public class FlowProxyEventJobArray extends FlowProxyEvent {

    private FlowProxyEventJobArrayType type;
    /**
     * Stored exactly as given, with no check for null or empty values.
     */
    private String jobArrayName;

    public FlowProxyEventJobArrayType getType() {
        return type;
    }

    public void setType(FlowProxyEventJobArrayType type) {
        this.type = type;
    }

    public String getJobArrayName() {
        return jobArrayName;
    }

    public void setJobArrayName(String jobArrayName) {
        this.jobArrayName = jobArrayName;
    }
}
