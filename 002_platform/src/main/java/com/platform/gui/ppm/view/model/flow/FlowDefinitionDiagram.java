package com.platform.gui.ppm.view.model.flow;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;

import java.util.Map;

/**
 * Flow definition diagram.
 */
public class FlowDefinitionDiagram extends AbstractFlowDiagram {

    private FlowDefinition flowDefinition;

    public FlowDefinition getFlowDefinition() {
        return flowDefinition;
    }

    public void setFlowDefinition(FlowDefinition flowDefinition) {
        this.flowDefinition = flowDefinition;
    }

    /**
     * Get flow definition element attr map.
     */
    @Override
    public Map<String, String> getFusionChartElementAttr() {
        return FlowFusionChartUtil.getSetElementAttr(this);
    }

    /**
     * Flow definition diagram constructor.
     */
    public FlowDefinitionDiagram(final FlowDefinition flowDefinition, String x, String y) {
        super(x, y);
        this.flowDefinition = flowDefinition;
        // The id comes from the definition id while the tip uses the name, so two definitions with
        // equal names still get separate ids.
        this.id = flowDefinition.getId();
        this.name = flowDefinition.getName();
        String attribute = (String)flowDefinition.getAttribute("Global_attribute");

        this.tip = "Flow[" + name + "]";

        // A null or missing Global_attribute counts as valid, so the Expand menu is then offered;
        // only the exact value INTERNAL_INVALID hides it.
        if (!"INTERNAL_INVALID".equals(attribute)) {
            // Enable Expand menu only if the definition is not marked invalid.
            setMenus(FlowContextMenu.EXPAND, FlowContextMenu.ATTRIBUTES, FlowContextMenu.SHOW_PROXY_DEPENDENCIES);
        } else {
            setMenus(FlowContextMenu.ATTRIBUTES, FlowContextMenu.SHOW_PROXY_DEPENDENCIES);
        }
        // Menu parameters are keyed by the definition id, not the name, so menu actions address
        // the definition itself.
        setMenuParams(FlowType.DEFINITION, flowDefinition.getId());
    }

    /**
     * Copying is not supported for flow definitions; does nothing.
     */
    @Override
    public void copyTo(AbstractFlowDiagram destDiagram) {
    }

    /**
     * Updating is not supported for flow definitions; always returns null.
     */
    @Override
    public FlowObject update(FlowObject newDef) {
        // Callers must handle a null result; the diagram and its definition are left unchanged.
        return null;
    }

}
