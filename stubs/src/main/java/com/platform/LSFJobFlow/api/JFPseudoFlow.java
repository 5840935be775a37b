/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a flow definition as the definition list shows it: name, owner, state (0 on hold, 1 released), published flag, default version, versions and trigger events.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.util.List;

public class JFPseudoFlow extends JFElement {
    private static final long serialVersionUID = 1L;

    public String getFlowName() {
        return str("FlowName");
    }

    public String getOwner() {
        return str("Owner");
    }

    public int getState() {
        return num("State");
    }

    public int getPublished() {
        return num("Published");
    }

    /** The default version. */
    public String getFlowVersion() {
        return str("FlowVersion");
    }

    public JFEvent[] getTriggerEvents() {
        return kids(JFEvent.class, "TriggerEvents").toArray(new JFEvent[0]);
    }

    public int getTriggerEventsCombinationOp() {
        return num("TriggerEventsCombinationOp");
    }

    List<JFFlowVersion> versions() {
        return kids(JFFlowVersion.class, "Versions");
    }

    JFFlowVersion version(String v) {
        for (JFFlowVersion ver : versions()) {
            if (ver.getVersion().equals(v)) {
                return ver;
            }
        }
        return null;
    }
}
