/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a dynamic subflow: a
 * work item that runs another flow definition. The server is a host that is not here; see JFStore
 * for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFDynamicFlow extends JFElement {
    private static final long serialVersionUID = 1L;
    public String getName() {
        return str("Name");
    }
    public JFDynamicFlow() {
    }

    public JFDynamicFlow(String name) {
        set("Name", name);
    }

    public void setVarProps(String value) {
        set("VarProps", value);
    }
}
