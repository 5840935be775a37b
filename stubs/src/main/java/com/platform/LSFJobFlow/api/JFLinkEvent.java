/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an event of a flow
 * definition on a link (see JFEvent). The server is a host that is not here; see JFStore for
 * where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.util.List;

public class JFLinkEvent extends JFEvent {
    private static final long serialVersionUID = 1L;
    public JFLinkEvent() {
    }

    public JFLinkEvent(JFEvent[] arg0, int arg1) {
        setKids("Events", arg0 == null ? null : java.util.Arrays.asList(arg0));
        set("EventCombinationOp", arg1);
    }

    public JFLinkEvent(int arg0) {
        set("EventCombinationOp", arg0);
    }

    public int getEventCombinationOp() {
        return num("EventCombinationOp");
    }

    public void addJFEvent(JFEvent value) {
        addKid("Events", value);
    }

    public JFEvent[] getEvents() {
        return kids(JFEvent.class, "Events").toArray(new JFEvent[0]);
    }

    public String getName() {
        return str("Name");
    }
}
