/*
 * Resolves flow definitions and flow array instances from composite id strings, and turns the
 * admin manager's alarm definitions into FlowAlarmDetail objects. It relies on the definition,
 * flow and admin managers supplied by RealAbstractFlowService, with FlowViewUtil and
 * FlowInstanceViewUtil splitting ids into their parts. The alarm lookup by name rebuilds the whole
 * alarm list on every call.
 */
package com.platform.gui.ppm.view.service.real;

import com.platform.LSFJobFlow.api.JFAlarmDef;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArray;
import com.platform.LSFJobFlow.api.JFFlowArrayInstance;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.model.FlowAlarmDetail;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.service.real.RealAbstractFlowService;
import com.platform.gui.ppm.view.util.FlowInstanceViewUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RealAbstractFlowViewService extends RealAbstractFlowService {

    public RealAbstractFlowViewService(UserInfo userInfo, IFlowContextService contextService) {
        super(userInfo, contextService);
    }

    /**
     * Finds the definition by building a growing colon-joined id: for items [a, b] it looks up
     * "user:a" first, then "user:a:b" inside that flow. It throws if the id yields no items.
     */
    protected JFFlow getJFFlow(String flowId) throws Exception {

        String flowUser = FlowViewUtil.getFlowUserName(flowId);
        String[] itemIds = FlowViewUtil.getFlowItemIds(flowId);
        if (itemIds.length == 0) {
            throw new Exception("Can not find the definition names by the flow id ["
                                + flowId + "]!");
        }
        String baseId = flowUser + ":" + itemIds[0];
        JFFlow jfFlow = getDefManager().getFlow(baseId);
        StringBuffer subId = new StringBuffer(baseId);
        // Walk down the nested flow arrays / subflows along the item id path
        for (int i = 1; i < itemIds.length; i++) {
            subId.append(":").append(itemIds[i]);
            // At each level a flow array takes precedence, and its definition is used. Otherwise
            // the id is tried as a subflow. If neither matches, the current flow is kept while the
            // id keeps growing.
            JFFlowArray jfFlowArray = jfFlow.getFlowArray(subId.toString());
            if (jfFlowArray != null) {
                jfFlow = jfFlowArray.getFlowDefinition();
            } else {
                JFFlow tempJfFlow = jfFlow.getFlow(subId.toString());
                if (tempJfFlow != null) {
                    jfFlow = tempJfFlow;
                }
            }
        }
        return jfFlow;

    }

    /**
     * Returns null if no flow instance has the parsed numeric id, or if none of its flow array
     * instances has the parsed name.
     */
    protected JFFlowArrayInstance getJFFlowArrayInstanceById(String flowId)
            throws Exception {
        JFFlowArrayInstance jfFlowInstance = null;
        long flowArrayInstanceId = FlowInstanceViewUtil.getFlowInstId(flowId);
        String jobInstanceName = FlowInstanceViewUtil.getFlowInstName(flowId);
        JFFlowInstance flowInstance = getFlowManager().getInstance(
                flowArrayInstanceId);
        if (flowInstance != null) {
            for (JFFlowArrayInstance jfFlowArrayInstance : flowInstance
                    .getFlowArrayInstances()) {
                // Only the first instance with a matching name is returned.
                if (jfFlowArrayInstance.getName().equals(jobInstanceName)) {
                    jfFlowInstance = jfFlowArrayInstance;
                    break;
                }
            }
        }
        return jfFlowInstance;
    }

    public List<FlowAlarmDetail> getAlarmDetails() throws Exception {
        List<FlowAlarmDetail> alarms = new ArrayList<FlowAlarmDetail>();
        JFAlarmDef[] jfAlarms = getAdminManager().getAlarmDefinitions();
        for (int i = 0; i < jfAlarms.length; i++) {
            JFAlarmDef jfAlarm = jfAlarms[i];
            FlowAlarmDetail alarm = new FlowAlarmDetail();
            // The alarm name serves as both id and name, so getAlarmDetail can match on either.
            alarm.setId(jfAlarm.getName());
            alarm.setName(jfAlarm.getName());
            // Combines the notification method with its address in brackets, in the form
            // method[address].
            String type = jfAlarm.getNotificationMethod()
                          + "["
                          + jfAlarm.getNotificationAddress().toString() + "]";
            alarm.setType(type);
            alarm.setDesc(jfAlarm.getDescription());
            alarms.add(alarm);
        }
        return alarms;
    }

    /**
     * Rebuilds the full list and scans it in order, returning the first alarm whose name equals
     * alarmName, or null if none matches.
     */
    public FlowAlarmDetail getAlarmDetail(String alarmName) throws Exception {
        FlowAlarmDetail flowAlarm = null;
        List<FlowAlarmDetail> alarms = this.getAlarmDetails();
        for (FlowAlarmDetail alarm : alarms) {
            if (alarm.getName().equals(alarmName)) {
                flowAlarm = alarm;
                break;
            }
        }
        return flowAlarm;
    }
}
