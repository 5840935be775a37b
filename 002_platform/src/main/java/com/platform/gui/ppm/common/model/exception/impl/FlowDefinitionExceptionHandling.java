package com.platform.gui.ppm.common.model.exception.impl;

import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;

import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.exception.type.FlowDefinitionExceptionHandlingType;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;

/**
 * An exception handler defined on a flow definition: its type, the work item it watches and the action to take.
 */
public class FlowDefinitionExceptionHandling extends FlowExceptionHandling {
    protected FlowDefinitionExceptionHandlingType type;
    protected String workItem;

    public void setType(FlowDefinitionExceptionHandlingType value) {
        this.type = value;
    }

    public FlowDefinitionExceptionHandlingType getType() {
        return type;
    }

    public String getWorkItem() {
        return workItem;
    }

    public void setWorkItem(String value) {
        this.workItem = value;
    }

}
