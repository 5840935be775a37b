/*
 * Four time zone kinds. FlowTimeEvent starts with TIME_ZONE_HOST.
 */
package com.platform.gui.ppm.common.model.event.type;

public enum FlowEventTimeZoneType {
    TIME_ZONE_HOST,
    TIME_ZONE_PPM,
    TIME_ZONE_UTC,
    TIME_ZONE_SPECIFIC
}
