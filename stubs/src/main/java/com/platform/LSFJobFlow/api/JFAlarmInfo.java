/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an alarm raised by the
 * server. The server is a host that is not here; see JFStore for where this stand-in keeps its
 * data.
 */
package com.platform.LSFJobFlow.api;

import java.util.Date;

public class JFAlarmInfo extends JFElement {
    private static final long serialVersionUID = 1L;
    public String getName() {
        return str("Name");
    }

    public String getType() {
        return str("Type");
    }

    public String getTriggerTime() {
        return str("TriggerTime");
    }

    public String getNotification() {
        return str("Notification");
    }

    public String getDescription() {
        return str("Description");
    }

    public String getCommandOutput() {
        return str("CommandOutput");
    }
}
