/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a dynamic flow array:
 * a dynamic subflow run over an index range. The server is a host that is not here; see JFStore
 * for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFDynamicFlowArray extends JFElement {
    private static final long serialVersionUID = 1L;
    public String getName() {
        return str("Name");
    }

    public JFDynamicFlow getFlowDefinition() {
        return kid(JFDynamicFlow.class, "FlowDefinition");
    }

    public String getFirstElement() {
        return str("FirstElement");
    }

    public String getLastElement() {
        return str("LastElement");
    }
    public JFDynamicFlowArray() {
    }

    /** An array of the dynamic subflow over the indexes first..last. */
    public JFDynamicFlowArray(JFDynamicFlow flow, String first, String last) {
        setKid("FlowDefinition", flow);
        set("Name", flow == null ? null : flow.getAttribute("Name"));
        set("FirstElement", first);
        set("LastElement", last);
    }
}
