/*
 * Three size unit constants, with no conversion factors attached.
 */
package com.platform.gui.ppm.common.model.event.type;

public enum FlowFileEventUnitType {
    UNIT_BYTES,
    UNIT_KBYTES,
    UNIT_MBYTES
}
