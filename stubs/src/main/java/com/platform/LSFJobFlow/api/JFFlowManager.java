/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the instance manager: starts, lists, kills, suspends, resumes and reruns flow instances. The stand-in keeps each instance in one file. Its jobs run through the workload manager's commands on the PATH (bsub, bjobs, bkill, bstop, bresume): a job is submitted once the jobs its start event names are done, and each time the instance is read the states of its submitted jobs are asked of bjobs; the instance is done (or exit, when a job exited) once no job runs and none can start. Work items other than jobs are listed but not run.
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
            list.add(read(f));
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
            ji.set("Owner", inst.getOwner());
            ji.set("State", JFJobInstance.WAITING);
            inst.addKid("JobInstances", ji);
        }
        advance(inst);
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
        return read(f);
    }

    /** Reads an instance, bringing a running one up to date with its jobs first. */
    private static JFFlowInstance read(File f) throws JFException, IOException {
        synchronized (JFStore.class) {
            JFFlowInstance inst = (JFFlowInstance) JFStore.read(f);
            if (inst.getState() == RUNNING && advance(inst)) {
                JFStore.write(f, inst);
            }
            return inst;
        }
    }

    /**
     * Moves a running instance on: asks bjobs the state of its submitted jobs, submits the waiting
     * jobs whose start event is met, and ends the instance when no job runs and none can start.
     * True when anything changed.
     */
    static boolean advance(JFFlowInstance inst) {
        boolean changed = false;
        boolean started = true;
        while (started) {
            started = false;
            for (JFJobInstance ji : inst.getJobInstances()) {
                int st = ji.getState();
                if ((st == JFJobInstance.RUNNING || st == JFJobInstance.RUNNING_SUSPENDED) && ji.getAttribute("JobId") != null) {
                    String stat = wm("bjobs", "-noheader", ji.getAttribute("JobId"));
                    String[] cols = stat == null ? new String[0] : stat.trim().split("\\s+");
                    if (cols.length > 2 && (cols[2].equals("DONE") || cols[2].equals("EXIT"))) {
                        ji.set("State", cols[2].equals("DONE") ? JFJobInstance.DONE : JFJobInstance.EXIT);
                        ji.set("FinishTimeString", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
                        changed = started = true;
                    }
                } else if (st == JFJobInstance.WAITING && ready(inst, ji)) {
                    submit(ji);
                    changed = started = true;
                }
            }
        }
        boolean active = false;
        boolean exited = false;
        for (JFJobInstance ji : inst.getJobInstances()) {
            int st = ji.getState();
            active |= st == JFJobInstance.RUNNING || st == JFJobInstance.RUNNING_SUSPENDED;
            exited |= st == JFJobInstance.EXIT || st == JFJobInstance.KILLED;
        }
        if (!active && inst.getState() == RUNNING) {
            inst.set("State", exited ? EXIT : DONE);
            inst.set("FinishTime", new Date());
            changed = true;
        }
        return changed;
    }

    /** A waiting job may start when every work item its start event names is a job that is done. */
    private static boolean ready(JFFlowInstance inst, JFJobInstance ji) {
        JFEvent start = ji.getJobDefinition() == null ? null : ji.getJobDefinition().kid(JFEvent.class, "StartEvent");
        List<String> sources = new ArrayList<String>();
        sources(start, sources);
        for (String source : sources) {
            boolean done = false;
            for (JFJobInstance other : inst.getJobInstances()) {
                done |= source.equals(other.getJobDefinition().getName()) && other.getState() == JFJobInstance.DONE;
            }
            if (!done) {
                return false;
            }
        }
        return true;
    }

    private static void sources(JFElement e, List<String> names) {
        if (e == null) {
            return;
        }
        if (e instanceof JFEvent && e.getAttribute("Source") != null) {
            names.add(e.getAttribute("Source"));
        }
        for (JFElement c : e.children) {
            if (c instanceof JFEvent) {
                sources(c, names);
            }
        }
    }

    /** Submits the job's command line with bsub, in its working directory when it names one, with its environment variables. */
    private static void submit(JFJobInstance ji) {
        JFJob job = ji.getJobDefinition();
        String cmd = job.getAttribute("JobCmdLine");
        List<String> argv = new ArrayList<String>(List.of("bsub", "-J", ji.getName()));
        String cwd = job.getAttribute("WorkingDirectory");
        if (cwd != null && !cwd.isEmpty()) {
            argv.add("-cwd");
            argv.add(cwd);
        }
        argv.add(cmd == null ? "" : cmd);
        String out = cmd == null || cmd.isEmpty() ? null : wm(job.props("JobEnvVars"), argv.toArray(new String[0]));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("Job <(\\d+)>").matcher(out == null ? "" : out);
        if (m.find()) {
            ji.set("JobId", m.group(1));
            ji.set("Id", m.group(1));
            ji.set("State", JFJobInstance.RUNNING);
            ji.set("StartTimeString", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        } else {
            ji.set("State", JFJobInstance.EXIT);
            ji.set("Detail", out == null ? "The job has no command to submit." : out.trim());
        }
    }

    /** Runs a workload manager command; its output, or null when it cannot run or fails. */
    static String wm(String... argv) {
        return wm(new java.util.Properties(), argv);
    }

    /** The same, with these variables added to the command's environment (bsub hands its environment to the job). */
    static String wm(java.util.Properties env, String... argv) {
        try {
            ProcessBuilder pb = new ProcessBuilder(argv).redirectErrorStream(true);
            env.forEach((k, v) -> pb.environment().put((String) k, (String) v));
            Process p = pb.start();
            String out = new String(p.getInputStream().readAllBytes());
            return p.waitFor() == 0 ? out : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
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
                int js = ji.getState();
                if ((js == JFJobInstance.RUNNING || js == JFJobInstance.RUNNING_SUSPENDED) && ji.getAttribute("JobId") != null) {
                    wm(state == KILLED ? "bkill" : state == SUSPENDED ? "bstop" : "bresume", ji.getAttribute("JobId"));
                }
                ji.set("State", jobState(js, state));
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
                ji.set("JobId", null);
            }
            inst.set("State", RUNNING);
            inst.set("FinishTime", null);
            advance(inst);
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
