package com.platform.gui.ppm.common.model.exception.type;

/**
 * Kinds of condition that can trigger exception handling on a flow definition; constant names are
 * kept exactly as spelled, since callers may rely on the enum names.
 */
public enum FlowDefinitionExceptionHandlingType {
    RUNS_MORE_THAN,
    RUNS_LESS_THAN,
    FLOW_EXIT_DODE,
    NUMBER_UNSUCCESSFUL_JOB,
    WORK_ITEM_EXIT_CODE

}
