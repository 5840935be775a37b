package com.platform.gui.ppm.common.model.event;

import com.platform.gui.ppm.common.model.FlowObject;

/**
 * Common base of the events that trigger a flow (time, file, proxy...): besides the object fields
 * each has the label the flow chart shows for it.
 */
public class FlowTriggerEvent extends FlowObject {

    protected String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
