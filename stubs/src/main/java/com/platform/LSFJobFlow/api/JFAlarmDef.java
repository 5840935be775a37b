/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an alarm definition of
 * the server. The server is a host that is not here; see JFStore for where this stand-in keeps
 * its data.
 */
package com.platform.LSFJobFlow.api;

public class JFAlarmDef extends JFElement {
    private static final long serialVersionUID = 1L;
    public String getName() {
        return str("Name");
    }

    public String getNotificationMethod() {
        return str("NotificationMethod");
    }

    public String getNotificationAddress() {
        return str("NotificationAddress");
    }

    public String getDescription() {
        return str("Description");
    }
}
