package com.platform.gui.ppm.view.model.event;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.event.impl.FlowUnknownEvent;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;

import java.util.Map;

/**
 * Unknown event diagram.
 */
public class FlowUnknownEventDiagram extends AbstractFlowDiagram {

    private FlowUnknownEvent flowUnknownEvent;

    public FlowUnknownEvent getFlowUnknownEvent() {
        return flowUnknownEvent;
    }

    public void setFlowUnknownEvent(FlowUnknownEvent flowUnknownEvent) {
        this.flowUnknownEvent = flowUnknownEvent;
    }

    /**
     * Get unknown event diagram attribute map.
     */
    @Override
    public Map<String, String> getFusionChartElementAttr() {
        return FlowFusionChartUtil.getSetElementAttr(this);
    }

    /**
     * Flow unknown event diagram constructor.
     */
    public FlowUnknownEventDiagram(FlowUnknownEvent flowUnknownEvent, String x, String y) {
        // The id and name both come from the event's name, so events that share a name get the
        // same diagram id; a null event fails here with a NullPointerException.
        super(x, y);
        this.flowUnknownEvent = flowUnknownEvent;
        this.id = flowUnknownEvent.getName();
        this.name = flowUnknownEvent.getName();
        this.tip = "Event[" + flowUnknownEvent.getName() + "]";
    }

    /**
     * Copy values from the other diagram of the same type to itself.
     */
    @Override
    public void copyTo(AbstractFlowDiagram destDiagram) {
        // Callers must not invoke copyTo on an unknown event; it always throws instead of silently
        // doing nothing.
        throw new UnsupportedOperationException("Unknown event does not support copy operation.");
    }

    /**
     * Update values from the other <code>FlowObject</code> of the same type to itself.
     */
    @Override
    public FlowObject update(FlowObject newDef) {
        // Update always throws, so an unknown event can never be refreshed from a new definition.
        throw new UnsupportedOperationException("Unknown event does not support update operation.");
    }

}
