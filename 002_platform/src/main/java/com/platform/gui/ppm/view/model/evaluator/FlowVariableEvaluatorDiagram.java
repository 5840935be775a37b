/*
 * Diagram element for a flow variable evaluator that holds the FlowVariableEvent it draws and
 * derives its id, name, tooltip and menus from it. The integer-position constructor builds a
 * definition element keyed by the event id, while both string-position constructors key it by the
 * event name. The instance constructor delegates to updateFlowVariableEvaluator, which can be
 * called again later to refresh state text and menus. update() writes a new name and description
 * into the held event in place.
 */
package com.platform.gui.ppm.view.model.evaluator;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.FlowVariableEvent;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;

import java.util.Map;

/**
 * <p>
 * Flow变量评估器图元的数据定义. <br>
 * </p>
 */
public class FlowVariableEvaluatorDiagram extends AbstractFlowDiagram
{
	/**
	 * <p>
	 * 引用的Flow变量评估器.
	 * </p>
	 */
	private FlowVariableEvent flowVariableEvaluator;

	/**
	 * <p>
	 * 生成FusionChart所需元素的属性. <br>
	 * </p>
	 * 
	 * @return Flow FusionChart需要的属性名与属性值的Map集合.
	 */
	@Override
	public Map<String, String> getFusionChartElementAttr() {
		// Chart attributes come from the utility's set-element builder, fed by this object's
		// getters.
		return FlowFusionChartUtil.getSetElementAttr(this);
	}

	/**
	 * <p>
	 * [Def]
	 * </p>
	 * 
	 * @return the flowVariableEvaluator
	 */

	public FlowVariableEvent getFlowVariableEvaluator() {
		return flowVariableEvaluator;
	}

	/**
	 * <p>
	 * [Def]
	 * </p>
	 * 
	 * @param flowVariableEvaluator
	 */
	public void setFlowVariableEvaluator(FlowVariableEvent flowVariableEvaluator) {
		this.flowVariableEvaluator = flowVariableEvaluator;
	}

	/**
	 * <p>
	 * [Def]
	 * 含有初始值的构造函数.
	 * </p>
	 * 
	 * @param flowVariableEvaluator
	 * @param x
	 * @param y
	 */
	public FlowVariableEvaluatorDiagram(FlowVariableEvent flowVariableEvaluator, int x, int y) {
		super(x, y);
		this.flowVariableEvaluator = flowVariableEvaluator;
		// Keyed by the event id here, whereas the string-position constructors use the event name.
		this.id = flowVariableEvaluator.getId();
		this.name = flowVariableEvaluator.getName();
		this.type = FlowType.VARIABLE;
		setDefined(true);
	}
	
	/**
	 * <p>
	 * [Ins]
	 * 含有初始值的构造函数.
	 * </p>
	 * 
	 * @param flowVariableEvaluator
	 * @param xPos
	 * @param yPos
	 */
	public FlowVariableEvaluatorDiagram(FlowVariableEvent flowVariableEvaluator, String xPos, String yPos){
		super(xPos, yPos);
		id = flowVariableEvaluator.getName();
		switchPathType = "VARIABLE";
		type = FlowType.VARIABLE;
		// The debug flag comes from the event itself, so a debug event gets debug menus.
		updateFlowVariableEvaluator(flowVariableEvaluator, flowVariableEvaluator.isForDebugFlow());
	}
	
	/**
	 * <p>
	 * [Ins]
	 * 更新实例.
	 * </p>
	 * @param flowVariableEvaluator
	 * @param isDebug
	 */
	public void updateFlowVariableEvaluator(FlowVariableEvent flowVariableEvaluator, boolean isDebug) {
		this.flowVariableEvaluator = flowVariableEvaluator;
		// Marks this element as an instance, so the tooltip below includes the current state text.
		isInstance = Boolean.TRUE;
		name = flowVariableEvaluator.getName();
		String stateStr = FlowFusionChartUtil.getCurStateStr(flowVariableEvaluator.getState(), false);
		tip = FlowFusionChartUtil.getInstanceTipString("Variable Evaluator", name, stateStr);
		// Picks the debug or the normal menu set from the event before the menu parameters are
		// attached.
		if(isDebug)
			setDebugMenus(flowVariableEvaluator);
		else
			setMenus(flowVariableEvaluator);
		// Menu parameters use the event id even though an instance element's own id is the event
		// name.
		setMenuParams(FlowType.VARIABLE, flowVariableEvaluator.getId());
	}

	/**
	 * @param flowVariableEvaluator
	 * @param xPos
	 * @param yPos
	 * @param flowContextMenus
	 */
	public FlowVariableEvaluatorDiagram(FlowVariableEvent flowVariableEvaluator, String xPos, String yPos,
			FlowContextMenu... flowContextMenus) {
		super(xPos, yPos);
		this.flowVariableEvaluator = flowVariableEvaluator;
		this.id = flowVariableEvaluator.getName();
		this.name = flowVariableEvaluator.getName();
		// Definition tooltips carry only the kind and name, with no state.
		this.tip = FlowFusionChartUtil.getDefTipString("Variable Evaluator", name);
		this.type = FlowType.VARIABLE;
		setDefined(true);
		// Menu entries come from the caller rather than from the event's state.
		setMenus(flowContextMenus);
		setMenuParams(FlowType.VARIABLE, flowVariableEvaluator.getId());
	}

	/* (non-Javadoc)
	 * @see com.platform.gui.ppm.view.model.AbstractFlowDiagram#copyTo(com.platform.gui.ppm.view.model.AbstractFlowDiagram)
	 */
	@Override
	public void copyTo(AbstractFlowDiagram destDiagram) {
		// Only the description is copied into the destination's event; destinations of other types
		// are ignored.
		if(destDiagram instanceof FlowVariableEvaluatorDiagram){
			FlowVariableEvent dest = ((FlowVariableEvaluatorDiagram) destDiagram).getFlowVariableEvaluator();
			dest.setDesc(flowVariableEvaluator.getDesc());
		}
	}
	
	@Override
	public FlowObject update(FlowObject newFlowVariableEvent) {
		// The held event is changed in place and returned, but this element's own name and id
		// fields are not touched; other input types return null.
		if (newFlowVariableEvent instanceof FlowVariableEvent){
			flowVariableEvaluator.setName(newFlowVariableEvent.getName());
			flowVariableEvaluator.setDesc(newFlowVariableEvent.getDesc());
			return flowVariableEvaluator;
		}
		return null;
	}


}
