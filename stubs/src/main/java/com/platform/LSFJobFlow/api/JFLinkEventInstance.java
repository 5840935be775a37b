/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an AND/OR event of a
 * running flow instance with its member events. The server is a host that is not here; see
 * JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.util.List;

public class JFLinkEventInstance extends JFEventInstance {
    private static final long serialVersionUID = 1L;
    public JFEventInstance[] getEventInstances() {
        return kids(JFEventInstance.class, "EventInstances").toArray(new JFEventInstance[0]);
    }

    public JFLinkEvent getEventDefinition() {
        return kid(JFLinkEvent.class, "EventDefinition");
    }
}
