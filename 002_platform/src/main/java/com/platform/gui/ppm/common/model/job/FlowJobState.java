/*
 * Deprecated enum of seven job states, from RUNNING to EXIT.
 */
package com.platform.gui.ppm.common.model.job;

@Deprecated
public enum FlowJobState {
    RUNNING,
    DONE,
    WAITING,
    WAITING_SUSPEND,
    KILLED,
    SUSPEND,
    EXIT;
}
