package com.platform.gui.ppm.common.model.event.impl;

import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;

import com.platform.gui.ppm.common.model.FlowComparison;

/**
 * A proxy event: an event in another flow (a job, job array or flow of another owner) that triggers this one.
 */
public class FlowProxyEvent extends FlowTriggerEvent {
    protected String owner;
    protected String duration;
    protected FlowComparison comparision;
    protected String value;
    protected String proxyfor;

    public String getOwner() {
        return owner;
    }

    public String getDuration() {
        return duration;
    }

    public FlowComparison getComparision() {
        return comparision;
    }

    public String getValue() {
        return value;
    }

    public void setOwner(String value) {
        this.owner = value;
    }

    public void setDuration(String value) {
        this.duration = value;
    }

    public void setComparision(FlowComparison value) {
        this.comparision = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getProxyfor() {
        return proxyfor;
    }

    public void setProxyfor(String value) {
        this.proxyfor = value;
    }
}
