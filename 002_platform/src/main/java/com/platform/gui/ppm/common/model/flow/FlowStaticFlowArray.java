package com.platform.gui.ppm.common.model.flow;

import com.platform.gui.ppm.view.model.flow.FlowStaticFlowArrayDiagram;
import com.platform.gui.ppm.view.util.FlowInstanceViewUtil;

import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import java.util.List;

/**
 * A static flow array: a subflow run once for each index from first to last.
 */
public class FlowStaticFlowArray extends FlowStaticSubFlow {
    protected String firstIndex;
    protected String lastIndex;
    protected boolean exclusive;

    public void setFirstIndex(String value) {
        this.firstIndex = value;
    }

    public void setLastIndex(String value) {
        this.lastIndex = value;
    }

    public void setExclusive(boolean value) {
        this.exclusive = value;
    }

    public String getFirstIndex() {
        return firstIndex;
    }

    public String getLastIndex() {
        return lastIndex;
    }

    public boolean getExclusive() {
        return exclusive;
    }

}
