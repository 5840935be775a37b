package com.platform.gui.ppm.common.model.dependency.impl;

import com.platform.gui.ppm.common.model.dependency.FlowDependency;

import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.dependency.type.FlowJobDependencyType;

/**
 * A dependency on a job: the job state or exit code condition, its comparison and value.
 */
public class FlowJobDependency extends FlowDependency {
    protected FlowJobDependencyType type;
    protected FlowComparison comparision;
    protected String value;

    public void setType(FlowJobDependencyType value) {
        this.type = value;
    }

    public void setComparision(FlowComparison value) {
        this.comparision = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FlowJobDependencyType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public FlowComparison getComparision() {
        return comparision;
    }

}
