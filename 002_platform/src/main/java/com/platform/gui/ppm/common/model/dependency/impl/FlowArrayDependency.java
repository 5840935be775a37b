/*
 * Describes a dependency on a flow array as a bean: which array event to wait for, an optional
 * comparison and a numeric value.
 */
package com.platform.gui.ppm.common.model.dependency.impl;

import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
import com.platform.gui.ppm.common.model.dependency.type.FlowArrayDependencyType;

/**
 * 序列依赖
 */
public class FlowArrayDependency extends FlowDependency {
    
    /**
     * No default, so getType returns null until setType is called.
     */
    private FlowArrayDependencyType type;
    
    private FlowComparison comparision;
    
    /**
     * Starts at 0 rather than null, so getValue returns 0 until set, though setValue may still
     * store null.
     */
    private Integer value = 0;
    
    public FlowArrayDependencyType getType()
    {
        return type;
    }
    
    public void setType(FlowArrayDependencyType type)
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
