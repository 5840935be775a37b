/*
 * Abstract base holding the settings shared by exception handling rules: a comparison with a
 * string value, a delay in minutes, a rerun limit, an action type and an alarm. It declares no
 * abstract methods, so subclasses only add their own type field. Every property starts null and is
 * stored as given.
 */
package com.platform.gui.ppm.common.model.exception;

import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;

public abstract class FlowExceptionHandling extends FlowObject {
    /**
     * The bean property name comes from the getComparision and setComparision accessor pair.
     * Renaming the field alone leaves that property name unchanged.
     */
    private FlowComparison comparision;
    private String value;
    /**
     * An Integer wrapper, so null means unset and is distinct from zero. Nothing here rejects
     * negative values.
     */
    private Integer afterMinutes;
    /**
     * Also nullable. No check stops a zero or negative limit.
     */
    private Integer maxRerunNumbers;
    private FlowExceptionActionType actionType;
    private FlowAlarm alarm;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FlowComparison getComparision() {
        return comparision;
    }

    public void setComparision(FlowComparison comparision) {
        this.comparision = comparision;
    }

    public Integer getAfterMinutes() {
        return afterMinutes;
    }

    public void setAfterMinutes(Integer afterMinutes) {
        this.afterMinutes = afterMinutes;
    }

    public Integer getMaxRerunNumbers() {
        return maxRerunNumbers;
    }

    public void setMaxRerunNumbers(Integer maxRerunNumbers) {
        this.maxRerunNumbers = maxRerunNumbers;
    }

    public FlowExceptionActionType getActionType() {
        return actionType;
    }

    public void setActionType(FlowExceptionActionType actionType) {
        this.actionType = actionType;
    }

    public FlowAlarm getAlarm() {
        return alarm;
    }

    public void setAlarm(FlowAlarm alarm) {
        this.alarm = alarm;
    }
}
