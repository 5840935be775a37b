/*
 * Concrete subclass of FlowExceptionHandling that adds one FlowJobExceptionHandlingType field,
 * null until set. All other settings are inherited unchanged.
 */
package com.platform.gui.ppm.common.model.exception.impl;

import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowJobExceptionHandlingType;

public class FlowJobExceptionHandling extends FlowExceptionHandling {
    private FlowJobExceptionHandlingType type;

    public FlowJobExceptionHandlingType getType() {
        return type;
    }

    public void setType(FlowJobExceptionHandlingType type) {
        this.type = type;
    }
}
