/*
 * Six job condition constants with no attached data or behaviour.
 */
package com.platform.gui.ppm.common.model.event.type;

public enum FlowProxyEventJobType {

    COMPLETE_SUCCESS,
    STARTS,
    ENDS_ANY_EXIT_CODE,
    ENDS_EXIT_CODE,
    SUBMITTED,
    FAIL
}
