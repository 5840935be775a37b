package com.platform.gui.ppm.common.model.event.impl;

import com.platform.gui.ppm.common.model.event.type.FlowEventTimeZoneType;

/**
 * The time zone of a time event: its kind and value.
 */
public class FlowEventTimeZone {
    protected FlowEventTimeZoneType type;
    protected String value;

    public void setType(FlowEventTimeZoneType value) {
        this.type = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FlowEventTimeZoneType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
