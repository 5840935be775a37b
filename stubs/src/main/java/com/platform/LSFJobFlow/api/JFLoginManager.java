/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): login to the server. The stand-in keeps the user name given for each session.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.login.LoginException;

public class JFLoginManager {
    private static final Map<String, String> users = new ConcurrentHashMap<String, String>();

    private static String session() {
        String id = JFUserSessionManager.get().getUserSessionId();
        return id == null ? "0" : id;
    }

    /** The user of the current session, else the process owner. */
    static String currentUser() {
        String u = users.get(session());
        return u != null ? u : System.getProperty("user.name");
    }

    /** Login without a password, as the process owner. */
    public static void login(boolean required) {
        users.remove(session());
    }

    public static void login(String user, String password) throws LoginException {
        if (user == null || user.isEmpty()) {
            throw new LoginException("No user name.");
        }
        users.put(session(), user);
    }

    /** A token login: the stand-in accepts any non-empty token as the process owner. */
    public static boolean login(byte[] token) throws LoginException {
        if (token == null || token.length == 0) {
            throw new LoginException("Empty login token.");
        }
        users.remove(session());
        return true;
    }

    public static void logout() {
        users.remove(session());
    }
}
