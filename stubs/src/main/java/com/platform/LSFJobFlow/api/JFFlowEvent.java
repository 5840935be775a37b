/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an event of a flow
 * definition on a flow (see JFEvent). The server is a host that is not here; see JFStore for
 * where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFFlowEvent extends JFEvent {
    private static final long serialVersionUID = 1L;
    public JFFlowEvent() {
    }

    public JFFlowEvent(String arg0, int arg1, String arg2, int arg3) {
        item(arg0, arg1);
        compare(arg2, arg3);
    }

    public JFFlowEvent(JFFlow arg0, int arg1, String arg2, int arg3) {
        item(arg0, arg1);
        compare(arg2, arg3);
    }

    public JFFlowEvent(String arg0, int arg1) {
        item(arg0, arg1);
    }

    public JFFlowEvent(JFFlow arg0, int arg1) {
        item(arg0, arg1);
    }

    public String getAbsoluteFullFlowName() {
        return str("Source");
    }

    public int getEventType() {
        return num("EventType");
    }

    public String getFlowName() {
        return str("Source");
    }

    public String getComparisonOp() {
        return str("ComparisonOp");
    }

    public Integer getComparisonValue() {
        return num("ComparisonValue");
    }

    public JFFlow getEventFlow() {
        return source(JFFlow.class);
    }
}
