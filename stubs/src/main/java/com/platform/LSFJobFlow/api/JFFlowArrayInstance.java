/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a running flow array:
 * its elements and their variables. The server is a host that is not here; see JFStore for where
 * this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.util.Date;
import java.util.List;
import java.util.Properties;

public class JFFlowArrayInstance extends JFElement {
    private static final long serialVersionUID = 1L;
    public JFFlow getFlowDefinition() {
        return kid(JFFlow.class, "FlowDefinition");
    }

    public String getName() {
        return str("Name");
    }

    public String getOwner() {
        return str("Owner");
    }

    public JFFlowArrayElementInfo[] getElementInfo() {
        return kids(JFFlowArrayElementInfo.class, "ElementInfos").toArray(new JFFlowArrayElementInfo[0]);
    }

    /** The instances of the elements, one a index. */
    List<JFFlowInstance> getElements() {
        return kids(JFFlowInstance.class, "Elements");
    }

    private Properties elementVariables(int index, String name) {
        Properties p = new Properties();
        for (JFFlowInstance e : getElements()) {
            if (e.num("Index") == index) {
                p.putAll(e.getInputVariables());
            }
        }
        return p;
    }

    public Properties getItemLocalVariables() {
        return props("ItemLocalVariables");
    }

    public JFEventInstance[] getEventInstances() {
        return kids(JFEventInstance.class, "EventInstances").toArray(new JFEventInstance[0]);
    }

    public int getExitCode() {
        return num("ExitCode");
    }

    public Date getStartTime() {
        return date("StartTime");
    }

    public Date getFinishTime() {
        return date("FinishTime");
    }

    public int getFirstIndex() {
        return num("FirstIndex");
    }

    public int getLastIndex() {
        return num("LastIndex");
    }

    public Properties getLocalVariables(int value) {
        return elementVariables(value, "Local");
    }

    public Properties getInputVariables(int value) {
        return elementVariables(value, "Input");
    }

    public int getState() {
        return num("State");
    }

    public JFFlowArray getFlowArrayDefinition() {
        return kid(JFFlowArray.class, "FlowArrayDefinition");
    }
}
