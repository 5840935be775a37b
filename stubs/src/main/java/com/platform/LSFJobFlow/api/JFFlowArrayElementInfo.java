/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): one element of a
 * running flow array: index, state, exit code, times. The server is a host that is not here; see
 * JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.util.Date;

public class JFFlowArrayElementInfo extends JFElement {
    private static final long serialVersionUID = 1L;
    public int getState() {
        return num("State");
    }

    public int getExitCode() {
        return num("ExitCode");
    }

    public Date getStartTime() {
        return date("StartTime");
    }

    public Date getFinishTime() {
        return date("FinishTime");
    }

    public int getIndex() {
        return num("Index");
    }
}
