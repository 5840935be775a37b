/*
 * Nine constants used as the type of FlowProxyEventJobArray, with no fields or methods.
 */
package com.platform.gui.ppm.common.model.event.type;

public enum FlowProxyEventJobArrayType {

    ALL_JOBS_COMPLETE_SUCCESS,
    FAIL,
    ALL_JOBS_ENDS_ANY_EXIT_CODE,
    ALL_JOBS_ENDS_EXIT_CODE,
    NUMBER_SUCCESS_JOBS,
    NUMBER_FINISH_JOBS_ANY_EXIT_CODE,
    NUMBER_UNSUCCESS_JOBS,
    NUMBER_STARTED_JOBS,
    SUBMITTED,
}
