/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the instance manager: starts, lists, kills, suspends, resumes and reruns flow instances. The stand-in keeps each instance in one file; its jobs are listed as waiting, since no workload manager runs them here.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.io.IOException;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JFFlowManager {
    static final int WAITING = 0;
    static final int RUNNING = 1;
    static final int DONE = 2;
    static final int EXIT = 3;
    static final int KILLED = 4;
    static final int SUSPENDED = 5;

    public JFFlowManager() throws JFException {
    }

    static File file(long id) {
        return new File(JFStore.dir("instances"), id + ".xml");
    }

    static List<JFFlowInstance> allInstances() throws JFException, IOException {
        List<JFFlowInstance> list = new ArrayList<JFFlowInstance>();
        for (File f : JFStore.list("instances")) {
            list.add((JFFlowInstance) JFStore.read(f));
        }
        list.sort((a, b) -> Long.compare(a.id(), b.id()));
        return list;
    }

    static long start(JFFlow flow, String flowId, String variables) throws JFException, IOException {
        long id = JFStore.next("instance");
        JFFlowInstance inst = new JFFlowInstance();
        inst.set("InstanceId", id);
        inst.set("FlowName", flowId);
        inst.set("Name", flowId + ":" + id);
        inst.set("Owner", flowId.contains(":") ? flowId.substring(0, flowId.lastIndexOf(':')) : JFLoginManager.currentUser());
        inst.set("Submitter", JFLoginManager.currentUser());
        inst.set("State", RUNNING);
        inst.set("StartTime", new Date());
        inst.set("Variables", variables);
        JFFlowVersion ver = flow.getFlowVersion();
        inst.set("Version", ver == null ? "" : ver.getVersion());
        inst.setKid("FlowDefinition", flow.copy());
        for (JFJob job : flow.getJobs()) {
            JFJobInstance ji = new JFJobInstance();
            ji.set("Name", inst.getName() + ":" + job.getName());
            ji.setKid("JobDefinition", job.copy());
            ji.set("InstanceId", id);
            ji.set("Owner", inst.getOwner());
            ji.set("State", JFJobInstance.WAITING);
            inst.addKid("JobInstances", ji);
        }
        JFStore.write(file(id), inst);
        JFHistoryManager.record("FLOW", "Start", variables == null ? "" : variables, "FLOWINSTANCEID", String.valueOf(id),
                "FLOWNAME", inst.getName());
        return id;
    }

    public JFFlowInstance getInstance(long id) throws JFException, IOException {
        File f = file(id);
        if (!f.exists()) {
            throw new JFException("Flow instance " + id + " does not exist.");
        }
        return (JFFlowInstance) JFStore.read(f);
    }

    public JFPseudoFlowInstance[] getPseudoInstances(JFFilter filter) throws JFException, IOException {
        List<JFPseudoFlowInstance> list = new ArrayList<JFPseudoFlowInstance>();
        for (JFFlowInstance inst : allInstances()) {
            if (filter == null || filter.accepts(inst.getOwner())) {
                list.add(new JFPseudoFlowInstance(inst));
            }
        }
        return list.toArray(new JFPseudoFlowInstance[0]);
    }

    private void change(long id, int state, String action, boolean mustBeActive) throws JFException, IOException {
        synchronized (JFStore.class) {
            JFFlowInstance inst = getInstance(id);
            if (mustBeActive && inst.isFinished()) {
                throw new JFException("Flow instance " + id + " has finished.");
            }
            inst.set("State", state);
            for (JFJobInstance ji : inst.getJobInstances()) {
                ji.set("State", jobState(ji.getState(), state));
            }
            if (state == KILLED || state == DONE || state == EXIT) {
                inst.set("FinishTime", new Date());
            } else {
                inst.set("FinishTime", null);
            }
            JFStore.write(file(id), inst);
        }
        JFHistoryManager.record("FLOW", action, "", "FLOWINSTANCEID", String.valueOf(id), "FLOWNAME", getInstance(id).getName());
    }

    /** What a job that has not finished becomes when its flow is killed, suspended or resumed. */
    private static int jobState(int job, int flow) {
        boolean waiting = job == JFJobInstance.WAITING || job == JFJobInstance.WAITING_SUSPENDED;
        boolean running = job == JFJobInstance.RUNNING || job == JFJobInstance.RUNNING_SUSPENDED;
        if (!waiting && !running) {
            return job;
        }
        if (flow == KILLED) {
            return JFJobInstance.KILLED;
        }
        if (flow == SUSPENDED) {
            return waiting ? JFJobInstance.WAITING_SUSPENDED : JFJobInstance.RUNNING_SUSPENDED;
        }
        return waiting ? JFJobInstance.WAITING : JFJobInstance.RUNNING;
    }

    public void killInstance(long id) throws JFException, IOException {
        change(id, KILLED, "Kill", true);
    }

    public void suspendInstance(long id) throws JFException, IOException {
        change(id, SUSPENDED, "Suspend", true);
    }

    public void resumeInstance(long id) throws JFException, IOException {
        JFFlowInstance inst = getInstance(id);
        if (inst.getState() != SUSPENDED) {
            throw new JFException("Flow instance " + id + " is not suspended.");
        }
        change(id, RUNNING, "Resume", true);
    }

    public void rerunInstance(long id, String variables) throws JFException, IOException {
        rerunInstance(id, variables, false);
    }

    /** New variables, when given, replace those the instance started with. */
    public void rerunInstance(long id, String variables, boolean startingPointsOnly) throws JFException, IOException {
        if (variables != null && !variables.isEmpty()) {
            synchronized (JFStore.class) {
                JFFlowInstance inst = getInstance(id);
                inst.set("Variables", variables);
                JFStore.write(file(id), inst);
            }
        }
        rerunInstance(id);
    }

    public void rerunInstance(long id) throws JFException, IOException {
        JFFlowInstance inst = getInstance(id);
        if (!inst.isFinished()) {
            throw new JFException("Flow instance " + id + " has not finished.");
        }
        synchronized (JFStore.class) {
            for (JFJobInstance ji : inst.getJobInstances()) {
                ji.set("State", JFJobInstance.WAITING);
            }
            inst.set("State", RUNNING);
            inst.set("FinishTime", null);
            JFStore.write(file(id), inst);
        }
        JFHistoryManager.record("FLOW", "Rerun", "", "FLOWINSTANCEID", String.valueOf(id), "FLOWNAME", inst.getName());
    }

    public void rerunInstanceWithNewDef(JFFlow flow, long id, String variables, boolean fromStartingPoint)
            throws JFException, IOException {
        refreshInstanceWithNewDef(flow, id);
        rerunInstance(id);
    }

    public int refreshInstanceWithNewDef(JFFlow flow, long id) throws JFException, IOException {
        synchronized (JFStore.class) {
            JFFlowInstance inst = getInstance(id);
            inst.setKid("FlowDefinition", flow.copy());
            JFStore.write(file(id), inst);
        }
        JFHistoryManager.record("FLOW", "Refresh", "", "FLOWINSTANCEID", String.valueOf(id));
        return 0;
    }

    public void clearStartingPoint(long id) throws JFException, IOException {
        setStartingPoint(id, null, false);
    }

    public void setJobAsRerunStartingPoint(long instanceId, String jobName, boolean set) throws JFException, IOException {
        setStartingPoint(instanceId, jobName, set);
    }

    public void setJobArrayAsRerunStartingPoint(long instanceId, String jobName, boolean set,
            boolean exitedOnly, String elements) throws JFException, IOException {
        setStartingPoint(instanceId, jobName, set);
    }

    /** Sets the job as starting point in the flow array elements listed (the stand-in keeps it on the job). */
    public void setJobAsRerunStartingPoint(long instanceId, String jobName, String flowArrayElements)
            throws JFException, IOException {
        setStartingPoint(instanceId, jobName, true);
    }

    public void setJobArrayAsRerunStartingPoint(long instanceId, String jobName, boolean exitedOnly,
            String elements, String flowArrayElements) throws JFException, IOException {
        setStartingPoint(instanceId, jobName, true);
    }

    public void unsetJobAsRerunStartingPoint(long instanceId, String jobName) throws JFException, IOException {
        setStartingPoint(instanceId, jobName, false);
    }

    public void unsetJobArrayAsRerunStartingPoint(long instanceId, String jobName) throws JFException, IOException {
        setStartingPoint(instanceId, jobName, false);
    }

    /** A null job name applies to every job of the instance. */
    private void setStartingPoint(long id, String jobName, boolean set) throws JFException, IOException {
        synchronized (JFStore.class) {
            JFFlowInstance inst = getInstance(id);
            for (JFJobInstance ji : inst.getJobInstances()) {
                if (jobName == null || jobName.equals(ji.getJobDefinition().getName()) || jobName.equals(ji.getName())) {
                    ji.set("StartingPointToRerunFlow", set);
                }
            }
            JFStore.write(file(id), inst);
        }
    }

    public void completeDependency(JFEvent event, String itemName) throws JFException, IOException {
        JFHistoryManager.record("FLOW", "CompleteDependency", event == null ? "" : event.getExpression(), "FLOWNAME", itemName);
    }

    public JFFlowInstance getFlowArrayElementInstance(JFFlowArrayInstance array, int index) throws JFException, IOException {
        for (JFFlowInstance e : array.getElements()) {
            if (e.num("Index") == index) {
                return e;
            }
        }
        throw new JFException("Element " + index + " of " + array.getName() + " does not exist.");
    }

    public JFInstanceManagerPolicy getPolicyInfo() throws JFException, IOException {
        return new JFInstanceManagerPolicy();
    }
}
