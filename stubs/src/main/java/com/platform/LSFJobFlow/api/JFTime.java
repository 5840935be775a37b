/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a time as the server
 * gives it in text. The server is a host that is not here; see JFStore for where this stand-in
 * keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFTime extends JFElement {
    private static final long serialVersionUID = 1L;
    public JFTime() {
    }

    /** A time as the server gives it in text; kept as given. */
    public JFTime(String time) {
        set("Text", time);
    }

    public String getTimeString() {
        return str("TimeString");
    }
}
