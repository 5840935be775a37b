/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the session manager hook: the client asks it for the id of the caller's session.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

public class JFUserSessionManager {
    private static JFUserSessionManager manager = new JFUserSessionManager();

    public static void setUserSessionManager(JFUserSessionManager value) {
        manager = value;
    }

    static JFUserSessionManager get() {
        return manager;
    }

    /** The default has one session for the whole process. */
    public String getUserSessionId() {
        return "0";
    }
}
