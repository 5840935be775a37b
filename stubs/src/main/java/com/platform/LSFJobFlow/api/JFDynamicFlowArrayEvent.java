/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an event of a flow
 * definition on a dynamic flow array (see JFEvent). The server is a host that is not here; see
 * JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFDynamicFlowArrayEvent extends JFEvent {
    private static final long serialVersionUID = 1L;
    public JFDynamicFlowArrayEvent() {
    }

    public JFDynamicFlowArrayEvent(JFDynamicFlowArray arg0, int arg1) {
        item(arg0, arg1);
    }

    public JFDynamicFlowArrayEvent(JFDynamicFlowArray arg0, int arg1, String arg2, int arg3) {
        item(arg0, arg1);
        compare(arg2, arg3);
    }

    public String getFlowArrayName() {
        return str("Source");
    }

    public JFDynamicFlowArray getEventDynamicFlowArray() {
        return source(JFDynamicFlowArray.class);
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

    public JFDynamicFlowArray getEventFlowArray() {
        return source(JFDynamicFlowArray.class);
    }
}
