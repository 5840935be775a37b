/*
 * Mutable holder for a calendar expression and a creation time, both kept as plain strings with no
 * parsing or checks. All other state comes from FlowObject.
 */
package com.platform.gui.ppm.common.model.event;

import com.platform.gui.ppm.common.model.FlowObject;

public class FlowCalendarDetail extends FlowObject{
    private String expression;
    private String creationTime;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }
}
