/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a host the server
 * reports. The server is a host that is not here; see JFStore for where this stand-in keeps its
 * data.
 */
package com.platform.LSFJobFlow.api;

public class JFHost extends JFElement {
    private static final long serialVersionUID = 1L;

}
