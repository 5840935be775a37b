package com.platform.gui.ppm.instance.service.mock;

import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.instance.model.FlowArrayElement;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.model.FlowInstanceJob;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttribute;
import com.platform.gui.ppm.instance.service.IFlowInstanceService;

import java.util.List;

import org.dom4j.Document;

/**
 * Flow instance service.
 *  
 *
 */
public class MockFlowInstanceService implements IFlowInstanceService {

    /**
     * Get the completion attributes with flow instance id.
     *
     * @param instanceId the instance id
     *
     * @return instanceId Return a FlowCompletionAttribute.
     */
    @Override
    public FlowCompletionAttribute getCompletionAttributes(String instanceId) throws Exception {
        // Throws a NullPointerException when no instance has this id, because getInstance returns
        // null for an unknown id. The other delegating getters here behave the same way.
        return getInstance(instanceId).getCompletionAttribute();
    }

    /**
     * Get the exception handlings with flow instance id
     *
     *
     * @param instanceId the instance id
     *
     * @return instanceId Return a list of FlowExceptionHandling.
     */
    public List<FlowExceptionHandling> getExceptionHandling(String instanceId) throws Exception {
        return getInstance(instanceId).getExceptions();
    }

    /**
     * Get the general information of a flow instance.
     * 
     * @param instanceId the instance id
     * 
     * @return instanceId
     */
    @Override
    public FlowInstance getGeneralInfo(String instanceId) throws Exception {
        return getInstance(instanceId);
    }

    /**
     * Get the execution histories with flow instance id
     * 
     * @param instanceId the instance id
     * 
     * @return instanceId Return a list containing FlowHistory.
     */
    @Override
    public List<FlowHistory> getHistories(String instanceId) throws Exception {
        return getInstance(instanceId).getHistories();
    }

    /**
     * Get a flow instance information with their instanceId
     * 
     * @param instanceId the flow instance id. The instanceId should
     * be unique.
     * 
     * @return instanceId Return a flow instance.
     */
    @Override
    public FlowInstance getInstance(String instanceId) throws Exception {
        // Scans the whole shared list in MockFlowInstanceListService and keeps the last match, so
        // with duplicate ids the later entry wins. Returns null when no id matches, and an
        // instanceId of null matches nothing without throwing.
        FlowInstance ins = null;

        // Each instance's getId() must be non-null, since equals is called on it.
        for (FlowInstance instance : MockFlowInstanceListService.instances) {
            if (instance.getId().equals(instanceId)) {
                ins = instance;
            }
        }

        return ins;
    }

    /**
     * Get the flow proxy dependency with flow instance id.
     * 
     * @param instanceId the instance id
     * 
     * @return instanceId Return a list of dependencies.
     */
    @Override
    public List<FlowProxyDependency> getProxyDependents(String instanceId)
        throws Exception {
        return getInstance(instanceId).getProxyDependents();
    }

    /**
     * Get the Run-time attributes with flow instance id
     *
     * @param instanceId the instance id
     */
    @Override
    public List<FlowRuntimeAttribute> getRuntimAttrbutes(String instanceId)
        throws Exception {
        return getInstance(instanceId).getRunTimeAttributes();
    }

    /**
     * Get the run-time attributes of a flow array element.
     * 
     * @param faName
     * @param index
     * 
     * @return FlowInstance
     */
    public FlowInstance getArrayRuntimAttrbutes(String faName, String index)
        throws Exception {
        // Always returns null, so callers must handle a missing result.
        return null;
    }

    /**
     * Get the flow trigger event with flow instance id.
     *
     *
     * @param instanceId the instance id
     *
     * @return instanceId Return a list of flow event.
     */
    public FlowTriggerEvents getTriggerEvent(String instanceId)
        throws Exception {
        return getInstance(instanceId).getTriggerEvents();
    }

    /**
     * Get the event items.
     * 
     * @param instanceId the instance id
     */
    public FlowTriggerEvent getTriggerEventItem(String instanceId,
        String EventId) throws Exception {
        // Like getInstance, keeps the last event whose id matches and returns null if none does.
        // An unknown instanceId fails earlier with a NullPointerException.
        FlowTriggerEvent e = null;
        List<FlowTriggerEvent> events = getInstance(instanceId)
                                            .getTriggerEvents().getEvents();

        for (FlowTriggerEvent event : events) {
            if (event.getId().equals(EventId)) {
                e = event;
            }
        }

        return e;
    }

    /**
     * Get the flow version information.
     * 
     * @param instanceId the instance id
     * 
     * @return instanceId Return a list about flow version.
     */
    @Override
    public List<FlowVersion> getVersions(String instanceId) throws Exception {
        return getInstance(instanceId).getVersions();
    }

    /**
     * Get the instance jobs with flow instance id.
     * 
     * @param instanceId the instance id
     * 
     * @return instanceId Return a list of job history.
     */
    public List<FlowInstanceJob> getInstanceJobs(String instanceId)
        throws Exception {
        // Always returns null, so callers must check before iterating.
        return null;
    }

    /**
     * Get flowArrayElements.
     * 
     * @param instanceId the instance id
     * 
     * @return instanceId Return a list of FlowArrayElement.
     */
    public List<FlowArrayElement> getFlowArrayElements(String instanceId,
        String faName) throws Exception {
        return null;
    }

    /**
     * Returns the same fixed name whatever instance is involved.
     */
    public String getInstanceName() {
        return "flow1";
    }

    /**
     * Get the XML document with a instance.
     *  
     * @param instanceId
     * @return XML document
     * @throws Exception
     */
    @Override
    public Document getViewXMLDocument(String instanceId) throws Exception {
        // The methods from here to the end always return null and ignore their arguments.
        return null;
    }

    /**
     * Via exceptionId
     */
    @Override
    public FlowExceptionHandling getExceptionHandling(String instanceId,
            String exceptionId) throws Exception {
        return null;
    }
    
    /**
     * Via instanceId.
     */
    @Override
    public List<FlowExceptionHandling> getExceptionHandlings(String instanceId)
            throws Exception {
        return null;
    }

    /**
     * Get a trigger event.
     */
    @Override
    public FlowTriggerEvent getTriggerEvent(String instanceId,
            String triggerEventId) throws Exception {
        return null;
    }

    /**
     * Get a set of trigger events.
     */
    @Override
    public FlowTriggerEvents getTriggerEvents(String instanceId)
            throws Exception {
        return null;
    }

    /**
     * Get Calendar Detail information.
     */
    @Override
    public FlowCalendarDetail getCalendarDetail(String instanceId,
            String triggerEventId, String calendarName) throws Exception {
        return null;
    }

    /**
     * Get triggering events.
     */
    @Override
    public FlowTriggerEvents getTriggeringEvents(String instanceId)
            throws Exception {
        return null;
    }
}
