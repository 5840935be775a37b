/*
 * Two constants used as the condition of FlowTriggerEvents.
 */
package com.platform.gui.ppm.common.model.event.type;

public enum FlowTriggerType {
    ALL_EVENT_TRUE,
    ANY_EVENT_TRUE
}
