/*
 * Adds one FlowLinkEventType value to the FlowObject state. The type is null until setType is
 * called, and setType also accepts null.
 */
package com.platform.gui.ppm.common.model.event;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.event.type.FlowLinkEventType;

public class FlowLinkEvent extends FlowObject {

    private FlowLinkEventType type;
    public FlowLinkEventType getType() {
        return type;
    }
    public void setType(FlowLinkEventType type) {
        this.type = type;
    }

}
