/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a manual job waiting
 * to be completed, as the manual job list shows it. The server is a host that is not here; see
 * JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.util.List;

public class JFPseudoManualJobInstance extends JFElement {
    private static final long serialVersionUID = 1L;
    public String getName() {
        return str("Name");
    }

    public String getOwner() {
        return str("Owner");
    }

    public long getInstanceId() {
        return lng("InstanceId");
    }

    public boolean isCompletionRequired() {
        return flag("CompletionRequired");
    }

    public String getDescription() {
        return str("Description");
    }

    public String getNotificationMessage() {
        return str("NotificationMessage");
    }

    public String getNotificationAddress() {
        return str("NotificationAddress");
    }

    public String getNonZeroSuccessExitCodes() {
        return str("NonZeroSuccessExitCodes");
    }
}
