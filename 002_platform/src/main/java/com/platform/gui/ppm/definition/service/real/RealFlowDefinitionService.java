/*
 * Adds detail queries for a single flow definition to the list service: general info, statistics,
 * completion attributes, exception handlings, history, proxy dependants, trigger events, versions
 * and calendar detail. Most methods load the JFFlow by flowId from the definition manager and hand
 * it to FlowDefinitionUtil to build the GUI model. getStatistic combines the flow manager's
 * instance policy with the inherited getDefinitionInstances, grouping the instances by state. The
 * private getJFEvent finds a trigger event by its MD5 key and is shared by getTriggerEvent and
 * getCalendarDetail.
 */
package com.platform.gui.ppm.definition.service.real;

import com.platform.LSFJobFlow.api.JFCalendar;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowVersion;
import com.platform.LSFJobFlow.api.JFHistory;
import com.platform.LSFJobFlow.api.JFInstanceManagerPolicy;
import com.platform.LSFJobFlow.api.JFProxyDependant;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowStatistic;
import com.platform.gui.ppm.common.model.FlowUserRole;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.IFlowDefinitionService;
import com.platform.gui.ppm.definition.util.FlowDefinitionUtil;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.model.FlowInstancePolicy;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealFlowDefinitionService extends RealFlowDefinitionListService implements
        IFlowDefinitionService {

    public RealFlowDefinitionService(UserInfo userInfo, IFlowContextService contextService)
            throws Exception {
        super(userInfo, contextService);
    }

    public FlowDefinition getDefinition(String flowId) throws Exception {
        return null;
    }

    public FlowDefinition getGeneralInfo(String flowId) throws Exception {
        // This uses the full JFFlow, not the pseudo flow that the list service converts, so it
        // goes through a different transferToFlowDefinition overload.
        JFFlow flow = getDefManager().getFlow(flowId);
        return FlowDefinitionUtil.transferToFlowDefinition(flow);
    }

    public FlowStatistic getStatistic(String flowId) throws Exception {
        FlowStatistic statistic = new FlowStatistic();

        JFInstanceManagerPolicy jfManagerPolicy = getFlowManager().getPolicyInfo();
        String jfPolicyType = jfManagerPolicy.getType();
        // valueOf maps the manager's policy type string to a FlowInstancePolicy, so the string has
        // to match a constant name.
        statistic.setPolicy(FlowInstancePolicy.valueOf(jfPolicyType));

        String userName = null;
        // Only a normal user in limit mode is restricted to instances they own. Other roles, or no
        // limit mode, pass null, which keeps every instance the session-user filter returns.
        FlowUserRole flowUserRole = contextService.getActualFlowUserRole(flowUserInfo.getName());
        if (flowUserRole == FlowUserRole.NORMAL_USER && contextService.isLimitUser()) {
            userName = flowUserInfo.getName();
        }

        List<FlowInstance> flowInstances = getDefinitionInstances(userName, flowId);

        Map<FlowState, List<FlowInstance>> flowInstancesMap =
                new HashMap<FlowState, List<FlowInstance>>();
        FlowState[] flowStates = FlowState.values();

        // Every state gets an empty list up front, so the result has an entry for each state even
        // with zero instances, and the grouping loop always finds a list to add to.
        for (int i = 0; i < flowStates.length; i++) {
            flowInstancesMap.put(flowStates[i], new ArrayList<FlowInstance>());
        }

        // For example, two RUNNING-like instances and one in another state give lists of 2 and 1,
        // with every other state's list empty.
        for (int i = 0; i < flowInstances.size(); i++) {
            FlowInstance flowInstance = flowInstances.get(i);
            List<FlowInstance> fis = flowInstancesMap.get(flowInstance.getState());
            fis.add(flowInstance);
        }

        statistic.setInstances(flowInstancesMap);
        statistic.setLife(jfManagerPolicy.getLife());
        // The total is the size of the filtered list, which equals the sum of all the per-state
        // list sizes.
        statistic.setTotalCount(flowInstances.size());
        return statistic;
    }

    public FlowCompletionAttribute getCompletionAttributes(String flowId) throws Exception {
        JFFlow jfFlow = getDefManager().getFlow(flowId);
        return FlowDefinitionUtil.getFlowCompletionAttribute(jfFlow);
    }

    public List<FlowExceptionHandling> getExceptionHandlings(String flowId) throws Exception {
        JFFlow jfFlow = getDefManager().getFlow(flowId);
        return FlowDefinitionUtil.getFlowExceptionHandlings(flowId, jfFlow);
    }

    public FlowExceptionHandling getExceptionHandling(String flowId, String exceptionId)
            throws Exception {
        // The flow is reloaded and every handling is built; FlowDefinitionUtil then picks the one
        // matching exceptionId.
        List<FlowExceptionHandling> exceptions = getExceptionHandlings(flowId);
        return FlowDefinitionUtil.getExceptionHandling(exceptions, exceptionId);
    }

    public List<FlowHistory> getHistories(String flowId) throws Exception {
        String query = "SELECT * FROM FLOWDEF WHERE FLOWNAME= " + flowId;
        JFHistory jfHistory = getHistoryManager().getHistoryObject(query);
        return FlowDefinitionUtil.getHistories(jfHistory);
    };

    public List<FlowProxyDependency> getProxyDependents(String flowId) throws Exception {
        JFProxyDependant[] jfProxyDependents = getDefManager().getProxyDependants(flowId);
        return FlowDefinitionUtil.getProxyDependents(jfProxyDependents);
    }

    public FlowTriggerEvents getTriggerEvents(String flowId) throws Exception {
        JFFlow jfFlow = getDefManager().getFlow(flowId);
        return FlowDefinitionUtil.getFlowTriggerEvents(jfFlow);
    }

    public FlowTriggerEvent getTriggerEvent(String flowId, String triggerEventId) throws Exception {
        // getJFEvent returns null when no event matches, and that null goes to the converter as it
        // is.
        return FlowDefinitionUtil.transferToFlowTriggerEvent(getJFEvent(flowId, triggerEventId));
    }

    public List<FlowVersion> getVersions(String flowId) throws PPMServiceException {
        try {
            // Failures are wrapped the same way as in getDefinitions, so only PPMServiceException
            // reaches the caller.
            JFFlowVersion[] jfVersions = getDefManager().getFlowVersionHistory(flowId);
            return FlowDefinitionUtil.transferToFlowVersions(jfVersions);
        } catch (JFException e) {
            throw new PPMServiceException(e);
        } catch (IOException e) {
            throw new PPMServiceException(e);
        }
    }

    public void setUpdateType(String itemName, String targetFlowDefName, String newUpdateType,
            boolean updateNow) throws JFException, IOException, PPMServiceException {
        // A pure pass-through; checked exceptions are declared here instead of wrapped.
        getDefManager().setUpdateType(itemName, targetFlowDefName, newUpdateType, updateNow);
    }

    public FlowCalendarDetail getCalendarDetail(String flowId, String triggerEventId,
            String calendarName) throws Exception {
        FlowCalendarDetail calendar = new FlowCalendarDetail();
        // The name, expression and description come from the calendar manager. The creation time
        // comes from the flow's trigger event, so calendarName and triggerEventId should describe
        // the same trigger.
        JFCalendar jfCalendar = getCalendarManager().getCalendar(calendarName);
        calendar.setName(jfCalendar.getFullName());
        calendar.setExpression(jfCalendar.getExpression());
        calendar.setDesc(jfCalendar.getDescription());
        JFEvent jfEvent = getJFEvent(flowId, triggerEventId);
        calendar.setCreationTime(jfEvent.getAttribute("CalCreationTime"));
        return calendar;
    }

    public void clearStartPoint(long instanceId) throws JFException, IOException,
            PPMServiceException {
        // Unlike the other methods, this acts on a flow instance id through the flow manager, not
        // on a definition.
        getFlowManager().clearStartingPoint(instanceId);
    }

    // trigger events are identified by the MD5 of their plugin event
    private JFEvent getJFEvent(String flowId, String triggerEventId) throws Exception {
        JFEvent r = null;
        JFFlow jfFlow = getDefManager().getFlow(flowId);
        // Each trigger event of the default flow is hashed in turn and compared to the id. The
        // first match wins, and the method returns null if none matches.
        for (JFEvent jfEvent : jfFlow.getTriggerEvents()) {
            if (triggerEventId.equals(FlowViewUtil.getMd5ByJFPluginEvent(jfEvent))) {
                r = jfEvent;
                break;
            }
        }
        return r;
    }

}
