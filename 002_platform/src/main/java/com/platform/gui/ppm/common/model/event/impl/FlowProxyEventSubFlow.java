/*
 * Adds one subflow name string to the state inherited from FlowProxyEventFlow, with no validation.
 */
package com.platform.gui.ppm.common.model.event.impl;

public class FlowProxyEventSubFlow extends FlowProxyEventFlow {


    private String subflowName;

    public String getSubflowName() {
        return subflowName;
    }

    public void setSubflowName(String subflowName) {
        this.subflowName = subflowName;
    }
}
