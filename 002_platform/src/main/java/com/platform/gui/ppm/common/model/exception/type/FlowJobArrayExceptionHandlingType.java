package com.platform.gui.ppm.common.model.exception.type;

/**
 * Kinds of condition that can trigger exception handling on a job array.
 */
public enum FlowJobArrayExceptionHandlingType {
    RUNS_MORE_THAN,
    RUNS_LESS_THAN,
    NUMBER_EXIT_CODES_ALL_JOBS,
    NUMBER_UNSUCCESSFUL_JOB

}
