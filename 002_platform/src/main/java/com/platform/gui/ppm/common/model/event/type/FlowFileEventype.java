/*
 * Five file condition constants, carrying no data or logic.
 */
package com.platform.gui.ppm.common.model.event.type;

public enum FlowFileEventype {
    FILE_EXIST,
    FILE_NOT_EXIST,
    FILE_ARRIVAL,
    FILE_AGE,
    FILE_SIZE
}
