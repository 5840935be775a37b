/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a flow array of a flow
 * definition: a subflow run over an index range. The server is a host that is not here; see
 * JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFFlowArray extends JFElement {
    private static final long serialVersionUID = 1L;
    public JFFlowArray() {
    }

    public JFFlowArray(JFFlow flow) {
        setKid("FlowDefinition", flow);
        set("Name", flow == null ? null : flow.getName());
    }

    public JFFlow getFlowDefinition() {
        return kid(JFFlow.class, "FlowDefinition");
    }

    public String getName() {
        return str("Name");
    }

    public String getFirstElement() {
        return str("FirstElement");
    }

    public String getLastElement() {
        return str("LastElement");
    }
    public void setName(String value) {
        set("Name", value);
    }

    public void setFirstElement(String value) {
        set("FirstElement", value);
    }

    public void setLastElement(String value) {
        set("LastElement", value);
    }
}
