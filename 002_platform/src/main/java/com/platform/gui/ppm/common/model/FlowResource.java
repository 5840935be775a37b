package com.platform.gui.ppm.common.model;

/**
 * The resource requirement expression of a job.
 */
public class FlowResource {
    protected String expression;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String value) {
        this.expression = value;
    }
}
