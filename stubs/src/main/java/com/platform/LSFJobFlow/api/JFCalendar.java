/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a calendar of the
 * server (the days time events fire on). The server is a host that is not here; see JFStore for
 * where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFCalendar extends JFElement {
    private static final long serialVersionUID = 1L;
    public String getFullName() {
        return str("FullName");
    }

    public String getExpression() {
        return str("Expression");
    }

    public String getDescription() {
        return str("Description");
    }
}
