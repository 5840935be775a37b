package com.platform.gui.ppm.instance.service.real;

import com.platform.LSFJobFlow.api.JFCalendar;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.LSFJobFlow.api.JFFlowVersion;
import com.platform.LSFJobFlow.api.JFHistory;
import com.platform.LSFJobFlow.api.JFProxyDependant;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.service.real.RealAbstractFlowService;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.definition.util.FlowDefinitionUtil;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttribute;
import com.platform.gui.ppm.instance.service.IFlowInstanceService;
import com.platform.gui.ppm.instance.util.FlowInstanceUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowInstChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;

import org.dom4j.Document;

/**
 * Flow instance service.
 *  
 */
public class RealFlowInstanceService extends RealAbstractFlowService implements
        IFlowInstanceService {

    
// ---------------------------------------------------------- Constructor
    
    /**
     * Default constructor.
     * 
     * @param userInfo user info
     */
    public RealFlowInstanceService(UserInfo userInfo, 
                    IFlowContextService contextService) {
        super(userInfo, contextService);
    }

    
    /**
     * Get a flow instance information with their instanceId
     * 
     * @param instanceId	the instance id.
     */
    @Override
    public FlowInstance getInstance(String instanceId) throws Exception {

        // This object is overwritten by the transfer in step 1, so only that result is filled in
        // below.
        FlowInstance flowInstance = new FlowInstance();
        JFFlowInstance jfInstance = getFlowManager().getInstance(Long.parseLong(instanceId));
        JFFlow jfFlow = jfInstance.getFlowDefinition();

        // 1. Get general information;
        flowInstance = FlowInstanceUtil.transferToFlowInstance(jfInstance);

        // 2. Put versions; 
        JFFlowVersion[] jfVersions = getDefManager().getFlowVersionHistory(
                jfFlow.getName());
        flowInstance.setVersions(FlowInstanceUtil
                .transferToFlowVersions(jfVersions));

        // 3. Get submitter information
        flowInstance.setSubmitter(jfInstance.getSubmitter());
        
        // 4. Get exceptionHandling, completionAttributes, runTimeAttributes,
        //    triggerEvents and proxyDependents information.
        String defName = jfFlow.getAttribute("Name");
        // The key is the definition's Name attribute plus ":" plus the id, for example
        // "flowA:123". getExceptionHandlings builds the same key.
        flowInstance.setExceptions(
                FlowInstanceUtil.getFlowExceptionHandlings(
                        defName + ":" + instanceId,
                        jfFlow));
        // Each of these helpers fetches the instance again by id, so one getInstance call makes
        // several lookups in the manager.
        flowInstance.setCompletionAttributes(
                getCompletionAttributes(instanceId));
        flowInstance.setRunTimeAttributes(
                getRuntimAttrbutes(instanceId));
        flowInstance.setTriggerEvents(
                getTriggerEvents(instanceId));
        flowInstance.setProxyDependents(
                getProxyDependents(instanceId));
        
        // Set last, after all the lookups above have succeeded.
        flowInstance.setIsOwnFlowDefinition(
            jfInstance.isFromOwnFlowDefinition());

        return flowInstance;
    }   
    
    

    /**
     * Get flow instance general information.
     */
    @Override
    public FlowInstance getGeneralInfo(String instanceId) throws Exception {

        JFFlowInstance jfInstance = getFlowManager().getInstance(Long.parseLong(instanceId));
        
        return FlowInstanceUtil.transferToFlowInstance(jfInstance);
    }
    
    
    /**
     * Get the runtime attributes with flow instance id
     * 
     */
    @Override
    public List<FlowRuntimeAttribute> getRuntimAttrbutes(String instanceId)
            throws Exception {

        JFFlowInstance jfInstance = getFlowManager().getInstance(Long.parseLong(instanceId));

        return FlowInstanceUtil.getFlowRuntimeAttributes(jfInstance);
    }

    /**
     * Get history with an instance id.
     * 
     * @param instanceId instance id
     */
    @Override
    public List<FlowHistory> getHistories(String instanceId)
            throws Exception {

        // only a numeric id goes into the query; anything else matches nothing
        String safeId = (instanceId != null && instanceId.matches("-?\\d+"))
                ? instanceId : "null";
        // The id is checked against a digit pattern before it is put into the SQL text. A null or
        // non-numeric id becomes "null", so the query matches no row instead of carrying the raw
        // input.
        String query = "SELECT * FROM FLOW WHERE FLOWINSTANCEID="
                + safeId;
        JFHistory jfHistory = getHistoryManager().getHistoryObject(query);

        return FlowInstanceUtil.getHistories(jfHistory);
    }

    
    /**
     * Get the list of flow proxy dependencies.
     * 
     * @param instanceId instance id
     * 
     * @return proxied flow list
     */
    @Override
    public List<FlowProxyDependency> getProxyDependents(String instanceId)
            throws Exception {

        JFFlowInstance jfInstance = getFlowManager().getInstance(Long.parseLong(instanceId));
        JFFlow jfFlow = jfInstance.getFlowDefinition();

        // Dependants are looked up by the definition name of the instance, not by the instance
        // itself.
        JFProxyDependant[] jfProxyDependents = getDefManager()
                .getProxyDependants(jfFlow.getName());
        
        return FlowInstanceUtil.getProxyDependents(jfProxyDependents);

    }

    /**
     * Get the flow trigger events.
     * 
     * @param instanceId the instance id.
     */
    @Override
    public FlowTriggerEvents getTriggerEvents(String instanceId) throws Exception {

        JFFlowInstance jfInstance = getFlowManager().getInstance(Long.parseLong(instanceId));
        return FlowInstanceUtil.getFlowTriggerEvents(jfInstance);
    }

    
    /**
     *  Get triggering events.
     */
    @Override
    public FlowTriggerEvents getTriggeringEvents(String instanceId) throws Exception {

        JFFlowInstance jfInstance = getFlowManager().getInstance(Long.parseLong(instanceId));
        return FlowInstanceUtil.getFlowTriggeringEvents(jfInstance);
    }

    
    /**
     * Get a trigger event.
     */
    @Override
    public FlowTriggerEvent getTriggerEvent(String instanceId,
            String triggerEventId) throws Exception {
        
        return FlowInstanceUtil.transferToFlowTriggerEvent(
                getJFEvent(instanceId, triggerEventId));
    }

    
    
    /**
     * Get Version information with a flow.
     */
    @Override
    public List<FlowVersion> getVersions(String instanceId) throws Exception {

        JFFlowInstance jfInstance = getFlowManager().getInstance(Long.parseLong(instanceId));
        JFFlow jfFlow = jfInstance.getFlowDefinition();
        // Lists the version history of the whole flow definition, not just the version this
        // instance runs.
        JFFlowVersion[] jfVersions = getDefManager().getFlowVersionHistory(
                jfFlow.getName());
        
        return FlowInstanceUtil.transferToFlowVersions(jfVersions);
    }

    /**
     * Get completion attributes with a flow instance id.
     */
    @Override
    public FlowCompletionAttribute getCompletionAttributes(String instanceId)
        throws Exception {

        JFFlowInstance jfInstance = getFlowManager().getInstance(Long.parseLong(instanceId));
        JFFlow jfFlow = jfInstance.getFlowDefinition();
   
        return FlowInstanceUtil.getFlowCompletionAttribute(jfFlow);
    }

    /**
     * Get Exception Handlings with an instance id
     * 
     * @param instanceId the instance id
     * 
     * @return the exception handlings of the flow.
     */
    @Override
    public List<FlowExceptionHandling> getExceptionHandlings(String instanceId)
            throws Exception {

        JFFlowInstance jfInstance = getFlowManager().getInstance(Long.parseLong(instanceId));
        JFFlow jfFlow = jfInstance.getFlowDefinition();
        
        String defName = jfFlow.getAttribute("Name");

        return FlowInstanceUtil.getFlowExceptionHandlings(
                defName + ":" + instanceId, jfFlow);
    }

    /**
     * Get exception handling with an instance id
     * 
     * @param instanceId the instance id.
     * @param exceptionId the exception id.
     */
    @Override
    public FlowExceptionHandling getExceptionHandling(String instanceId,
            String exceptionId) throws Exception {

        List<FlowExceptionHandling> exceptions = getExceptionHandlings(instanceId);
        // Finds the handling by exceptionId in the list built by getExceptionHandlings.
        return FlowDefinitionUtil.getExceptionHandling(exceptions, exceptionId);
    }

    /**
     * Get Calendar Detail information.
     * 
     * @param instanceId the instance id.
     * @param triggerEventId flow event
     * @param calendarName the name of a calendar
     * 
     * @return flowCalendarDetail the flow calendar.
     */
    @Override
    public FlowCalendarDetail getCalendarDetail(String instanceId,
            String triggerEventId, String calendarName) throws Exception {

        FlowCalendarDetail calendar = new FlowCalendarDetail();
        // The calendar is looked up by name only; instanceId and triggerEventId are used just for
        // the creation time below.
        JFCalendar jfCalendar = getCalendarManager().getCalendar(calendarName);

        calendar.setName(jfCalendar.getFullName());
        calendar.setExpression(jfCalendar.getExpression());
        calendar.setDesc(jfCalendar.getDescription());

        // getJFEvent returns null when no event matches, and the next call would then throw a
        // NullPointerException.
        JFEvent jfEvent = getJFEvent(instanceId, triggerEventId);

        calendar.setCreationTime(jfEvent
                .getAttribute("CalCreationTime"));

        return calendar;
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
        JFFlowInstance jfInstance = getFlowManager().getInstance(Long.parseLong(instanceId));
            // The null, true and false arguments select the instance chart layout this view needs.
            List<AbstractFlowDiagram> diagrams 
                = FlowInstChartUtil.transferJFFlowInstance(
                    null, jfInstance, true, false);
    
        return FlowFusionChartUtil.toXMLDoc(diagrams);
    }
    
    /**
     * Get a event via instance id and event id.
     * 
     * @param instanceId
     * @param triggerEventId
     * @return JFEvent
     */
    private JFEvent getJFEvent(String instanceId, String triggerEventId)
            throws Exception {
        JFEvent r = null;

        JFFlowInstance jfInstance = getFlowManager().getInstance(Long.parseLong(instanceId));
        JFEvent[] jfEvents = jfInstance.getFlowDefinition().getTriggerEvents();

        // Events are matched by the MD5-based id that FlowViewUtil computes, not by a stored id,
        // so the triggerEventId must come from that same function. The first match wins and null
        // is returned when none matches. A null triggerEventId throws once there is at least one
        // event.
        for (JFEvent jfEvent : jfEvents) {
    
            if (triggerEventId.equals(FlowViewUtil
                .getMd5ByJFPluginEvent(jfEvent))) {
                r = jfEvent;
                break;
            }
        }

        return r;
    }      
}
