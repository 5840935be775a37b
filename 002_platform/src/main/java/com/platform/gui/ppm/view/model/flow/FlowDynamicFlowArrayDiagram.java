/*
 * Wraps a dynamic flow array model object as a chart node, built in one of three ways: bare from
 * integer coordinates, as a definition node with caller-chosen context menus, or as a
 * running-instance node tied to a JFFlowArrayInstance. The instance form delegates to
 * updateFlowDynamicFlowArray, which can be called again to refresh the same node. It sets the
 * state, the tip, the menus and the switchPathType that picks the diagram opened from the node.
 * copyTo and update move the first index, last index and exclusive setting, plus the shared
 * dynamic-flow fields, between model objects, then mark the node defined.
 */
package com.platform.gui.ppm.view.model.flow;

import com.platform.LSFJobFlow.api.JFFlowArrayInstance;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;
import java.util.Map;

/**
 * Flow dynamic flow array diagram.
 */
public class FlowDynamicFlowArrayDiagram extends AbstractFlowDiagram {

    private FlowDynamicFlowArray flowDynamicFlowArray;

    private JFFlowArrayInstance jfFlowArrayInstance;

    public FlowDynamicFlowArray getFlowDynamicFlowArray() {
        return flowDynamicFlowArray;
    }

    public void setFlowDynamicFlowArray(FlowDynamicFlowArray flowDynamicFlowArray) {
        this.flowDynamicFlowArray = flowDynamicFlowArray;
    }

    /**
     * Get dynamic flow array element attr map.
     */
    @Override
    public Map<String, String> getFusionChartElementAttr() {
        return FlowFusionChartUtil.getSetElementAttr(this);
    }

    public JFFlowArrayInstance getJfFlowArrayInstance() {
        return jfFlowArrayInstance;
    }

    public void setJfFlowArrayInstance(JFFlowArrayInstance jfFlowArrayInstance) {
        this.jfFlowArrayInstance = jfFlowArrayInstance;
    }

    /**
     * Flow dynamic flow array diagram constructor.
     */
    public FlowDynamicFlowArrayDiagram(FlowDynamicFlowArray flowDynamicFlowArray, int x, int y) {
        // Uses the model's own id as the node id, while the String-coordinate constructors use its
        // name; no tip or menus are set on this path.
        super(x, y);
        this.flowDynamicFlowArray = flowDynamicFlowArray;
        this.id = flowDynamicFlowArray.getId();
        this.name = flowDynamicFlowArray.getName();
        this.type = FlowType.DYNAMIC_FLOWARRAY;
    }

    /**
     * Create new instance flow dynamic flow array diagram.
     */
    public FlowDynamicFlowArrayDiagram(FlowDynamicFlowArray flowDynamicFlowArray,
        String x, String y, JFFlowArrayInstance flowArrayInst) {
        super(x, y);
        // Only id and type are set here; the model, name, tip, menus and state all come from
        // updateFlowDynamicFlowArray, with debug mode taken from the model itself.
        this.id = flowDynamicFlowArray.getName();
        this.type = FlowType.DYNAMIC_FLOWARRAY;
        updateFlowDynamicFlowArray(flowDynamicFlowArray, flowArrayInst, flowDynamicFlowArray.isForDebugFlow());
    }

    /**
     * Update dynamic flow diagram.
     */
    public void updateFlowDynamicFlowArray(FlowDynamicFlowArray flowDynamicFlowArray,
        JFFlowArrayInstance flowArrayInst, boolean isDebug) {
        this.flowDynamicFlowArray = flowDynamicFlowArray;
        this.isInstance = Boolean.TRUE;
        this.name = flowDynamicFlowArray.getName();
        setJfFlowArrayInstance(flowArrayInst);
        // Use the rerun diagram path if the flow array has a rerun exception handler.
        this.switchPathType = "DYNAMIC_FLOWARRAY";
        // The handlerActions attribute is cast to a raw List, so it must hold a List or null; any
        // other type throws ClassCastException here.
        boolean hasRerunHandler = FlowViewUtil
            .hasRerunHandler((List)flowDynamicFlowArray.getAttribute("handlerActions"));
        if (hasRerunHandler) {
            this.switchPathType = "STATIC_FLOW_ARRAY_RERUN";
        }
        String stateStr = FlowFusionChartUtil.getCurStateStr(flowDynamicFlowArray.getState(), false);
        this.tip = FlowFusionChartUtil.getInstanceTipString("Dynamic Flow Array", name, stateStr);
        // The isDebug argument, not the model, decides between debug and normal menus; menu params
        // always carry the model's id, even though the node id is its name.
        if (isDebug) {
            setDebugMenus(flowDynamicFlowArray);
        } else {
            setMenus(flowDynamicFlowArray);
        }
        setMenuParams(FlowType.DYNAMIC_FLOWARRAY, flowDynamicFlowArray.getId());
        this.state = flowDynamicFlowArray.getState();
    }

    /**
     * Flow dynamic flow array diagram constructor.
     */
    public FlowDynamicFlowArrayDiagram(final FlowDynamicFlowArray flowDynamicFlowArray, String x, String y,
        FlowContextMenu... flowContextMenus) {
        super(x, y);
        this.flowDynamicFlowArray = flowDynamicFlowArray;
        this.id = flowDynamicFlowArray.getName();
        this.name = flowDynamicFlowArray.getName();
        this.tip = FlowFusionChartUtil.getDefTipString("Dynamic Flow Array", name);
        setMenus(flowContextMenus);
        setMenuParams(FlowType.DYNAMIC_FLOWARRAY, flowDynamicFlowArray.getId());
        this.type = FlowType.DYNAMIC_FLOWARRAY;
    }

    /**
     * Copy values from the other diagram of the same type to itself.
     */
    @Override
    public void copyTo(AbstractFlowDiagram destDiagram) {
        // Does nothing unless this node has been defined and the target is the same diagram type;
        // the target's model object is changed in place, not replaced.
        if (isDefined() && destDiagram instanceof FlowDynamicFlowArrayDiagram) {
            FlowDynamicFlowArray src = flowDynamicFlowArray;
            FlowDynamicFlowArray dest = ((FlowDynamicFlowArrayDiagram) destDiagram).getFlowDynamicFlowArray();
            // Copy first and last index.
            dest.setFirstIndex(src.getFirstIndex());
            dest.setLastIndex(src.getLastIndex());
            dest.setExclusive(src.getExclusive());
            // Copy the common part of dynamic flow.
            updateDynamicFlow(src, dest);
            // The target diagram's name is read back from its model only after updateDynamicFlow
            // has run on it.
            destDiagram.setName(dest.getName());
            destDiagram.setDefined(true);
        }
    }

    /**
     * Update values from the other <code>FlowObject</code> of the same type to itself.
     */
    @Override
    public FlowObject update(FlowObject newDef) {
        // A newDef of any other type leaves the model and the defined flag untouched, yet the
        // current model is still returned. Otherwise the name is set before updateDynamicFlow, and
        // the diagram name is synced from the model afterwards.
        if (newDef instanceof FlowDynamicFlowArray) {
            flowDynamicFlowArray.setName(newDef.getName());
            flowDynamicFlowArray.setFirstIndex(((FlowDynamicFlowArray) newDef).getFirstIndex());
            flowDynamicFlowArray.setLastIndex(((FlowDynamicFlowArray) newDef).getLastIndex());
            flowDynamicFlowArray.setExclusive(((FlowDynamicFlowArray) newDef).getExclusive());
            updateDynamicFlow((FlowDynamicFlowArray) newDef, flowDynamicFlowArray);
            setName(flowDynamicFlowArray.getName());
            setDefined(true);
        }
        return flowDynamicFlowArray;
    }
}
