/*
 * Declares read access to the details of one flow definition, looked up by name: general data,
 * trigger events, calendars, exception handling, history, statistics, proxy dependents, completion
 * attributes and versions, plus two update calls. Most methods declare the broad Exception, while
 * getVersions, setUpdateType and clearStartPoint narrow it to named types, so callers of those can
 * catch just those types.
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
    FlowDefinition getDefinition(String definitionName) throws Exception;

    FlowDefinition getGeneralInfo(String definitionName) throws Exception;

    FlowTriggerEvents getTriggerEvents(String definitionName) throws Exception;

    FlowTriggerEvent getTriggerEvent(String definitionName, String eventName) throws Exception;

    /**
     * Unlike the other lookups, a calendar detail is resolved within a given version as well as by
     * calendar name.
     */
    FlowCalendarDetail getCalendarDetail(String definitionName, String version, String calendarName) throws Exception;

    List<FlowExceptionHandling> getExceptionHandlings(String definitionName) throws Exception;

    FlowExceptionHandling getExceptionHandling(String definitionName, String exceptionName) throws Exception;

    List<FlowHistory> getHistories(String definitionName) throws Exception;

    FlowStatistic getStatistic(String definitionName) throws Exception;

    List<FlowProxyDependency> getProxyDependents(String definitionName) throws Exception;

    FlowCompletionAttribute getCompletionAttributes(String definitionName) throws Exception;

    List<FlowVersion> getVersions(String definitionName) throws PPMServiceException;

    /**
     * Acts on one named version rather than on the whole definition, and takes the enable flag as
     * a primitive, so a caller cannot leave it unset.
     */
    void setUpdateType(String definitionName, String versionName, String updateType, boolean updateEnable)
            throws JFException, IOException, PPMServiceException;

    /**
     * Keyed by a numeric flow ID instead of a definition name, so it is the only method here that
     * addresses a flow this way.
     */
    void clearStartPoint(long flowID) throws JFException, IOException, PPMServiceException;
}
