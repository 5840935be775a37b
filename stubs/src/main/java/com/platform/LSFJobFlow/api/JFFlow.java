/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a flow definition, or a
 * subflow inside one: its name, owner, trigger events, work items (jobs, job arrays, subflows,
 * flow arrays, dynamic subflows) each with the event that starts it, exception handlers and exit
 * condition. Written to and read from XML files; the server is a host that is not here.
 */
package com.platform.LSFJobFlow.api;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class JFFlow extends JFElement {
    private static final long serialVersionUID = 1L;

    public JFFlow() {
    }

    public JFFlow(String name) {
        set("Name", name);
    }

    public static JFFlow load(String path) throws JFException, IOException {
        JFElement e = JFStore.read(new File(path));
        if (!(e instanceof JFFlow)) {
            throw new JFException(path + " does not hold a flow definition.");
        }
        return (JFFlow) e;
    }

    public void save(String path) throws JFException, IOException {
        JFStore.write(new File(path), this);
    }

    public String toXML() throws JFException {
        try {
            Document doc = JFStore.newDocument();
            doc.appendChild(toXml(doc));
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            throw new JFException("Cannot write the flow as XML: " + e.getMessage(), e);
        }
    }

    public String getName() {
        return str("Name");
    }

    public void setName(String value) {
        set("Name", value);
    }

    public String getOwner() {
        return str("Owner");
    }

    public void setOwner(String value) {
        set("Owner", value);
    }

    public void setUserName(String value) {
        set("UserName", value);
    }

    public JFFlowVersion getFlowVersion() {
        return kid(JFFlowVersion.class, "FlowVersion");
    }

    public JFEvent[] getTriggerEvents() {
        return triggerEvents().toArray(new JFEvent[0]);
    }

    List<JFEvent> triggerEvents() {
        return kids(JFEvent.class, "TriggerEvents");
    }

    public int getTriggerEventsCombinationOp() {
        return num("TriggerEventsCombinationOp");
    }

    public void setTriggerEvents(JFEvent[] events, int combinationOp) {
        List<JFEvent> list = new ArrayList<JFEvent>();
        if (events != null) {
            for (JFEvent e : events) {
                list.add(e);
            }
        }
        setKids("TriggerEvents", list);
        set("TriggerEventsCombinationOp", combinationOp);
    }

    public JFHandler[] getHandlers() {
        return kids(JFHandler.class, "Handlers").toArray(new JFHandler[0]);
    }

    public void addHandler(JFHandler value) {
        addKid("Handlers", value);
    }

    public void removeHandlers() {
        setKids("Handlers", null);
    }

    /** Each work item is kept with the event that starts it (none for items that start first). */
    private void addItem(String role, JFElement item, JFEvent startEvent) {
        if (startEvent != null) {
            item.setKid("StartEvent", startEvent);
        }
        addKid(role, item);
    }

    public void addJob(JFJob job, JFEvent startEvent) {
        addItem("Jobs", job, startEvent);
    }

    public void addJobArray(JFJobArray item, JFEvent startEvent) {
        addItem("JobArrays", item, startEvent);
    }

    public void addFlow(JFFlow item, JFEvent startEvent) {
        addItem("Flows", item, startEvent);
    }

    public void addFlowArray(JFFlowArray item, JFEvent startEvent) {
        addItem("FlowArrays", item, startEvent);
    }

    public void addDynamicFlow(JFDynamicFlow item, JFEvent startEvent) {
        addItem("DynamicFlows", item, startEvent);
    }

    public void addDynamicFlowArray(JFDynamicFlowArray item, JFEvent startEvent) {
        addItem("DynamicFlowArrays", item, startEvent);
    }

    public List<JFJob> getJobs() {
        return kids(JFJob.class, "Jobs");
    }

    public List<JFJobArray> getJobArrays() {
        return kids(JFJobArray.class, "JobArrays");
    }

    public List<JFFlow> getFlows() {
        return kids(JFFlow.class, "Flows");
    }

    public List<JFDynamicFlow> getDynamicFlows() {
        return kids(JFDynamicFlow.class, "DynamicFlows");
    }

    public List<JFFlowArray> getFlowArrays() {
        return kids(JFFlowArray.class, "FlowArrays");
    }

    public List<JFDynamicFlowArray> getDynamicFlowArrays() {
        return kids(JFDynamicFlowArray.class, "DynamicFlowArrays");
    }

    private static <T extends JFElement> T named(List<T> list, String name) {
        for (T e : list) {
            if (name != null && name.equals(e.getAttribute("Name"))) {
                return e;
            }
        }
        return null;
    }

    public JFJob getJob(String name) {
        return named(getJobs(), name);
    }

    public JFJobArray getJobArray(String name) {
        return named(getJobArrays(), name);
    }

    public JFFlow getFlow(String name) {
        return named(getFlows(), name);
    }

    public JFFlowArray getFlowArray(String name) {
        return named(getFlowArrays(), name);
    }

    public JFDynamicFlow getDynamicFlow(String name) {
        return named(getDynamicFlows(), name);
    }

    public JFDynamicFlowArray getDynamicFlowArray(String name) {
        return named(getDynamicFlowArrays(), name);
    }

    /** The start event of the work item with this name. */
    public JFEvent getEvent(String itemName) {
        for (JFElement e : children) {
            if (itemName != null && itemName.equals(e.getAttribute("Name"))) {
                return e.kid(JFEvent.class, "StartEvent");
            }
        }
        return null;
    }

    /** Every work item as "type:name", e.g. "Job:j1". */
    public String[] getAvailActivitiesWithType() {
        List<String> list = new ArrayList<String>();
        for (JFElement e : children) {
            String role = e.attrs.getOrDefault("_role", "");
            if (role.equals("Jobs") || role.equals("JobArrays") || role.equals("Flows") || role.equals("FlowArrays")
                    || role.equals("DynamicFlows") || role.equals("DynamicFlowArrays")) {
                list.add(e.getClass().getSimpleName().substring(2) + ":" + e.getAttribute("Name"));
            }
        }
        return list.toArray(new String[0]);
    }

    public String[] getExitActivitiesWithType() {
        List<String> list = strs("ExitActivities");
        return list.toArray(new String[0]);
    }

    public JFEvent getExitCondition() {
        return kid(JFEvent.class, "ExitCondition");
    }

    public void setExitCondition(String[] activities, JFLinkEvent condition) {
        List<String> list = new ArrayList<String>();
        if (activities != null) {
            for (String a : activities) {
                list.add(a);
            }
        }
        setStrs("ExitActivities", list);
        setKid("ExitCondition", condition);
    }

    public boolean getExitConditionIgnoreWaitingActivities() {
        return flag("ExitConditionIgnoreWaitingActivities");
    }

    public void setExitConditionIgnoreWaitingActivities(boolean value) {
        set("ExitConditionIgnoreWaitingActivities", value);
    }

    /** A subflow that names the flow definition it runs. */
    public boolean hasTargetFlowInfo() {
        return getAttribute("TargetFlowDefName") != null;
    }

    /** The names of the jobs that can start once the named item has run: those that wait on it. */
    public List<String> availableJobs(String itemName) {
        List<String> list = new ArrayList<String>();
        for (JFJob job : getJobs()) {
            JFEvent start = job.kid(JFEvent.class, "StartEvent");
            if (start != null && itemName != null && itemName.equals(start.getAttribute("Source"))) {
                list.add(job.getName());
            }
        }
        return list;
    }

    /** Where proxy events of this flow point: by event source, the locations. */
    public Map<String, List<JFProxyLocation>> getProxyLocations() {
        Map<String, List<JFProxyLocation>> map = new LinkedHashMap<String, List<JFProxyLocation>>();
        for (JFProxyLocation loc : kids(JFProxyLocation.class, "ProxyLocations")) {
            map.computeIfAbsent(String.valueOf(loc.getAttribute("Source")), k -> new ArrayList<JFProxyLocation>()).add(loc);
        }
        return map;
    }
}
