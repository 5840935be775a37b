/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the definition manager: submit, list, hold/release, publish, version and trigger flow definitions.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JFFlowDefinitionManager {
    static final int ON_HOLD = 0;
    static final int RELEASED = 1;

    public JFFlowDefinitionManager() throws JFException {
    }

    static File flowDir(String flowId) {
        return new File(JFStore.dir("flows"), JFStore.fileName(flowId));
    }

    /**
     * A name without an owner ("flow" rather than "owner:flow") means the caller's flow, else the
     * one flow of that name when only one owner has it.
     */
    static String resolve(String name) {
        if (name == null || name.contains(":")) {
            return name;
        }
        String own = JFLoginManager.currentUser() + ":" + name;
        if (new File(flowDir(own), "definition.xml").exists()) {
            return own;
        }
        String found = null;
        File[] dirs = JFStore.dir("flows").listFiles(File::isDirectory);
        if (dirs != null) {
            for (File d : dirs) {
                String id = JFStore.nameOf(d);
                if (id.endsWith(":" + name) && new File(d, "definition.xml").exists()) {
                    if (found != null) {
                        return own;
                    }
                    found = id;
                }
            }
        }
        return found != null ? found : own;
    }

    /** The definition record (state, published flag, default version, versions) of one flow. */
    static JFPseudoFlow record(String name) throws JFException, IOException {
        String flowId = resolve(name);
        File f = new File(flowDir(flowId), "definition.xml");
        if (!f.exists()) {
            throw new JFException("Flow definition " + flowId + " does not exist.");
        }
        return (JFPseudoFlow) JFStore.read(f);
    }

    static void saveRecord(JFPseudoFlow rec) throws JFException, IOException {
        JFStore.write(new File(flowDir(rec.getFlowName()), "definition.xml"), rec);
    }

    static String flowId(JFFlow flow) throws JFException, IOException {
        String name = flow.getName();
        if (name == null || name.isEmpty()) {
            throw new JFException("The flow definition has no name.");
        }
        if (name.contains(":")) {
            return name;
        }
        String owner = flow.getOwner();
        if (owner == null || owner.isEmpty()) {
            owner = JFLoginManager.currentUser();
        }
        return owner + ":" + name;
    }

    public JFPseudoFlow[] getPseudoFlows(JFFilter filter) throws JFException, IOException {
        List<JFPseudoFlow> list = new ArrayList<JFPseudoFlow>();
        File[] dirs = JFStore.dir("flows").listFiles(File::isDirectory);
        if (dirs != null) {
            java.util.Arrays.sort(dirs);
            for (File d : dirs) {
                File f = new File(d, "definition.xml");
                if (f.exists()) {
                    JFPseudoFlow rec = (JFPseudoFlow) JFStore.read(f);
                    if (filter == null || filter.accepts(rec.getOwner())) {
                        list.add(rec);
                    }
                }
            }
        }
        return list.toArray(new JFPseudoFlow[0]);
    }

    /** The default version of the flow. */
    public JFFlow getFlow(String flowId) throws JFException, IOException {
        flowId = resolve(flowId);
        return getFlowByVersion(flowId, new JFFlowVersion(""));
    }

    /** An empty version string means the default version. */
    public JFFlow getFlowByVersion(String flowId, JFFlowVersion version) throws JFException, IOException {
        flowId = resolve(flowId);
        JFPseudoFlow rec = record(flowId);
        String v = version == null || version.getVersion() == null || version.getVersion().isEmpty()
                ? rec.getFlowVersion() : version.getVersion();
        File f = new File(flowDir(flowId), "v" + v + ".xml");
        if (!f.exists()) {
            throw new JFException("Version " + v + " of flow definition " + flowId + " does not exist.");
        }
        JFFlow flow = (JFFlow) JFStore.read(f);
        flow.setKid("FlowVersion", rec.version(v));
        return flow;
    }

    public JFFlowVersion[] getFlowVersionHistory(String flowId) throws JFException, IOException {
        flowId = resolve(flowId);
        return record(flowId).versions().toArray(new JFFlowVersion[0]);
    }

    /**
     * Stores a new flow as its first version; the flag releases it (flows with trigger events are
     * submitted released), else it starts on hold. A flow that exists already is refused as a
     * duplicate: submitAndUpdateFlow adds a version to it.
     */
    public void submitFlow(JFFlow flow, String comments, boolean release) throws JFException, IOException {
        store(flow, comments, false, null, release);
    }

    private void store(JFFlow flow, String comments, boolean addVersion, String version, boolean release)
            throws JFException, IOException {
        String id = flowId(flow);
        File vf;
        JFPseudoFlow rec;
        synchronized (JFStore.class) {
            File recFile = new File(flowDir(id), "definition.xml");
            if (recFile.exists()) {
                if (!addVersion) {
                    throw new JFException("Duplicate flow definition " + id + ".");
                }
                rec = (JFPseudoFlow) JFStore.read(recFile);
            } else {
                rec = new JFPseudoFlow();
                rec.set("FlowName", id);
                rec.set("Owner", id.substring(0, id.lastIndexOf(':')));
                rec.set("State", ON_HOLD);
                rec.set("Published", 0);
            }
            if (release) {
                rec.set("State", RELEASED);
            }
            String v = version == null || version.isEmpty() ? String.valueOf(rec.versions().size() + 1) : version;
            if (rec.version(v) != null) {
                throw new JFException("Version " + v + " of flow definition " + id + " already exists.");
            }
            JFFlowVersion ver = new JFFlowVersion(v);
            ver.set("SubmissionUser", JFLoginManager.currentUser());
            ver.set("SubmissionTime", new Date());
            ver.set("Comments", comments);
            rec.addKid("Versions", ver);
            rec.set("FlowVersion", v);
            rec.setKids("TriggerEvents", new ArrayList<JFElement>());
            for (JFEvent e : flow.triggerEvents()) {
                rec.addKid("TriggerEvents", e.copy());
            }
            rec.set("TriggerEventsCombinationOp", flow.getTriggerEventsCombinationOp());
            JFFlow stored = (JFFlow) flow.copy();
            stored.set("Name", id);
            vf = new File(flowDir(id), "v" + v + ".xml");
            JFStore.write(vf, stored);
            saveRecord(rec);
        }
        JFHistoryManager.record("FLOWDEF", "Submit", "Version " + rec.getFlowVersion(), "FLOWNAME", id);
    }

    /** Adds the flow as a new version, made the default (a new flow is stored as version 1); the stand-in has no running instances to update. */
    public void submitAndUpdateFlow(JFFlow flow, String comments, boolean release) throws JFException, IOException {
        store(flow, comments, true, null, release);
    }

    /** Adds a version under the number the user chose (a new one), else the next number. */
    public void submitAndUpdateFlow(JFFlow flow, String comments, String version, boolean hasTriggers)
            throws JFException, IOException {
        store(flow, comments, true, version, hasTriggers);
    }

    /** Stores the flow (as a new version when it exists) and starts one instance of it; returns the instance id. */
    public long submitAndRunFlow(JFFlow flow) throws JFException, IOException {
        return submitAndRunFlow(flow, null);
    }

    public long submitAndRunFlow(JFFlow flow, String variables) throws JFException, IOException {
        store(flow, "", true, null, false);
        return triggerFlow(flowId(flow), variables);
    }

    public void holdFlow(String flowId) throws JFException, IOException {
        flowId = resolve(flowId);
        setState(flowId, ON_HOLD, "Hold");
    }

    public void releaseFlow(String flowId) throws JFException, IOException {
        flowId = resolve(flowId);
        setState(flowId, RELEASED, "Release");
    }

    private void setState(String flowId, int state, String action) throws JFException, IOException {
        synchronized (JFStore.class) {
            JFPseudoFlow rec = record(flowId);
            rec.set("State", state);
            saveRecord(rec);
        }
        JFHistoryManager.record("FLOWDEF", action, "", "FLOWNAME", flowId);
    }

    public void publishFlow(String flowId) throws JFException, IOException {
        flowId = resolve(flowId);
        setPublished(flowId, 1, "Publish");
    }

    public void unpublishFlow(String flowId) throws JFException, IOException {
        flowId = resolve(flowId);
        setPublished(flowId, 0, "Unpublish");
    }

    private void setPublished(String flowId, int published, String action) throws JFException, IOException {
        synchronized (JFStore.class) {
            JFPseudoFlow rec = record(flowId);
            rec.set("Published", published);
            saveRecord(rec);
        }
        JFHistoryManager.record("FLOWDEF", action, "", "FLOWNAME", flowId);
    }

    /** Refuses while unfinished instances exist unless forced. */
    public void removeFlow(String flowId, Boolean force) throws JFException, IOException {
        flowId = resolve(flowId);
        record(flowId);
        if (force == null || !force) {
            for (JFFlowInstance inst : JFFlowManager.allInstances()) {
                if (flowId.equals(inst.getFlowName()) && !inst.isFinished()) {
                    throw new JFException("Flow definition " + flowId + " has unfinished instances.");
                }
            }
        }
        File dir = flowDir(flowId);
        File[] fs = dir.listFiles();
        if (fs != null) {
            for (File f : fs) {
                f.delete();
            }
        }
        dir.delete();
        JFHistoryManager.record("FLOWDEF", "Remove", "", "FLOWNAME", flowId);
    }

    public void setDefaultVersionForFlow(String flowId, String version) throws JFException, IOException {
        flowId = resolve(flowId);
        synchronized (JFStore.class) {
            JFPseudoFlow rec = record(flowId);
            if (rec.version(version) == null) {
                throw new JFException("Version " + version + " of flow definition " + flowId + " does not exist.");
            }
            rec.set("FlowVersion", version);
            saveRecord(rec);
        }
        JFHistoryManager.record("FLOWDEF", "SetDefaultVersion", "Version " + version, "FLOWNAME", flowId);
    }

    public long triggerFlow(String flowId) throws JFException, IOException {
        flowId = resolve(flowId);
        return triggerFlow(flowId, null);
    }

    /** Starts an instance of the default version; variables are "name=value" pairs split by ';'. */
    public long triggerFlow(String flowId, String variables) throws JFException, IOException {
        flowId = resolve(flowId);
        JFFlow flow = getFlow(flowId);
        long id = JFFlowManager.start(flow, flowId, variables);
        JFHistoryManager.record("FLOWDEF", "Trigger", "Instance " + id, "FLOWNAME", flowId);
        return id;
    }

    /** No other flow of this stand-in depends on a flow through proxy events. */
    public JFProxyDependant[] getProxyDependants(String flowId) throws JFException, IOException {
        flowId = resolve(flowId);
        record(flowId);
        return new JFProxyDependant[0];
    }

    /** Records the update type of a dynamic subflow item in the default version. */
    public void setUpdateType(String itemName, String targetFlowDefName, String updateType, boolean updateNow)
            throws JFException, IOException {
        targetFlowDefName = resolve(targetFlowDefName);
        JFFlow flow = getFlow(targetFlowDefName);
        JFDynamicFlow item = flow.getDynamicFlow(itemName);
        if (item == null) {
            throw new JFException("Dynamic subflow " + itemName + " not found in " + targetFlowDefName + ".");
        }
        item.setAttribute("UpdateType", updateType);
        JFPseudoFlow rec = record(targetFlowDefName);
        JFStore.write(new File(flowDir(targetFlowDefName), "v" + rec.getFlowVersion() + ".xml"), flow);
    }

    /** Marks the event of a flow as satisfied; kept in the history. */
    public void completeDependency(JFEvent event, String itemName) throws JFException, IOException {
        JFHistoryManager.record("FLOWDEF", "CompleteDependency", event == null ? "" : event.getExpression(), "FLOWNAME", itemName);
    }
}
