package com.platform.gui.ppm.common.model.flow;

/**
 * Chooses whether a job array's start point applies to this flow only or to all flows.
 */
public enum FlowArrayStartPointType {
    START_POINT_THIS_FLOW,
    START_POINT_ALL_FLOWS
}
