/*
 * Pairs a list of FlowTriggerEvent objects with one FlowTriggerType condition. Nothing here
 * evaluates the events or applies the condition.
 */
package com.platform.gui.ppm.common.model.event;

import com.platform.gui.ppm.common.model.event.type.FlowTriggerType;

import java.util.LinkedList;
import java.util.List;

public class FlowTriggerEvents {
    /**
     * Starts as an empty LinkedList, so getEvents returns null only after setEvents(null). The
     * getter returns the live list, so callers change this object's events in place.
     */
    private List<FlowTriggerEvent> events=new LinkedList<FlowTriggerEvent>();
    /**
     * Null until setCondition is called.
     */
    private FlowTriggerType condition;

    public List<FlowTriggerEvent> getEvents() {
        return events;
    }

    public void setEvents(List<FlowTriggerEvent> events) {
        this.events = events;
    }

    public FlowTriggerType getCondition() {
        return condition;
    }

    public void setCondition(FlowTriggerType condition) {
        this.condition = condition;
    }
}
