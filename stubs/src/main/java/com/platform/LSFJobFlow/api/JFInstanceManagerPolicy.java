/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the instance manager
 * policy of the server (how long finished instances are kept). The server is a host that is not
 * here; see JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFInstanceManagerPolicy extends JFElement {
    private static final long serialVersionUID = 1L;
    public String getType() {
        return str("Type");
    }

    public Integer getLife() {
        return num("Life");
    }
}
