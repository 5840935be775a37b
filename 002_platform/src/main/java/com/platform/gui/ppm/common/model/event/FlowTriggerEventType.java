/*
 * Fixed set of five constants with no fields or behaviour.
 */
package com.platform.gui.ppm.common.model.event;

public enum FlowTriggerEventType {
    ALL,
    TIME,
    FILE,
    PROXY,
    NONE
}
