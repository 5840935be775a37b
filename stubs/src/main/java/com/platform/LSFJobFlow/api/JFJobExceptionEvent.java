/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an exception event of
 * a work item (it exits or runs too long), on which a handler acts. The server is a host that is
 * not here; see JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFJobExceptionEvent extends JFEvent {
    private static final long serialVersionUID = 1L;
    public JFJobExceptionEvent() {
    }

    public JFJobExceptionEvent(JFJob arg0, int arg1) {
        item(arg0, arg1);
    }

    public JFJobExceptionEvent(JFJob arg0, int arg1, int arg2) {
        item(arg0, arg1);
        set("Value", arg2);
    }

    public JFJob getEventJob() {
        return source(JFJob.class);
    }

    public int getEventType() {
        return num("EventType");
    }

    public Integer getValue() {
        return num("Value");
    }
}
