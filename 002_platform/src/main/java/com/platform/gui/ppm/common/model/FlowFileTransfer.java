package com.platform.gui.ppm.common.model;

import java.util.List;

/**
 * The file transfer expressions of a job (what is copied to and from the execution host).
 */
public class FlowFileTransfer {
    protected List<String> expressions;

    public List<String> getExpressions() {
        return expressions;
    }

    public void setExpressions(List<String> value) {
        this.expressions = value;
    }
}
