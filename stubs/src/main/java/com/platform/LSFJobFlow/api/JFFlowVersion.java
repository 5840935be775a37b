/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): one version of a flow definition: number, submitting user, time and comments.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.util.Calendar;

public class JFFlowVersion extends JFElement {
    private static final long serialVersionUID = 1L;

    public JFFlowVersion() {
    }

    public JFFlowVersion(String version) {
        set("Version", version);
    }

    public String getVersion() {
        return str("Version");
    }

    public JFUserName getSubmissionUser() {
        String user = str("SubmissionUser");
        return user == null ? null : new JFUserName(user);
    }

    public String getComments() {
        return str("Comments");
    }

    public Calendar getSubmissionTime() {
        if (date("SubmissionTime") == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date("SubmissionTime"));
        return c;
    }
}
