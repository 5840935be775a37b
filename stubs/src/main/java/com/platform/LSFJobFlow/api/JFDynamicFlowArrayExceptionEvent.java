/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an exception event of
 * a work item (it exits or runs too long), on which a handler acts. The server is a host that is
 * not here; see JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFDynamicFlowArrayExceptionEvent extends JFEvent {
    private static final long serialVersionUID = 1L;
    public JFDynamicFlowArray getEventDynamicFlowArray() {
        return source(JFDynamicFlowArray.class);
    }

    public JFDynamicFlowArray getEventFlowArray() {
        return source(JFDynamicFlowArray.class);
    }
}
