/*
 * Implements the general service against the job-flow API. It reads alarms, manual jobs, flow
 * counts, server settings and global variables through inherited managers, and converts each
 * result into this package's model objects. The alarm, manual-job and summary reads build a filter
 * for the caller's own name only when the caller's actual role is NORMAL_USER and the context
 * service reports limited users; otherwise the filter passed stays null. Manual jobs are completed
 * by first resolving their owning flow instance.
 */
package com.platform.gui.ppm.general.service.real;

import com.ibm.icu.text.SimpleDateFormat;
import com.platform.LSFJobFlow.api.JFAlarmInfo;
import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.LSFJobFlow.api.JFFilter;
import com.platform.LSFJobFlow.api.JFPseudoFlow;
import com.platform.LSFJobFlow.api.JFPseudoFlowInstance;
import com.platform.LSFJobFlow.api.JFPseudoManualJobInstance;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowUserRole;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.service.real.RealAbstractFlowService;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.general.model.FlowAlarmHistory;
import com.platform.gui.ppm.general.model.FlowGeneralInfo;
import com.platform.gui.ppm.general.model.FlowGlobalVariable;
import com.platform.gui.ppm.general.model.FlowManagerServer;
import com.platform.gui.ppm.general.model.FlowSummary;
import com.platform.gui.ppm.general.model.FlowTasks;
import com.platform.gui.ppm.general.service.IFlowGeneralService;
import com.platform.gui.ppm.general.util.FlowGeneralUtil;
import com.platform.gui.ppm.general.util.FlowTriggerEventIdCompareUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class RealFlowGeneralService extends RealAbstractFlowService implements IFlowGeneralService {

    public RealFlowGeneralService(UserInfo userInfo, IFlowContextService contextService) {
        super(userInfo, contextService);
    }

    @Override
    public FlowGeneralInfo getGeneralInfo() throws Exception {
        return null;
    }

    @Override
    public List<FlowAlarmHistory> getAlarmHistories() throws Exception {
        List<FlowAlarmHistory> flowAlarmHistory = new ArrayList<FlowAlarmHistory>();
        JFFilter filter = null;
        // For any other role, or when users are not limited, getAlarmManager receives a null
        // filter.
        FlowUserRole flowUserRole = contextService.getActualFlowUserRole(flowUserInfo.getName());
        if (flowUserRole == FlowUserRole.NORMAL_USER && contextService.isLimitUser()) {
            filter = new JFFilter();
            filter.setUser(flowUserInfo.getName());
        }
        JFAlarmInfo[] list = getAlarmManager(filter).getAlarmList();
        for (int i = 0; i < list.length; i++) {
            JFAlarmInfo alarmInfo = list[i];
            FlowAlarmHistory history = new FlowAlarmHistory();
            history.setName(alarmInfo.getName());
            history.setType(alarmInfo.getType());
            // The trigger time arrives as text and must match this pattern: weekday name, month
            // name, day, time, zone, year. Otherwise ICU's parse throws ParseException, which ends
            // the whole call with no partial list.
            SimpleDateFormat dataFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
            Date date = dataFormat.parse(alarmInfo.getTriggerTime());
            FlowDateType time = new FlowDateType(date);
            history.setTriggerTime(time);
            FlowNotification notification = new FlowNotification();
            // Only the address text is copied into the notification, and no mail condition is set
            // on it.
            notification.setEmailAddress(alarmInfo.getNotification());
            history.setNotification(notification);
            history.setDesc(alarmInfo.getDescription());
            history.setCommandOutput(alarmInfo.getCommandOutput());
            flowAlarmHistory.add(history);
        }
        return flowAlarmHistory;
    }

    @Override
    public List<FlowManualJob> getManualJobs() throws Exception {
        JFFilter filter = null;
        FlowUserRole flowUserRole = contextService.getActualFlowUserRole(flowUserInfo.getName());
        if (flowUserRole == FlowUserRole.NORMAL_USER && contextService.isLimitUser()) {
            filter = new JFFilter();
            filter.setUser(flowUserInfo.getName());
        }
        JFPseudoManualJobInstance[] jobs = getJobManager().getPseudoManualJobs(filter);
        List<FlowManualJob> flowManualJobs = new ArrayList<FlowManualJob>();
        // A counter that starts at 1 and rises by one per job, in the order the manager returns
        // them. It is combined with each job's instance id to form the job's sort key.
        long sortId = 1;
        for (JFPseudoManualJobInstance jfPseudoManualJobInstance : jobs) {
            FlowManualJob job = FlowGeneralUtil.transferToFlowManualJob(jfPseudoManualJobInstance);
            job.setSortId(sortId + job.getInstanceId());
            sortId = sortId + 1;
            flowManualJobs.add(job);
        }
        return flowManualJobs;
    }

    @Override
    public FlowSummary getSummary() throws Exception {
        // Any failure in the steps below, including the role lookup, is rethrown as
        // PPMServiceException carrying only the original message. The caller does not receive the
        // cause's type or stack trace.
        try {
            FlowSummary summary = new FlowSummary();
            // User counts come from the admin and control-admin lists and are built before the
            // filter exists, so they are never narrowed to the caller.
            summary.setUsers(FlowGeneralUtil.transferToFlowUserRoleMap(getAdminManager().getAdmins(), getAdminManager()
                    .getControlAdmins()));
            summary.setProcessManager(FlowGeneralUtil.transferToFlowProcessManager());
            JFFilter filter = null;
            FlowUserRole flowUserRole = contextService.getActualFlowUserRole(flowUserInfo.getName());
            if (flowUserRole == FlowUserRole.NORMAL_USER && contextService.isLimitUser()) {
                filter = new JFFilter();
                filter.setUser(flowUserInfo.getName());
            }
            // The same filter narrows both the instance counts and the definition counts.
            JFPseudoFlowInstance[] jfFlowInstances = getFlowManager().getPseudoInstances(filter);
            summary.setInstances(FlowGeneralUtil.transferToFlowStateMap(jfFlowInstances));
            JFPseudoFlow[] jfFlows = getDefManager().getPseudoFlows(filter);
            summary.setDefinitions(FlowGeneralUtil.transferToFlowStatusMap(jfFlows));
            return summary;
        } catch (Exception e) {
            throw new PPMServiceException(e.getMessage());
        }
    }

    @Override
    public FlowTasks getTasks() throws Exception {
        FlowTasks tasks = new FlowTasks();

        FlowManagerServer server = new FlowManagerServer();
        // Host and port come from the JS_HOST and JS_PORT configuration entries. A port that is
        // absent or not a whole number makes parseInt throw NumberFormatException.
        server.setName(JFConfigManager.getConfig("JS_HOST"));
        server.setPort(Integer.parseInt(JFConfigManager.getConfig("JS_PORT")));
        tasks.setServer(server);

        List<FlowGlobalVariable> variables = new ArrayList<FlowGlobalVariable>();
        Properties prop = getAdminManager().getGlobalVariables();
        // A raw iterator over keySet, with each key turned to text through toString. Values are
        // read back by that name and returned without the encoding that getGlobalVariable applies.
        Iterator it = prop.keySet().iterator();
        while (it.hasNext()) {
            FlowGlobalVariable variable = new FlowGlobalVariable();
            String name = it.next().toString();
            variable.setName(name);
            variable.setValue(prop.getProperty(name));
            variables.add(variable);
        }
        // Properties iteration follows hash order, so the list is sorted with
        // FlowTriggerEventIdCompareUtil to give the order that comparator defines.
        Comparator<FlowGlobalVariable> comp = new FlowTriggerEventIdCompareUtil();
        Collections.sort(variables, comp);

        tasks.setVariables(variables);

        return tasks;
    }

    @Override
    public void changeManagerServer(FlowManagerServer server) throws Exception {
        // TODO need implemented.
    }

    @Override
    public void setGlobalVariables(String variables) throws Exception {
        // When new text is given, the names built from the current variables by
        // transferRemoveVariables are removed first, and only then is the new text set. Removing
        // after setting would also delete any name present in both the old and the new sets.
        if (variables != null) {
            Properties prop = getAdminManager().getGlobalVariables();
            String oldVariables = FlowGeneralUtil.transferRemoveVariables(prop);
            getAdminManager().removeGlobalVariables(oldVariables);
        }
        // This runs even when variables is null; in that case nothing was removed and null is
        // handed to the admin manager.
        getAdminManager().setGlobalVariables(variables);
    }

    /**
     * This is not declared by the interface. The manual job id is used twice: getJFFlowInstId
     * derives the flow instance id from it, and getManualJobInstName combines the fetched instance
     * with the same id to build the full name passed to the job manager.
     */
    public void completeManualJob(FlowManualJob manualJob) throws Exception {
        String manualJobId = manualJob.getId();
        String fullname = FlowGeneralUtil.getManualJobInstName(getFlowManager().getInstance(
                FlowGeneralUtil.getJFFlowInstId(manualJobId)), manualJobId);
        String desc = manualJob.getDesc();
        getJobManager().completeManualJob(fullname, desc);
    }

    @Override
    public String getGlobalVariables() throws Exception {
        Properties prop = getAdminManager().getGlobalVariables();
        return FlowGeneralUtil.transferVariables(prop).replaceAll(";", "\n");
    }

    @Override
    public void completeManualJob(String flowId, String desc, String exitCode) throws Exception {
        String fullname = FlowGeneralUtil.getManualJobInstName(getFlowManager().getInstance(
                FlowGeneralUtil.getJFFlowInstId(flowId)), flowId);
        getJobManager().completeManualJob(fullname, desc, Integer.parseInt(exitCode));

    }

    @Override
    public List<FlowGlobalVariable> getGlobalVariable() throws Exception {
        List<FlowGlobalVariable> flowGlobalVariable = new ArrayList<FlowGlobalVariable>();
        Properties prop = getAdminManager().getGlobalVariables();
        // Unlike the keySet walk in getTasks, stringPropertyNames includes names from the default
        // properties and skips any entry whose key or value is not a string.
        Object[] list = prop.stringPropertyNames().toArray();
        for (int i = 0; i < list.length; i++) {
            String value = prop.getProperty(list[i].toString());
            FlowGlobalVariable variable = new FlowGlobalVariable();
            variable.setName(list[i].toString());
            // Values pass through FlowUtil.encodeXssStrInVariable before leaving the service, but
            // names do not.
            variable.setValue(FlowUtil.encodeXssStrInVariable(value));
            flowGlobalVariable.add(variable);
        }
        return flowGlobalVariable;
    }
}
