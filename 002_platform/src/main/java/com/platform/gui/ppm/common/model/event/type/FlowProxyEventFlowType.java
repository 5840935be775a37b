/*
 * Ten flow outcome constants with no attached data. The trailing comma after the last constant is
 * legal Java and adds nothing.
 */
package com.platform.gui.ppm.common.model.event.type;

public enum FlowProxyEventFlowType {

    FLOW_COMPLETE_SUCCESS,
    FLOW_ENDS_ANY_EXIT_CODE,
    FLOW_ENDS_EXIT_CODE,
    NUMBER_SUCCESS_JOBS,
    NUMBER_FINISH_JOBS_ANY_EXIT_CODE,
    NUMBER_UNSUCCESS_JOBS,
    NUMBER_STARTED_JOBS,
    FLOW_FAIL,
    FLOW_COMPLETE_SUCCESS_EXIT_CODE,
    FLOW_FAILS_EXIT_CODE,
}
