/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the history of a flow or instance: its records.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

public class JFHistory extends JFElement {
    private static final long serialVersionUID = 1L;

    public JFHistoryRecord[] getRecords() {
        return kids(JFHistoryRecord.class, "Records").toArray(new JFHistoryRecord[0]);
    }
}
