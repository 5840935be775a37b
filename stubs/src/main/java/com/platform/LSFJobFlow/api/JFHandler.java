/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an exception handler
 * of a work item: the event it reacts to, its action, delay and rerun count. The server is a host
 * that is not here; see JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFHandler extends JFElement {
    private static final long serialVersionUID = 1L;
    public JFHandler() {
    }

    /** An exception handler: the event it reacts to, the action and its delay and rerun count. */
    public JFHandler(JFEvent event, int action, int delay, int numberRerun) {
        setKid("Event", event);
        set("Action", action);
        set("Delay", delay);
        set("NumberRerun", numberRerun);
    }

    public JFEvent getEvent() {
        return kid(JFEvent.class, "Event");
    }

    public int getAction() {
        return num("Action");
    }

    public Integer getDelay() {
        return num("Delay");
    }

    public Integer getNumberRerun() {
        return num("NumberRerun");
    }

    public JFJob getAlarmJob() {
        return kid(JFJob.class, "AlarmJob");
    }

    public void setAlarmJob(JFJob value) {
        setKid("AlarmJob", value);
    }
}
