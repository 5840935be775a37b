/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a user name as the server reports it.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.io.Serializable;

public class JFUserName implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;

    public JFUserName(String name) {
        this.name = name;
    }

    /** The name as the pages show it. */
    public String toJSUserName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
