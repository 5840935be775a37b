/*
 * Subclass of FlowAlarm that adds no members and inherits all state.
 */
package com.platform.gui.ppm.common.model;

public class FlowAlarmDetail extends FlowAlarm {
}
