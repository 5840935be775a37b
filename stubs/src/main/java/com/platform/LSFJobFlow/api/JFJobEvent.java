/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an event of a flow
 * definition on a job (see JFEvent). The server is a host that is not here; see JFStore for where
 * this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.util.List;

public class JFJobEvent extends JFEvent {
    private static final long serialVersionUID = 1L;
    public JFJobEvent() {
    }

    /** An exit code event: the job's exit code compared with one value. */
    public JFJobEvent(JFJob arg0, String arg1, int arg2) {
        item(arg0, 3);
        compare(arg1, arg2);
        set("ComparisonValues", String.valueOf(arg2));
    }

    public JFJobEvent(String arg0, String arg1, int[] arg2) {
        item(arg0, 3);
        compare(arg1, null);
        StringBuilder sb = new StringBuilder();
        for (int v : arg2) {
            sb.append(sb.length() == 0 ? "" : "\n").append(v);
        }
        set("ComparisonValues", sb.toString());
    }

    public JFJobEvent(JFJob arg0, int arg1) {
        item(arg0, arg1);
    }

    public JFJobEvent(JFJob arg0, String arg1, int[] arg2) {
        item(arg0, 3);
        compare(arg1, null);
        StringBuilder sb = new StringBuilder();
        for (int v : arg2) {
            sb.append(sb.length() == 0 ? "" : "\n").append(v);
        }
        set("ComparisonValues", sb.toString());
    }

    public JFJobEvent(String arg0, int arg1) {
        item(arg0, arg1);
    }

    public int getEventType() {
        return num("EventType");
    }

    public String getComparisonOp() {
        return str("ComparisonOp");
    }

    public String[] getComparisonValues() {
        return strs("ComparisonValues").toArray(new String[0]);
    }

    public Integer getComparisonValue() {
        return num("ComparisonValue");
    }

    public String getJobName() {
        return str("Source");
    }

    public JFJob getEventJob() {
        return source(JFJob.class);
    }
}
