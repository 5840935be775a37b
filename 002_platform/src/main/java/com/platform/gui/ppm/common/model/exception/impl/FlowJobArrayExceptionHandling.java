/*
 * Concrete subclass of FlowExceptionHandling that adds one FlowJobArrayExceptionHandlingType
 * field, null until set. All other settings are inherited unchanged.
 */
package com.platform.gui.ppm.common.model.exception.impl;

import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowJobArrayExceptionHandlingType;

public class FlowJobArrayExceptionHandling extends FlowExceptionHandling {
    private FlowJobArrayExceptionHandlingType type;

    public FlowJobArrayExceptionHandlingType getType() {
        return type;
    }

    public void setType(FlowJobArrayExceptionHandlingType type) {
        this.type = type;
    }
}
