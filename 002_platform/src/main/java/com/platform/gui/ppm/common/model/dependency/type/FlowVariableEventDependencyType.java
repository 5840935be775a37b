package com.platform.gui.ppm.common.model.dependency.type;

/**
 * 变量事件依赖类型<br/>
 */
public enum FlowVariableEventDependencyType
{
    /**
     * 变量表达式为真
     */
    VARIABLE_EXPRESSION_TRUE,
    /**
     * 否则
     */
    ELSE
}
