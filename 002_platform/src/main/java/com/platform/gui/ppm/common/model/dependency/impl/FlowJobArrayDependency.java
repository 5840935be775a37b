/*
 * Models a dependency on a job array, with an event type that defaults to all jobs completing
 * successfully, plus a comparison and an integer value. getCondition turns the type into a
 * connective word for display, and getPrompt returns fixed guidance text.
 */
package com.platform.gui.ppm.common.model.dependency.impl;

import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
import com.platform.gui.ppm.common.model.dependency.type.FlowJobArrayDependencyType;

/**
 * 作业序列依赖
 *
 */
public class FlowJobArrayDependency extends FlowDependency {
    
    /**
     * Preset so getCondition works before setType is called; passing null to setType makes
     * getCondition throw NullPointerException.
     */
    private FlowJobArrayDependencyType type = FlowJobArrayDependencyType.ALL_JOBS_COMPLETE_SUCCESS;
    
    private FlowComparison comparision;
    
    private Integer value;
    
    public String getCondition() {
        // The four per-element types return "each time"; every other type, including the default,
        // returns "when".
        if (type.equals(FlowJobArrayDependencyType.ELEMENT_SUCCESS_JOBS)
                || type.equals(FlowJobArrayDependencyType.ELEMENT_UNSUCCESS_JOBS)
                || type.equals(FlowJobArrayDependencyType.ELEMENT_FINISH_JOBS_ANY_EXIT_CODE)
                || type.equals(FlowJobArrayDependencyType.ELEMENT_STARTED_JOBS)) {
            return "each time";
        } else {
            return "when";
        }
    }
    
    public String getPrompt() {
        // The same text is returned whatever the type is.
        return "You can only use this event type when the first job array is connected to an AND, or to another job array.";
    }
    
    public FlowJobArrayDependencyType getType() {
        return type;
    }
    
    public void setType(FlowJobArrayDependencyType type) {
        this.type = type;
    }
    
    public FlowComparison getComparision() {
        return comparision;
    }
    
    public void setComparision(FlowComparison comparision) {
        this.comparision = comparision;
    }
    
    public Integer getValue() {
        return value;
    }
    
    public void setValue(Integer value) {
        this.value = value;
    }
}
