package com.platform.gui.ppm.common.model.event;

import com.platform.gui.ppm.common.model.FlowObject;

import com.platform.gui.ppm.common.model.FlowState;

/**
 * A variable evaluator work item; in an instance, its state and the state of its flow.
 */
public class FlowVariableEvent extends FlowObject {
    protected FlowState state;
    protected FlowState flowState;

    public FlowState getState() {
        return state;
    }

    public FlowState getFlowState() {
        return flowState;
    }

    public void setFlowState(FlowState value) {
        this.flowState = value;
    }

    public void setState(FlowState value) {
        this.state = value;
    }
}
