/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a job array of a flow
 * definition: a job run over an index range. The server is a host that is not here; see JFStore
 * for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFJobArray extends JFElement {
    private static final long serialVersionUID = 1L;
    public JFJobArray() {
    }

    /** An array of the job over the index expression, e.g. "1-10". */
    public JFJobArray(String name, JFJob job, String arrayIndex) {
        set("Name", name);
        setKid("JobDefinition", job);
        set("ArrayIndex", arrayIndex);
    }

    public JFJob getJobDefinition() {
        return kid(JFJob.class, "JobDefinition");
    }

    public String getName() {
        return str("Name");
    }

    public String getArrayIndex() {
        return str("ArrayIndex");
    }
}
