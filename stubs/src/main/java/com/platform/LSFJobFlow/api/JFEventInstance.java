/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an event of a running
 * flow instance and whether it has happened. The server is a host that is not here; see JFStore
 * for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFEventInstance extends JFElement {
    private static final long serialVersionUID = 1L;
    public JFEvent getEventDefinition() {
        return kid(JFEvent.class, "EventDefinition");
    }

    public String getTimeString() {
        return str("TimeString");
    }

    public boolean isCompletedManually() {
        return flag("CompletedManually");
    }

    public String getRuntimeInfo() {
        return str("RuntimeInfo");
    }
}
