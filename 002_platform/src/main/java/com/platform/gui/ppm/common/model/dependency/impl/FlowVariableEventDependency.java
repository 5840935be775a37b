package com.platform.gui.ppm.common.model.dependency.impl;

import com.platform.gui.ppm.common.model.dependency.FlowDependency;

import com.platform.gui.ppm.common.model.dependency.type.FlowVariableEventDependencyType;

/**
 * A dependency on a variable evaluator: its type and the variable expression.
 */
public class FlowVariableEventDependency extends FlowDependency {
    protected FlowVariableEventDependencyType type;
    protected String expression;

    public void setType(FlowVariableEventDependencyType value) {
        this.type = value;
    }

    public void setExpression(String value) {
        this.expression = value;
    }

    public FlowVariableEventDependencyType getType() {
        return type;
    }

    public String getExpression() {
        return expression;
    }

}
