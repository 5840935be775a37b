package com.platform.gui.ppm.common.model.event.impl;

import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;

/**
 * A trigger event of a kind the pages do not know; shown by name only.
 */
public class FlowUnknownEvent extends FlowTriggerEvent {

}
