/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): where a proxy event
 * points: proxy name and location. The server is a host that is not here; see JFStore for where
 * this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFProxyLocation extends JFElement {
    private static final long serialVersionUID = 1L;
    public String getProxyName() {
        return str("ProxyName");
    }

    public String getLocation() {
        return str("Location");
    }
}
