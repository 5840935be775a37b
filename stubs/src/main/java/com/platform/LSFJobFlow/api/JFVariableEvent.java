/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an event of a flow
 * definition on a variable (see JFEvent). The server is a host that is not here; see JFStore for
 * where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFVariableEvent extends JFEvent {
    private static final long serialVersionUID = 1L;
    public JFVariableEvent() {
    }

    public JFVariableEvent(JFJob arg0, int arg1) {
        item(arg0, arg1);
    }

    public void setExpression(String value) {
        set("Expression", value);
    }

    public String getJobName() {
        return str("Source");
    }

    public JFJob getEventJob() {
        return source(JFJob.class);
    }

    public String getExpression() {
        return str("Expression");
    }

    public String getEventDescription() {
        return str("EventDescription");
    }
}
