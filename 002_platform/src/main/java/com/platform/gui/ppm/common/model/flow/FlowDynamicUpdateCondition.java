package com.platform.gui.ppm.common.model.flow;

/**
 * Update policy of a dynamic subflow; DEFAULT_UPDATE is the initial value in FlowDynamicSubFlow.
 */
public enum FlowDynamicUpdateCondition {
    DEFAULT_UPDATE,
    AUTOMATIC_UPDATE,
    MANUAL_UPDATE;
}
