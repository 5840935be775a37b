/*
 * Wraps a static flow array model object as a chart node, built bare from integer coordinates, as
 * a definition node with caller-chosen context menus, or as a running-instance node tied to a
 * JFFlowArrayInstance. The instance form runs updateFlowStaticFlowArray, which sets the state, tip
 * and menus and, through getInsDiagramPath, the switchPathType that picks the diagram opened from
 * the node. The definition form instead sets the rerun flag from the model's exception handlers.
 * copyTo and update move the first index, last index and exclusive setting, plus the shared static
 * sub-flow fields, through updateStaticSubFlow, then mark the node defined.
 */
package com.platform.gui.ppm.view.model.flow;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArrayInstance;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.FlowHandlerAction;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;
import java.util.Map;

public class FlowStaticFlowArrayDiagram extends AbstractFlowDiagram {

    private FlowStaticFlowArray flowStaticFlowArray;

    private JFFlowArrayInstance jfFlowArrayInstance;

    /**
     * Only its getter and setter touch this; no constructor or update method in this class sets
     * it.
     */
    private JFFlow basedJFlow;

    public FlowStaticFlowArray getFlowStaticFlowArray() {
        return flowStaticFlowArray;
    }

    public void setFlowStaticFlowArray(FlowStaticFlowArray flowStaticSubFlow) {
        this.flowStaticFlowArray = flowStaticSubFlow;
    }

    public JFFlow getBasedJFlow() {
        return basedJFlow;
    }

    public void setBasedJFlow(JFFlow basedJFlow) {
        this.basedJFlow = basedJFlow;
    }

    /**
     * Get static flow array element attr map.
     */
    @Override
    public Map<String, String> getFusionChartElementAttr() {
        return FlowFusionChartUtil.getSetElementAttr(this);
    }

    /**
     * Reads the handlerActions attribute of the current model, so flowStaticFlowArray must be set
     * first; the attribute must be a List or null, or the cast throws ClassCastException.
     */
    private String getInsDiagramPath() {
        boolean hasRerunHandler = FlowViewUtil.hasRerunHandler((List<FlowHandlerAction>)flowStaticFlowArray
                                                                                                .getAttribute("handlerActions"));
        if (hasRerunHandler) {
            return "STATIC_FLOW_ARRAY_RERUN";
        } else {
            return "STATIC_FLOW_ARRAY";
        }
    }

    public JFFlowArrayInstance getJfFlowArrayInstance() {
        return jfFlowArrayInstance;
    }

    public void setJfFlowArrayInstance(JFFlowArrayInstance jfFlowArrayInst) {
        this.jfFlowArrayInstance = jfFlowArrayInst;
    }

    /**
     * Flow static flow array diagram constructor.
     */
    public FlowStaticFlowArrayDiagram(final FlowStaticFlowArray flowStaticFlowArray,
                                      int x, int y) {
        // Uses the model's id as the node id, where the String-coordinate constructors use its
        // name; tip and menus stay unset.
        super(x, y);
        this.flowStaticFlowArray = flowStaticFlowArray;
        this.id = flowStaticFlowArray.getId();
        this.name = flowStaticFlowArray.getName();
        this.type = FlowType.STATIC_FLOW_ARRAY;
    }

    /**
     * Create new instance flow static flow diagram.
     */
    public FlowStaticFlowArrayDiagram(FlowStaticFlowArray flowStaticFlowArray, String x, String y,
                                      JFFlowArrayInstance jfFlowArrayInstance) {
        super(x, y);
        // Only id and type are set here; the model, name, path, tip, menus and state all come from
        // updateFlowStaticFlowArray.
        this.id = flowStaticFlowArray.getName();
        this.type = FlowType.STATIC_FLOW_ARRAY;
        updateFlowStaticFlowArray(flowStaticFlowArray, jfFlowArrayInstance, flowStaticFlowArray.isForDebugFlow());
    }

    /**
     * Refreshes the node for a running instance and may be called again on the same node. The
     * model must be stored before getInsDiagramPath runs, because that method reads the field
     * rather than a parameter.
     */
    public void updateFlowStaticFlowArray(FlowStaticFlowArray flowStaticFlowArray, JFFlowArrayInstance jfFlowArrayInstance, boolean isDebug) {
        this.flowStaticFlowArray = flowStaticFlowArray;

        this.isInstance = Boolean.TRUE;
        this.name = flowStaticFlowArray.getName();
        setJfFlowArrayInstance(jfFlowArrayInstance);

        this.switchPathType = getInsDiagramPath();
        String stateStr = FlowFusionChartUtil.getCurStateStr(flowStaticFlowArray.getState(), false);
        this.tip = FlowFusionChartUtil.getInstanceTipString("Flow Array", name, stateStr);

        if (flowStaticFlowArray.isForDebugFlow()) {
            setDebugMenus(flowStaticFlowArray);
        } else {
            setMenus(flowStaticFlowArray);
        }
        setMenuParams(FlowType.STATIC_FLOW_ARRAY, flowStaticFlowArray.getId());
        this.state = flowStaticFlowArray.getState();
    }


    /**
     * Flow static flow array diagram constructor.
     */
    public FlowStaticFlowArrayDiagram(final FlowStaticFlowArray flowStaticFlowArray, String x, String y,
                                      FlowContextMenu... flowContextMenus) {
        super(x, y);
        this.flowStaticFlowArray = flowStaticFlowArray;
        this.id = flowStaticFlowArray.getName();
        this.name = flowStaticFlowArray.getName();
        this.tip = FlowFusionChartUtil.getDefTipString("Flow Array", name);
        setMenus(flowContextMenus);
        setMenuParams(FlowType.STATIC_FLOW_ARRAY, flowStaticFlowArray.getId());
        this.type = FlowType.STATIC_FLOW_ARRAY;

        //Set rerun flag for the static flow array diagram.
        for (FlowExceptionHandling handler : flowStaticFlowArray.getExceptions()) {
            // Stops at the first handler whose action is RERUN; with no such handler, or an empty
            // list, rerun is left as it was. This checks the exception list, while instance nodes
            // check the handlerActions attribute instead.
            if (handler.getActionType() == FlowExceptionActionType.RERUN) {
                this.rerun = true;
                break;
            }
        }
    }

    /**
     * Copy values from the other diagram of the same type to itself.
     */
    @Override
    public void copyTo(AbstractFlowDiagram destDiagram) {
        // Does nothing unless this node is defined and the target is also a static flow array
        // diagram; the target's model is edited in place.
        if (isDefined() && destDiagram instanceof FlowStaticFlowArrayDiagram) {
            FlowStaticFlowArray src = flowStaticFlowArray;
            FlowStaticFlowArray dest = ((FlowStaticFlowArrayDiagram)destDiagram).getFlowStaticFlowArray();

            // Copy first and last index.
            dest.setFirstIndex(src.getFirstIndex());
            dest.setLastIndex(src.getLastIndex());
            dest.setExclusive(src.getExclusive());
            // Copy the common part of static sub flow.
            updateStaticSubFlow(src, dest);
            // The target diagram's name is read from its model only after updateStaticSubFlow has
            // run on it.
            destDiagram.setName(dest.getName());
            destDiagram.setDefined(true);

        }
    }

    /**
     * Update values from the other <code>FlowObject</code> of the same type to itself.
     */
    @Override
    public FlowObject update(FlowObject newDef) {
        // Any other FlowObject type is ignored: nothing changes and the current model is returned
        // as is. Otherwise the name and range fields are set before updateStaticSubFlow, and the
        // diagram name is synced from the model afterwards.
        if (newDef instanceof FlowStaticFlowArray) {
            flowStaticFlowArray.setName(newDef.getName());
            flowStaticFlowArray.setFirstIndex(((FlowStaticFlowArray) newDef).getFirstIndex());
            flowStaticFlowArray.setLastIndex(((FlowStaticFlowArray) newDef).getLastIndex());
            flowStaticFlowArray.setExclusive(((FlowStaticFlowArray) newDef).getExclusive());
            updateStaticSubFlow((FlowStaticFlowArray)newDef, flowStaticFlowArray);
            setName(flowStaticFlowArray.getName());
            setDefined(true);
        }
        return flowStaticFlowArray;
    }

}
