/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a filter on the objects a list call returns: by user, where "all" means every user.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

public class JFFilter {
    private String user;

    public JFFilter() {
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    boolean accepts(String owner) {
        return user == null || "all".equals(user) || user.equals(owner);
    }
}
