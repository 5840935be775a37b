package com.platform.gui.ppm.common.model;

/**
 * An alarm work item of a flow: its type and, in an instance, its state and the state of the flow it belongs to.
 */
public class FlowAlarm extends FlowObject {
    protected String type;
    protected FlowState state;
    protected FlowState parentFlowState;

    public void setType(String value) {
        this.type = value;
    }

    public String getType() {
        return type;
    }

    public FlowState getState() {
        return state;
    }

    public FlowState getParentFlowState() {
        return parentFlowState;
    }

    public void setParentFlowState(FlowState value) {
        this.parentFlowState = value;
    }

    public void setState(FlowState value) {
        this.state = value;
    }
}
