/*
 * Describes a dependency on a subflow as a bean: the subflow event type, an optional comparison
 * and a numeric value, each read and written through unchecked accessors.
 */
package com.platform.gui.ppm.common.model.dependency.impl;

import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
import com.platform.gui.ppm.common.model.dependency.type.FlowSubFlowDependencyType;

/**
 * 子任务流依赖
 *
 */
public class FlowSubFlowDependency extends FlowDependency
{
    /**
     * No default, so getType returns null until setType is called.
     */
    private FlowSubFlowDependencyType type;
    
    private FlowComparison comparision;
    
    /**
     * Starts at 0, so an unset dependency reads 0; setValue still accepts null.
     */
    private Integer value = 0;
    
    public FlowSubFlowDependencyType getType()
    {
        return type;
    }
    
    public void setType(FlowSubFlowDependencyType type)
    {
        this.type = type;
    }
    
    public FlowComparison getComparision()
    {
        return comparision;
    }
    
    public void setComparision(FlowComparison comparision)
    {
        this.comparision = comparision;
    }
    
    public Integer getValue()
    {
        return value;
    }
    
    public void setValue(Integer value)
    {
        this.value = value;
    }
}
