/*
 * Wraps a dynamic sub-flow model object as a chart node, built bare from integer coordinates, as a
 * definition node with caller-chosen context menus, or as a running-instance node tied to a
 * JFFlowInstance. The instance form runs updateFlowDynamicSubFlow, which can be called again to
 * refresh the node. It picks the switchPathType that selects the diagram opened from the node, and
 * a rerun handler takes priority over the submission-form path. copyTo and update move the shared
 * dynamic-flow fields between model objects through updateDynamicFlow and then mark the node
 * defined.
 */
package com.platform.gui.ppm.view.model.flow;

import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;
import java.util.Map;

/**
 * Flow dynamic sub flow diagram.
 */
public class FlowDynamicSubFlowDiagram extends AbstractFlowDiagram {

    private FlowDynamicSubFlow flowDynamicSubFlow;

    private JFFlowInstance jfFlowInstance;

    public FlowDynamicSubFlow getFlowDynamicSubFlow() {
        return flowDynamicSubFlow;
    }

    public void setFlowDynamicSubFlow(FlowDynamicSubFlow flowDynamicSubFlow) {
        this.flowDynamicSubFlow = flowDynamicSubFlow;
    }

    public JFFlowInstance getJfFlowInstance() {
        return jfFlowInstance;
    }

    public void setJfFlowInstance(JFFlowInstance jfFlowInstance) {
        this.jfFlowInstance = jfFlowInstance;
    }

    /**
     * Get dynamic flow element attr map.
     */
    @Override
    public Map<String, String> getFusionChartElementAttr() {
        return FlowFusionChartUtil.getSetElementAttr(this);
    }

    /**
     * Flow dynamic sub flow diagram constructor.
     */
    public FlowDynamicSubFlowDiagram(FlowDynamicSubFlow flowDynamicSubFlow, int x, int y) {
        // Uses the model's id as the node id, unlike the String-coordinate constructors, which use
        // its name; tip and menus stay unset.
        super(x, y);
        this.flowDynamicSubFlow = flowDynamicSubFlow;
        this.id = flowDynamicSubFlow.getId();
        this.name = flowDynamicSubFlow.getName();
        this.type = FlowType.DYNAMIC_SUBFLOW;
    }

    /**
     * Create new instance flow dynamic flow diagram.
     */
    public FlowDynamicSubFlowDiagram(FlowDynamicSubFlow flowDynamicSubFlow, String x, String y,
        JFFlowInstance jfFlowInstance) {
        super(x, y);
        // Only id and type are set directly; everything else, including the debug choice taken
        // from the model, comes from updateFlowDynamicSubFlow.
        this.id = flowDynamicSubFlow.getName();
        this.type = FlowType.DYNAMIC_SUBFLOW;
        updateFlowDynamicSubFlow(flowDynamicSubFlow, jfFlowInstance, flowDynamicSubFlow.isForDebugFlow());
    }

    /**
     * Update dynamic flow diagram.
     */
    public void updateFlowDynamicSubFlow(FlowDynamicSubFlow flowDynamicSubFlow,
        JFFlowInstance jfFlowInstance, boolean isDebug) {
        this.flowDynamicSubFlow = flowDynamicSubFlow;
        this.isInstance = Boolean.TRUE;
        this.name = flowDynamicSubFlow.getName();
        setJfFlowInstance(jfFlowInstance);
        // check form subflow
        this.switchPathType = "DYNAMIC_SUBFLOW";

        // Matches only the String "true"; a Boolean or any other value leaves the node on the
        // plain DYNAMIC_SUBFLOW path with isForm untouched.
        if ("true".equals(flowDynamicSubFlow.getAttribute("IsSubmissionForm"))) {
            this.switchPathType = "JOB_FORM";
            this.isForm = true;
        }
        // Use the rerun diagram path if the sub-flow has a rerun exception handler.
        boolean hasRerunHandler = FlowViewUtil
            .hasRerunHandler((List)flowDynamicSubFlow.getAttribute("handlerActions"));
        // This override runs after the form check, so a form sub-flow with a rerun handler ends on
        // STATIC_SUBFLOW_RERUN while isForm stays true.
        if (hasRerunHandler) {
            this.switchPathType = "STATIC_SUBFLOW_RERUN";
        }
        String stateStr = FlowFusionChartUtil.getCurStateStr(flowDynamicSubFlow.getState(), false);
        this.tip = FlowFusionChartUtil.getInstanceTipString("Dynamic Subflow", name, stateStr);

        // The isDebug argument, not the model, decides the menu set, so a caller refreshing the
        // node can switch it; menu params use the model's id rather than its name.
        if (isDebug) {
            setDebugMenus(flowDynamicSubFlow);
        } else {
            setMenus(flowDynamicSubFlow);
        }
        setMenuParams(FlowType.DYNAMIC_SUBFLOW, flowDynamicSubFlow.getId());
        this.state = flowDynamicSubFlow.getState();
    }

    /**
     * Flow dynamic sub flow diagram constructor.
     */
    public FlowDynamicSubFlowDiagram(FlowDynamicSubFlow flowDynamicSubFlow,
        String x, String y, FlowContextMenu... flowContextMenus) {
        super(x, y);
        this.flowDynamicSubFlow = flowDynamicSubFlow;
        this.id = flowDynamicSubFlow.getName();
        this.name = flowDynamicSubFlow.getName();
        this.tip = FlowFusionChartUtil.getDefTipString("Dynamic Subflow", name);
        setMenus(flowContextMenus);
        setMenuParams(FlowType.DYNAMIC_SUBFLOW, flowDynamicSubFlow.getId());
        this.type = FlowType.DYNAMIC_SUBFLOW;
    }

    /**
     * Copy values from the other diagram of the same type to itself.
     */
    @Override
    public void copyTo(AbstractFlowDiagram destDiagram) {
        // Skips silently unless this node is defined and the target is a dynamic sub-flow diagram;
        // unlike the array diagrams, no index or exclusive fields are copied.
        if (isDefined() && destDiagram instanceof FlowDynamicSubFlowDiagram) {
            FlowDynamicSubFlow src = flowDynamicSubFlow;
            FlowDynamicSubFlow dest = ((FlowDynamicSubFlowDiagram) destDiagram).getFlowDynamicSubFlow();
            updateDynamicFlow(src, dest);
            destDiagram.setName(dest.getName());
            destDiagram.setDefined(true);
        }
    }

    /**
     * Update values from the other <code>FlowObject</code> of the same type to itself.
     */
    @Override
    public FlowObject update(FlowObject newDef) {
        // Other FlowObject types are ignored and the existing model is returned unchanged; the
        // name is set before updateDynamicFlow, and the diagram name is read back afterwards.
        if (newDef instanceof FlowDynamicSubFlow) {
            flowDynamicSubFlow.setName(newDef.getName());
            updateDynamicFlow((FlowDynamicSubFlow) newDef, flowDynamicSubFlow);
            setName(flowDynamicSubFlow.getName());
            setDefined(true);
        }
        return flowDynamicSubFlow;
    }
}
