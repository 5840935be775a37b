/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the job manager: acts on the jobs of running flow instances (hold, release, kill, run, complete a manual job) and reports their variables. Jobs are found by their full name "<owner>:<flow>:<instance id>:<job>".
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class JFJobManager {

    public JFJobManager() throws JFException {
    }

    private interface Change {
        void apply(JFFlowInstance inst, JFElement job) throws JFException;
    }

    /** Finds the work item instance of that full name in its flow instance, changes and stores it. */
    private void change(String fullName, String action, Change change) throws JFException, IOException {
        synchronized (JFStore.class) {
            for (JFFlowInstance inst : JFFlowManager.allInstances()) {
                for (JFElement e : inst.children) {
                    if (fullName != null && fullName.equals(e.getAttribute("Name"))) {
                        if (inst.isFinished()) {
                            throw new JFException("Flow instance " + inst.getInstanceId() + " has finished.");
                        }
                        change.apply(inst, e);
                        JFStore.write(JFFlowManager.file(inst.getInstanceId()), inst);
                        JFHistoryManager.record("JOB", action, fullName, "JOBNAME", fullName, "FLOWINSTANCEID", String.valueOf(inst.getInstanceId()));
                        return;
                    }
                }
            }
        }
        throw new JFException("No job " + fullName + " in a flow instance.");
    }

    public void holdJob(String name) throws JFException, IOException {
        change(name, "HoldJob", (i, j) -> j.set("OnHold", true));
    }

    public void holdJobArray(String name) throws JFException, IOException {
        change(name, "HoldJobArray", (i, j) -> j.set("OnHold", true));
    }

    public void releaseJob(String name) throws JFException, IOException {
        change(name, "ReleaseJob", (i, j) -> j.set("OnHold", false));
    }

    public void releaseJobArray(String name) throws JFException, IOException {
        change(name, "ReleaseJobArray", (i, j) -> j.set("OnHold", false));
    }

    private static void state(JFElement job, int state) {
        job.set("State", state);
    }

    public void killJob(String name) throws JFException, IOException {
        change(name, "KillJob", (i, j) -> state(j, JFJobInstance.KILLED));
    }

    public void killJobArray(String name) throws JFException, IOException {
        change(name, "KillJobArray", (i, j) -> state(j, JFJobInstance.KILLED));
    }

    public void killSubflow(String name) throws JFException, IOException {
        change(name, "KillSubflow", (i, j) -> state(j, JFJobInstance.KILLED));
    }

    public void killFlowArray(String name) throws JFException, IOException {
        change(name, "KillFlowArray", (i, j) -> state(j, JFJobInstance.KILLED));
    }

    /** Runs the job now: the stand-in marks it running; no workload manager takes it here. */
    public void runJob(String name) throws JFException, IOException {
        change(name, "RunJob", (i, j) -> state(j, JFJobInstance.RUNNING));
    }

    public void runJobArray(String name, boolean exitedElementsOnly) throws JFException, IOException {
        change(name, "RunJobArray", (i, j) -> state(j, JFJobInstance.RUNNING));
    }

    public void setJobComplete(String name) throws JFException, IOException {
        change(name, "SetJobComplete", (i, j) -> state(j, JFJobInstance.DONE));
    }

    public void completeManualJob(String name, String description) throws JFException, IOException {
        completeManualJob(name, description, 0);
    }

    /** A manual job ends with the exit code given: done for 0, exit otherwise. */
    public void completeManualJob(String name, String description, int exitCode) throws JFException, IOException {
        change(name, "CompleteManualJob", (i, j) -> {
            j.set("CompletionDescription", description);
            j.set("ExitCode", exitCode);
            state(j, exitCode == 0 ? JFJobInstance.DONE : JFJobInstance.EXIT);
        });
    }

    /** Manual jobs of running instances that wait for someone to complete them. */
    public JFPseudoManualJobInstance[] getPseudoManualJobs(JFFilter filter) throws JFException, IOException {
        List<JFPseudoManualJobInstance> list = new ArrayList<JFPseudoManualJobInstance>();
        for (JFFlowInstance inst : JFFlowManager.allInstances()) {
            if (inst.isFinished() || (filter != null && !filter.accepts(inst.getOwner()))) {
                continue;
            }
            for (JFJobInstance ji : inst.getJobInstances()) {
                JFJob def = ji.getJobDefinition();
                if (def != null && "manual".equals(def.getExecutionType())
                        && ji.getState() != JFJobInstance.DONE && ji.getState() != JFJobInstance.EXIT) {
                    JFPseudoManualJobInstance m = new JFPseudoManualJobInstance();
                    m.set("Name", ji.getName());
                    m.set("Owner", inst.getOwner());
                    m.set("InstanceId", inst.getInstanceId());
                    m.set("CompletionRequired", true);
                    m.set("Description", def.getAttribute("Description"));
                    list.add(m);
                }
            }
        }
        return list.toArray(new JFPseudoManualJobInstance[0]);
    }

    private JFVarsInfo vars(String name) throws JFException, IOException {
        for (JFFlowInstance inst : JFFlowManager.allInstances()) {
            for (JFElement e : inst.children) {
                if (name != null && name.equals(e.getAttribute("Name"))) {
                    JFVarsInfo info = new JFVarsInfo();
                    Properties env = new Properties();
                    env.setProperty("JS_FLOW_INSTANCE_ID", String.valueOf(inst.getInstanceId()));
                    info.put(0L, inst.getLocalVariables(), new JFAdminManager().getGlobalVariables(), env);
                    return info;
                }
            }
        }
        throw new JFException("No job " + name + " in a flow instance.");
    }

    public JFVarsInfo getJobVarsInfo(String name) throws JFException, IOException {
        return vars(name);
    }

    public JFVarsInfo getJobArrayVarsInfo(String name) throws JFException, IOException {
        return vars(name);
    }
}
