/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an exception event of
 * a work item (it exits or runs too long), on which a handler acts. The server is a host that is
 * not here; see JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFJobArrayExceptionEvent extends JFEvent {
    private static final long serialVersionUID = 1L;
    public JFJobArrayExceptionEvent() {
    }

    public JFJobArrayExceptionEvent(JFJobArray arg0, int arg1, int arg2) {
        item(arg0, arg1);
        set("Value", arg2);
    }

    public JFJobArrayExceptionEvent(JFJobArray arg0, int arg1) {
        item(arg0, arg1);
    }

    public JFJobArray getEventJobArray() {
        return source(JFJobArray.class);
    }

    public int getEventType() {
        return num("EventType");
    }

    public Integer getValue() {
        return num("Value");
    }
}
