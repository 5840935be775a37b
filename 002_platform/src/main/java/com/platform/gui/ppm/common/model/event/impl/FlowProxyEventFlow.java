package com.platform.gui.ppm.common.model.event.impl;

import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventFlowType;

/**
 * A proxy event on a flow of another owner.
 */
public class FlowProxyEventFlow extends FlowProxyEvent {
    protected String flowName;
    protected FlowProxyEventFlowType type;

    public void setFlowName(String value) {
        this.flowName = value;
    }

    public void setType(FlowProxyEventFlowType value) {
        this.type = value;
    }

    public FlowProxyEventFlowType getType() {
        return type;
    }

    public String getFlowName() {
        return flowName;
    }

}
