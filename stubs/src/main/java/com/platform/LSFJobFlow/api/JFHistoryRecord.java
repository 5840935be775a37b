/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): one history record: key, user, time, action and its data.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class JFHistoryRecord extends JFElement {
    private static final long serialVersionUID = 1L;

    public String getKey() {
        return str("Key");
    }

    public String getUser() {
        return str("User");
    }

    /** The time as text, e.g. "Sat Dec 12 12:00:00 UTC 2026". */
    public String getTime() {
        return date("Time") == null ? "" : new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US).format(date("Time"));
    }

    public String getAction() {
        return str("Action");
    }

    /** The data of the action, one item a line. */
    public String[] getActionData() {
        return strs("ActionData").toArray(new String[0]);
    }
}
