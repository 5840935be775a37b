/*
 * Supplies fixed sample data in place of the job-flow back end, so the pages can render without a
 * live server. Every read builds fresh objects on each call. getGeneralInfo assembles its result
 * by calling the alarm, manual-job and task readers of this same class. The write methods accept
 * their arguments and change no state, so later reads return the same samples.
 */
package com.platform.gui.ppm.general.service.mock;

import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowStateMailCondition;
import com.platform.gui.ppm.common.model.FlowUserRole;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.general.model.FlowAlarmHistory;
import com.platform.gui.ppm.general.model.FlowGeneralInfo;
import com.platform.gui.ppm.general.model.FlowGlobalVariable;
import com.platform.gui.ppm.general.model.FlowManagerServer;
import com.platform.gui.ppm.general.model.FlowProcessManager;
import com.platform.gui.ppm.general.model.FlowSummary;
import com.platform.gui.ppm.general.model.FlowTasks;
import com.platform.gui.ppm.general.service.IFlowGeneralService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;

public class MockFlowGeneralService implements IFlowGeneralService {
    @Override
    public List<FlowAlarmHistory> getAlarmHistories() throws Exception {
        List<FlowAlarmHistory> flowAlarmHistories = new ArrayList<FlowAlarmHistory>();
        for (int i = 0; i < 10; i++) {
            FlowAlarmHistory flowHistory = new FlowAlarmHistory();
            flowHistory.setName("flowhistory " + i);
            flowHistory.setType("example");
            // A new Date is made for each entry, so the ten times can differ by a few
            // milliseconds.
            FlowDateType date = new FlowDateType(new Date());
            flowHistory.setTriggerTime(date);
            FlowNotification notification = new FlowNotification();
            notification.setStateMailCondition(FlowStateMailCondition.END);
            notification.setEmailAddress("admin@mail.example");
            flowHistory.setNotification(notification);
            flowHistory.setDesc("this is description of flow history");
            flowHistory.setCommandOutput("command out put");
            flowAlarmHistories.add(flowHistory);
        }
        return flowAlarmHistories;
    }

    @Override
    public FlowGeneralInfo getGeneralInfo() throws Exception {
        FlowGeneralInfo flowGeneralInfo = new FlowGeneralInfo();
        FlowSummary summary = new FlowSummary();

        FlowProcessManager pm = new FlowProcessManager();
        pm.setServerName("serverName");
        pm.setClusterName("clusterName");
        pm.setServerPort("8080");
        summary.setProcessManager(pm);

        // Only two roles get keys: five admins and one control admin.
        Map<FlowUserRole, Integer> users = new HashMap<FlowUserRole, Integer>();
        users.put(FlowUserRole.ADMIN, 5);
        users.put(FlowUserRole.CONTROL_ADMIN, 1);
        summary.setUsers(users);

        Map<FlowDefinitionStatus, Integer> definitions = new HashMap<FlowDefinitionStatus, Integer>();
        definitions.put(FlowDefinitionStatus.RELEASED, 12);
        definitions.put(FlowDefinitionStatus.ONHOLD, 41);
        summary.setDefinitions(definitions);

        // Every listed state maps to five except KILLED, which maps to eight, giving 33 instances
        // in all.
        Map<FlowState, Integer> instances = new HashMap<FlowState, Integer>();
        instances.put(FlowState.DONE, 5);
        instances.put(FlowState.KILLED, 8);
        instances.put(FlowState.EXIT, 5);
        instances.put(FlowState.RUNNING, 5);
        instances.put(FlowState.SUSPEND, 5);
        instances.put(FlowState.WAITING, 5);
        summary.setInstances(instances);

        flowGeneralInfo.setSummary(summary);

        flowGeneralInfo.setAlarms(getAlarmHistories());
        flowGeneralInfo.setManualJobs(getManualJobs());
        flowGeneralInfo.setTask(getTasks());
        return flowGeneralInfo;
    }

    @Override
    public List<FlowManualJob> getManualJobs() throws Exception {
        List<FlowManualJob> manualJobs = new ArrayList<FlowManualJob>();
        for (int i = 0; i < 10; i++) {
            FlowManualJob manualJob = new FlowManualJob();
            // This is string concatenation, not addition: i = 3 gives the id "3100", and i = 0
            // gives "0100".
            manualJob.setId(i + "100");
            manualJob.setName("manulJob" + i);
            manualJob.setUser("lsfadmin");
            manualJob.setIsComplete(true);
            manualJob.setDesc("desc of manual job");
            manualJob.setMessage("test message");
            manualJob.setEmail("admin@mail.example");
            manualJobs.add(manualJob);
        }
        return manualJobs;
    }

    @Override
    public FlowSummary getSummary() throws Exception {
        FlowSummary summary = new FlowSummary();

        FlowProcessManager pm = new FlowProcessManager();
        pm.setServerName("serverName");
        pm.setClusterName("clusterName");
        pm.setServerPort("8080");
        summary.setProcessManager(pm);

        Map<FlowUserRole, Integer> users = new HashMap<FlowUserRole, Integer>();
        users.put(FlowUserRole.ADMIN, 5);
        users.put(FlowUserRole.CONTROL_ADMIN, 1);
        summary.setUsers(users);

        Map<FlowDefinitionStatus, Integer> definitions = new HashMap<FlowDefinitionStatus, Integer>();
        definitions.put(FlowDefinitionStatus.RELEASED, 12);
        definitions.put(FlowDefinitionStatus.ONHOLD, 41);
        summary.setDefinitions(definitions);

        Map<FlowState, Integer> instances = new HashMap<FlowState, Integer>();
        instances.put(FlowState.DONE, 5);
        instances.put(FlowState.KILLED, 8);
        instances.put(FlowState.EXIT, 5);
        instances.put(FlowState.RUNNING, 5);
        instances.put(FlowState.SUSPEND, 5);
        instances.put(FlowState.WAITING, 5);
        summary.setInstances(instances);

        return summary;
    }

    @Override
    public FlowTasks getTasks() throws Exception {
        FlowTasks flowTasks = new FlowTasks();

        FlowManagerServer server = new FlowManagerServer();
        server.setName("server2010");
        server.setPort(8080);
        flowTasks.setServer(server);

        List<FlowGlobalVariable> variables = new ArrayList<FlowGlobalVariable>();
        for (int i = 0; i < 3; i++) {
            FlowGlobalVariable variable = new FlowGlobalVariable();
            variable.setName("a" + i);
            // Concatenating with an empty literal turns the loop index into its decimal text.
            variable.setValue("" + i);
            variables.add(variable);
        }
        flowTasks.setVariables(variables);

        return flowTasks;
    }

    @Override
    public void setGlobalVariables(String variablelist) throws Exception {
    }

    @Override
    public void changeManagerServer(FlowManagerServer server) throws Exception {
    }

    /**
     * This overload is not declared by the interface, so callers going through IFlowGeneralService
     * reach the three-argument version instead.
     */
    public void completeManualJob(FlowManualJob manualJob) throws Exception {
    }

    /**
     * This is not part of IFlowGeneralService and is reachable only through a
     * MockFlowGeneralService reference.
     */
    public Document getViewXMLDocument() throws Exception {
        return null;
    }

    public FlowUserRole getFlowUserRole(String userName) throws Exception {
        return null;
    }

    public String getConfigureValue(String configureKey) throws Exception {
        return null;
    }

    @Override
    public String getGlobalVariables() throws Exception {
        return null;
    }

    @Override
    public void completeManualJob(String flowId, String desc, String exitCode) throws Exception {
    }

    @Override
    public List<FlowGlobalVariable> getGlobalVariable() throws Exception {
        return null;
    }

}
