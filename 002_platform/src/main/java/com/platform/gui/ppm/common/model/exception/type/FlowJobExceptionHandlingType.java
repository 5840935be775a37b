package com.platform.gui.ppm.common.model.exception.type;

/**
 * Kinds of condition that can trigger exception handling on a single job.
 */
public enum FlowJobExceptionHandlingType {
    RUNS_MORE_THAN,
    RUNS_LESS_THAN,
    JOB_ENDS_EXIT_CODE
}
