package com.platform.gui.ppm.common.model.exception.type;

/**
 * Actions that can be taken when an exception condition on a flow element is met.
 */
public enum FlowExceptionActionType {
    RERUN,
    KILL,
    ALARM

}
