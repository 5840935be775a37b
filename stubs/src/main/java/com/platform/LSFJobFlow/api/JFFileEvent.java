/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an event of a flow
 * definition on a file (see JFEvent). The server is a host that is not here; see JFStore for
 * where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFFileEvent extends JFEvent {
    private static final long serialVersionUID = 1L;
    public JFFileEvent() {
    }

    public JFFileEvent(String arg0, String arg1, String arg2, long arg3) {
        set("FileName", arg0);
        set("EventType", arg1);
        set("Operator", arg2);
        set("LongValue", arg3);
        set("EventGeneratorType", "FileAgent_v1.0");
        set("Expression", "File(" + arg0 + ") " + (arg3 < 0 ? (arg2 == null ? "" : arg2) + arg1 : arg1 + " " + arg2 + " " + arg3));
    }


    public String getFileName() {
        return str("FileName");
    }

    public String getEventType() {
        return str("EventType");
    }

    public String getOperator() {
        return str("Operator");
    }

    public long getLongValue() {
        return lng("LongValue");
    }
}
