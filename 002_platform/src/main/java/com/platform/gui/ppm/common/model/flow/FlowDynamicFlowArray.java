package com.platform.gui.ppm.common.model.flow;

import com.platform.gui.ppm.view.model.flow.FlowDynamicFlowArrayDiagram;
import com.platform.gui.ppm.view.util.FlowDefinitionViewUtil;

import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import java.util.List;

/**
 * A dynamic flow array: a dynamic subflow run once for each index from first to last.
 */
public class FlowDynamicFlowArray extends FlowDynamicSubFlow {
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
