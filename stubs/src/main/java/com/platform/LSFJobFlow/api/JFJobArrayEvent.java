/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an event of a flow
 * definition on a job array (see JFEvent). The server is a host that is not here; see JFStore for
 * where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFJobArrayEvent extends JFEvent {
    private static final long serialVersionUID = 1L;
    public JFJobArrayEvent() {
    }

    public JFJobArrayEvent(String arg0, int arg1, String arg2, int arg3) {
        item(arg0, arg1);
        compare(arg2, arg3);
    }

    public JFJobArrayEvent(JFJobArray arg0, int arg1, String arg2, int arg3) {
        item(arg0, arg1);
        compare(arg2, arg3);
    }

    public JFJobArrayEvent(String arg0, int arg1) {
        item(arg0, arg1);
    }

    public JFJobArrayEvent(JFJobArray arg0, int arg1) {
        item(arg0, arg1);
    }

    public int getEventType() {
        return num("EventType");
    }

    public String getComparisonOp() {
        return str("ComparisonOp");
    }

    public Integer getComparisonValue() {
        return num("ComparisonValue");
    }

    public String getJobArrayName() {
        return str("Source");
    }

    public JFJobArray getEventJobArray() {
        return source(JFJobArray.class);
    }
}
