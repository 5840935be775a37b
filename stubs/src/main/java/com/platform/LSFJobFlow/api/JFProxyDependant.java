/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a flow that depends on
 * another through a proxy event. The server is a host that is not here; see JFStore for where
 * this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFProxyDependant extends JFElement {
    private static final long serialVersionUID = 1L;
    public long getInstanceId() {
        return lng("InstanceId");
    }

    public String getWorkItem() {
        return str("WorkItem");
    }

    public String getOwner() {
        return str("Owner");
    }

    public String getCondition() {
        return str("Condition");
    }
}
