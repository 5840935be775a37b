/*
 * Declares read access to one flow definition's parts, each looked up by definition name: general
 * info, trigger events and their calendars, exception handlings, histories, statistics, proxy
 * dependents, completion attributes and versions. Where both a list getter and a single-item
 * getter exist, the single-item one takes an extra ID to select one entry. Two methods change
 * state instead: one changes the update type of a dynamic subflow item, and one clears the start
 * point of an instance.
 */
package com.platform.gui.ppm.definition.service;

import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowStatistic;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.definition.model.FlowDefinition;

import java.io.IOException;
import java.util.List;

public interface IFlowDefinitionService
{
    /**
     * Both this method and getGeneralInfo return a FlowDefinition for the same name, and their
     * signatures do not show how the two results differ.
     */
    FlowDefinition getDefinition(String definitionName) throws Exception;

    FlowDefinition getGeneralInfo(String definitionName) throws Exception;

    /**
     * Returns the FlowTriggerEvents container. getTriggerEvent then picks out one entry of it by
     * triggerEventId.
     */
    FlowTriggerEvents getTriggerEvents(String definitionName) throws Exception;

    FlowTriggerEvent getTriggerEvent(String definitionName, String triggerEventId) throws Exception;

    /**
     * The calendar is looked up by name; the definition's trigger event supplies its creation
     * time.
     */
    FlowCalendarDetail getCalendarDetail(String definitionName, String triggerEventId, String calendarName) throws Exception;

    List<FlowExceptionHandling> getExceptionHandlings(String definitionName) throws Exception;

    FlowExceptionHandling getExceptionHandling(String definitionName, String exceptionId) throws Exception;

    List<FlowHistory> getHistories(String definitionName) throws Exception;

    FlowStatistic getStatistic(String definitionName) throws Exception;

    List<FlowProxyDependency> getProxyDependents(String definitionName) throws Exception;

    FlowCompletionAttribute getCompletionAttributes(String definitionName) throws Exception;

    /**
     * Declares only PPMServiceException, which is narrower than the plain Exception that the other
     * getters here declare, so a caller needs to catch only that type.
     */
    List<FlowVersion> getVersions(String definitionName) throws PPMServiceException;

    /**
     * Changes the update type of the named dynamic subflow item in the target flow definition.
     */
    void setUpdateType(String itemName, String targetFlowDefName, String updateType, boolean updateNow)
            throws JFException, IOException, PPMServiceException;

    /**
     * Addressed by numeric instance ID, not by definition name, unlike every other method here.
     */
    void clearStartPoint(long instanceId) throws JFException, IOException, PPMServiceException;
}
