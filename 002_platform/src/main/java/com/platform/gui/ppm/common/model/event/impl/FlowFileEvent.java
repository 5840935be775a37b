package com.platform.gui.ppm.common.model.event.impl;

import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;

import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.event.type.FlowFileEventUnitType;
import com.platform.gui.ppm.common.model.event.type.FlowFileEventype;

/**
 * A file event that triggers a flow: the file, the condition (exists, arrival, age, size) and its comparison, value and unit.
 */
public class FlowFileEvent extends FlowTriggerEvent {
    protected FlowFileEventype type;
    protected FlowComparison comparison;
    protected String value;
    protected FlowFileEventUnitType unit;
    protected String fileName;

    public void setType(FlowFileEventype value) {
        this.type = value;
    }

    public void setComparison(FlowComparison value) {
        this.comparison = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUnit(FlowFileEventUnitType value) {
        this.unit = value;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public String getFileName() {
        return fileName;
    }

    public FlowFileEventype getType() {
        return type;
    }

    public FlowComparison getComparison() {
        return comparison;
    }

    public String getValue() {
        return value;
    }

    public FlowFileEventUnitType getUnit() {
        return unit;
    }

}
