/*
 * Serves the global view, sub-flow views and the detail panels behind them. Flows come either from
 * the cache's global-view flow or from the definition manager, both inherited from
 * RealAbstractFlowViewService. Chart requests turn a JFFlow into diagram objects and then into
 * chart XML through FlowGlobalChartUtil, FlowDefChartUtil and FlowFusionChartUtil. Detail requests
 * switch on FlowType, fetch the flow or its events, and hand them to FlowGeneralViewUtil for
 * conversion into GUI model objects. getJFEvent is the shared edge lookup used by the
 * trigger-event, dependency and calendar reads: it finds the end flow's event in the global view
 * and picks the trigger that refers to the start flow.
 */
package com.platform.gui.ppm.view.service.real;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFCalendar;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFileEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowEvent;
import com.platform.LSFJobFlow.api.JFProxyDependant;
import com.platform.LSFJobFlow.api.JFTimeEvent;
import com.platform.LSFJobFlow.ui.JFUtility;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.general.model.FlowProxyLocation;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.service.IFlowGeneralViewService;
import com.platform.gui.ppm.view.util.FlowDefChartUtil;
import com.platform.gui.ppm.view.util.FlowDefinitionViewUtil;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowGeneralViewUtil;
import com.platform.gui.ppm.view.util.FlowGlobalChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.io.IOException;
import java.util.List;

import org.dom4j.Document;

/**
 * 功能说明：业务流程视图的完整性、全局视图的服务实现类。
 */
public class RealFlowGeneralViewService extends RealAbstractFlowViewService implements IFlowGeneralViewService
{
    /**
     * 构建一个新的<code>RealFlowGeneralViewService</code>对象
     * @param theUser 用户信息的对象。
     * @param service 内容的会话服务对象。
     */
    public RealFlowGeneralViewService(UserInfo theUser, IFlowContextService service)
    {
        // The user and context service go to the superclass, which supplies getCache,
        // getDefManager, getCalendarManager and getJFFlow used below.
        super(theUser,service);
    }

    /**
     * {@inheritDoc}
     */
    public Document getViewXMLDocument(boolean showDependency) throws Exception
    {
        //1. 将JFFlow转化为扩展后的FlowDiagram
        JFFlow global = getCache().getFlow(JFUtility.GLOBAL_VIEW);
        // showDependency is passed through unchanged, so the same global flow can be drawn with or
        // without dependency details.
        List<AbstractFlowDiagram> diagrams = FlowGlobalChartUtil.transferJFFlowForGlobal(global,showDependency);

        //2. 将FlowDiagram转化为FlowChart的XML
        return FlowGlobalChartUtil.toXMLDocForGlobalView(diagrams);
    }

    /**
     * The positions are set on the same FlowDiagram that is returned, so callers get a diagram
     * that is already laid out.
     */
    public FlowDiagram toGlobalView(JFFlow flowDefObj) throws SerializeException, JFException, IOException, PPMServiceException
    {
        FlowDiagram flowDiagram = new FlowDiagram(flowDefObj, true);
        FlowGlobalChartUtil.setGlobalPosition(flowDiagram);
        return flowDiagram;
    }

    /**
     * {@inheritDoc}
     */
    public FlowDiagram getGlobalDiagram() throws Exception
    {
        //1. 将JFFlow转化为扩展后的FlowDiagram
        JFFlow global = getCache().getFlow(JFUtility.GLOBAL_VIEW);
        // Reuses toGlobalView, so the cached global flow is laid out by the same rule as any flow
        // passed in directly.
        return this.toGlobalView(global);
    }

    /**
     * {@inheritDoc}
     */
    public void doCompleteDependency(FlowType type, String startFlowId, String endFlowId) throws Exception
    {
        // Stays null when no trigger of the end flow refers to startFlowId, and in that case null
        // is what completeDependency receives.
        JFEvent jfEvent = null;
        JFFlow jfEndFlow = getDefManager().getFlow(endFlowId);
        // get the other trigger events.
        JFEvent[]  jfTriggerEvents = jfEndFlow.getTriggerEvents();
        for (JFEvent jfTriggerEvent : jfTriggerEvents)
        {
            String flowName = null;
            // Picks the key that identifies each trigger. Proxy events (except under
            // STATIC_SUBFLOW_DEPENDENCY), time events and file events use the value from
            // FlowViewUtil.getMd5ByJFPluginEvent. Flow events use the name of the flow they watch.
            // A proxy event under STATIC_SUBFLOW_DEPENDENCY drops to the flow-event branch, and if
            // it is not a JFFlowEvent it gets no key and is skipped.
            if ((jfTriggerEvent.isProxy() && type != FlowType.STATIC_SUBFLOW_DEPENDENCY) || jfTriggerEvent instanceof JFTimeEvent || jfTriggerEvent instanceof JFFileEvent)
            {
                flowName = FlowViewUtil.getMd5ByJFPluginEvent(jfTriggerEvent);
            }
            else if(jfTriggerEvent instanceof JFFlowEvent)
            {
                flowName = ((JFFlowEvent) jfTriggerEvent).getFlowName();
            }
            // The null check skips events that produced no key, and the break means the first
            // matching trigger wins.
            if(flowName != null && flowName.equals(startFlowId))
            {
                jfEvent = jfTriggerEvent;
                break;
            }
        }
        getDefManager().completeDependency(jfEvent, endFlowId);
    };

    /**
     * {@inheritDoc}
     */
    public FlowObject getGeneralInfo(FlowType type, String flowId) throws Exception
    {
        FlowObject flowObj = null;
        // Only DEFINITION is handled; any other type raises an Exception instead of returning
        // null.
        switch(type)
        {
            case DEFINITION:        // 业务流程的定义。
                JFFlow jfFlow = getDefManager().getFlow(flowId);
                flowObj = FlowGeneralViewUtil.transferToFlowDefinition(jfFlow);
                break;
            default:
                throw new Exception("Can not get the file transfer information of the type "+ type.name() +" ! ");
        } 
        return flowObj;
    };

    /**
     * {@inheritDoc}
     */
    public FlowObject getDefinition(FlowType type, String flowId) throws Exception
    {
        return null;
    };

    /**
     * {@inheritDoc}
     */
    public List<FlowExceptionHandling> getExceptionHandlings(FlowType type, String flowId) throws Exception
    {
        List<FlowExceptionHandling> exceptions = null;
        // As in getGeneralInfo, only DEFINITION is read. flowId goes to the util together with the
        // flow, and getExceptionHandling later relies on exception ids that start with this
        // flowId.
        switch(type)
        {
            case DEFINITION:        // 业务流程的定义。
                JFFlow jfFlow = getDefManager().getFlow(flowId);
                exceptions = FlowGeneralViewUtil.getFlowExceptionHandlings(flowId,jfFlow);
                break;
            default:
                throw new Exception("The type"+ type.name() +" do not support to get proxy dependency!");
        } 
        return exceptions;
    };

    public List<FlowProxyDependency> getProxyDependents(FlowType type, String flowId) throws Exception
    {
        List<FlowProxyDependency> proxyDependencies = null;
        // Proxy dependants are fetched by flowId straight from the definition manager, not from
        // the flow object; other types throw.
        switch(type)
        {
            case DEFINITION:        // 业务流程的定义。
                JFProxyDependant[]  jfProxyDependents = getDefManager().getProxyDependants(flowId);
                proxyDependencies = FlowGeneralViewUtil.getProxyDependents(jfProxyDependents);
                break;
            default:
                throw new Exception("The type"+ type.name() +" do not support to get proxy dependency!");
        } 
        return proxyDependencies;
    };

    /**
     * {@inheritDoc}
     */
    public FlowExceptionHandling getExceptionHandling(FlowType type, String flowExceptionId) throws Exception
    {
        // Everything before the last colon is taken as the flow id, so "admin:f1:3" gives
        // "admin:f1". The whole list for that flow is then loaded and searched for the full id. An
        // id with no colon makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String flowId = flowExceptionId.substring(0, flowExceptionId.lastIndexOf(":"));
        List<FlowExceptionHandling> exceptions = this.getExceptionHandlings(type, flowId);
        return FlowGeneralViewUtil.getExceptionHandling(exceptions, flowExceptionId);
    };

    /**
     * {@inheritDoc}
     */
    public FlowTriggerEvent getTriggerEvent(FlowType type, String flowId) throws Exception
    {
        FlowTriggerEvent triggerEvent = null;
        // Only the three event node types are handled, and all of them resolve the same way:
        // rebuild the edge's two flow ids and look up the event between them.
        switch(type)
        {
            case PROXY_EVENT:
            case FILE_EVENT:
            case TIME_EVENT:
                // Get the UserName according to the flowId：flowId="_global_view_:admin:4"
                String flowUser = FlowGeneralViewUtil.getFlowUserName(flowId);
                String[] itemIds = FlowGeneralViewUtil.getFlowItemIds(flowId);
                // will startFlowId ="admin:4" endFlowId="admin:5"
                String startFlowId = flowUser +":"+itemIds[1];
                String endFlowId = flowUser +":"+itemIds[0];

                JFEvent jfEvent = this.getJFEvent(startFlowId, endFlowId);
                triggerEvent = FlowGeneralViewUtil.transferToFlowTriggerEvent(jfEvent);
                break;
            default:
                throw new Exception("Can not get the file transfer information of the type "+ type.name() +" ! ");
        } 
        return triggerEvent;
    };

    /**
     * {@inheritDoc}
     */
    public FlowTriggerEvent getTriggerEventDependency(FlowType type, String startFlowId, String endFlowId) throws Exception
    {
        FlowTriggerEvent triggerEvent = null;
        // Unlike getTriggerEvent, unsupported types fall through the empty default and return null
        // instead of throwing.
        switch(type)
        {
            case PROXY_EVENT_DEPENDENCY:
            case FILE_EVENT_DEPENDENCY:
            case TIME_EVENT_DEPENDENCY:
            case STATIC_SUBFLOW_DEPENDENCY:
                JFEvent jfEvent = this.getJFEvent(startFlowId, endFlowId);
                triggerEvent = FlowGeneralViewUtil.transferToFlowTriggerEvent(jfEvent);
                break;
            default:
        }
        return triggerEvent;
    };

    public JFEvent getJFEvent(String startFlowId, String endFlowId) throws Exception
    {
        // Only the item part of startFlowId is used to match the trigger, while endFlowId is used
        // whole to find the event in the global view.
        String startFlowItemId = FlowGeneralViewUtil.getFlowItemId(startFlowId);
        JFFlow global = getCache().getFlow(JFUtility.GLOBAL_VIEW);
        return FlowDefinitionViewUtil.getTriggerEvent(global.getEvent(endFlowId),startFlowItemId);
    }

    public Document getSubViewXMLDocument(FlowType flowType, String flowId, boolean showDependency) throws Exception
    {
        // Only static subflows and static flow arrays can be drawn as sub-views; any other type is
        // rejected before a flow is loaded.
        if (flowType != FlowType.STATIC_SUBFLOW && flowType != FlowType.STATIC_FLOW_ARRAY)
        {
            throw new IllegalArgumentException("An error type :" + flowType);
        }

        JFFlow jfFlow = this.getJFFlow(flowId);
        List<AbstractFlowDiagram> diagrams = FlowDefChartUtil.transferJFFlow(jfFlow,showDependency);
        // This overload of toXMLDoc stores flowType and flowId on the chart root as the parent, so
        // the sub-view can lead back to it.
        return FlowFusionChartUtil.toXMLDoc(flowType, flowId,diagrams);
    }

    /**
     * {@inheritDoc}
     */
    public List<FlowProxyLocation> getInternalProxyEventDependency(FlowType type, String startFlowId, String endFlowId) throws Exception
    {
        // The switch has no default, so every type except INTERNALPROXYEVENT_DEPENDENCY reaches
        // the PPMServiceException below.
        switch (type)
        {
            case INTERNALPROXYEVENT_DEPENDENCY:
                JFFlow global = getCache().getFlow(JFUtility.GLOBAL_VIEW);
                return FlowGeneralViewUtil.getInternalProxyEventDependency(global,startFlowId,endFlowId);
        }
        throw new PPMServiceException("[get proxy dept] An error flow type :" + type);
    }

    /**
     * {@inheritDoc}
     */
    public FlowCalendarDetail getCalendarDetail(FlowType type, String startFlowId, String endFlowId, String calendarName) throws Exception
    {
        FlowCalendarDetail calendar = new FlowCalendarDetail();
        // Name, expression and description come from the calendar manager by calendarName,
        // independent of the edge.
        JFCalendar jfCalendar = getCalendarManager().getCalendar(calendarName);
        calendar.setName(jfCalendar.getFullName());
        calendar.setExpression(jfCalendar.getExpression());
        calendar.setDesc(jfCalendar.getDescription());
        
        // The creation time is not part of the calendar itself; it is read from the
        // CalCreationTime attribute of the event on the edge between the two flows.
        JFEvent jfEvent = this.getJFEvent(startFlowId, endFlowId);
        calendar.setCreationTime(jfEvent.getAttribute("CalCreationTime"));
        return calendar;
    }
}
