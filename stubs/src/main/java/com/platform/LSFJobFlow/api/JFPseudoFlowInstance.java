/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an instance as the instance list shows it.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.util.Date;

public class JFPseudoFlowInstance extends JFElement {
    private static final long serialVersionUID = 1L;

    public JFPseudoFlowInstance() {
    }

    JFPseudoFlowInstance(JFFlowInstance inst) {
        attrs.putAll(inst.attrs);
        set("DefRemoved", !new java.io.File(JFFlowDefinitionManager.flowDir(inst.getFlowName()), "definition.xml").exists());
        set("FromOwnFlowDefinition", inst.isFromOwnFlowDefinition());
    }

    public String getFlowName() {
        return str("FlowName");
    }

    public boolean isDefRemoved() {
        return flag("DefRemoved");
    }

    public int getState() {
        return num("State");
    }

    public boolean isDraft() {
        return flag("Draft");
    }

    public JFFlowVersion getFlowVersion() {
        return new JFFlowVersion(str("Version"));
    }

    public long getInstanceId() {
        return lng("InstanceId");
    }

    public String getInstanceName() {
        return str("Name");
    }

    public String getInstanceDescription() {
        return str("Description");
    }

    public String getInstanceProject() {
        return str("Project");
    }

    public Date getStartTime() {
        return date("StartTime");
    }

    public Date getFinishTime() {
        return date("FinishTime");
    }

    public String getOwner() {
        return str("Owner");
    }

    public String getSubmitter() {
        return str("Submitter");
    }

    public boolean isFromOwnFlowDefinition() {
        return flag("FromOwnFlowDefinition");
    }
}
