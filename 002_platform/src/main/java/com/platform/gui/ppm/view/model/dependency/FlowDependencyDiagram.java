/*
 * Models the connecting line between two flow diagram elements: its end ids, line style, label,
 * tooltip and right-click menu, serialized as a bean with the listed properties for the chart
 * front end. The end ids can be set directly or filled lazily from the source and destination
 * diagrams. updateInstContextMenuItems rebuilds the menu by clearing it and filtering every
 * FlowContextMenu constant against the stored flow type and a given state. update() stores a new
 * FlowDependency and recomputes label and tooltip from a pseudo event built from the source
 * diagram, so both end diagrams must be set first.
 */
package com.platform.gui.ppm.view.model.dependency;

import com.ibm.juno.core.annotation.Bean;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFLinkEvent;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventFlow;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJob;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJobArray;
import com.platform.gui.ppm.editor.util.EditorFlowEventUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.model.event.FlowProxyEventDiagram;
import com.platform.gui.ppm.view.model.logic.FlowLinkedEventDiagram;
import com.platform.gui.ppm.view.util.FlowContextMenuUtil;
import com.platform.gui.ppm.view.util.FlowDebugContextMenuUtil;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;

import java.util.Map;

/**
 * <p>
 * Flow中存在的依赖关系. <br>
 * 包含起点和终点DiagramId.<br>
 * </p>
 *
 */
@Bean(properties = { "id", "from", "to", "flowTriggerEventId", "dashed", "label", "menus", "flowType", "tip" })
public class FlowDependencyDiagram extends AbstractFlowDiagram {

	// Id of the source element; null until set or until getFrom() copies it from srcDiagram.
	private String from;
	private String to;

	private String label;

	// Has no default and stays null until setArrowAtEnd is called.
	private String arrowAtEnd;

	/*
	 * 0：实线 1：虚线
	 */
	private int dashed = 0;

	private String arrowAtStart = "0";

	// Id of the triggering event; null by default.
	private String flowTriggerEventId = null;

	/*
	 * 用于生成连接线实例的右击菜单
	 */
	private FlowType flowType;

	/*
	 * 是否在GUI中显示依赖关系，即是否显示箭头
	 */
	private boolean showDependency = false;

	// Both ends are dereferenced by update() when building the tooltip, so they must be non-null
	// before it is called.
	private AbstractFlowDiagram srcDiagram;
	private AbstractFlowDiagram destDiagram;

	// Definition behind this line; replaced whenever update() receives a FlowDependency.
	private FlowDependency dependency;

	public boolean getShowDependency() {
		return showDependency;
	}

	public void setShowDependency(boolean showDependency) {
		this.showDependency = showDependency;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public Map<String, String> getFusionChartElementAttr() {
		// Chart attributes are built entirely by the utility from this object's getters.
		return FlowFusionChartUtil.getConnElementAttr(this);
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setArrowAtEnd(String arrowAtEnd) {
		this.arrowAtEnd = arrowAtEnd;
	}

	public void setDashed(int dashed) {
		this.dashed = dashed;
	}

	public String getArrowAtStart() {
		return arrowAtStart;
	}

	public void setArrowAtStart(String arrowAtStart) {
		this.arrowAtStart = arrowAtStart;
	}

	public FlowType getFlowType() {
		return flowType;
	}

	public void setFlowType(FlowType flowType) {
		this.flowType = flowType;
	}

	public String getFrom() {
		// Caches the source id on first read, so a later setSrcDiagram does not change an already
		// filled value.
		if (from == null && srcDiagram != null) {
			from = srcDiagram.getId();
		}
		return from;
	}

	public String getTo() {
		// Same lazy caching as getFrom(), using the destination diagram.
		if (to == null && destDiagram != null) {
			to = destDiagram.getId();
		}
		return to;
	}

	public String getArrowAtEnd() {
		return arrowAtEnd;
	}

	public int getDashed() {
		return dashed;
	}

	// Appends to the inherited menus without clearing them, and registers for each entry the
	// script function chosen by its id.
	public void setContextMenuItems(FlowContextMenu... flowContextMenus) {
		for (FlowContextMenu flowContextMenu : flowContextMenus) {
			putMenuMethod(flowContextMenu,
					FlowFusionChartUtil.getJSFunctionNameByDependencyEvent(flowContextMenu.getId()));
			menus.add(flowContextMenu);
		}
	}

	/**
	 * <p>
	 * [Ins]
	 * 有初始参数的可序列化的实例FlowDependencyEvent的右击菜单. <br>
	 * </p>
	 */
	public void setInsContextMenuItems(FlowType type, FlowState flowState) {
		// Checks every constant in declaration order and keeps only those the helper enables for
		// this type and state, e.g. RUN is tested with id 7.
		for (FlowContextMenu flowContextMenu : FlowContextMenu.values()) {
			if (FlowContextMenuUtil.isEnabledByFlowDependency(flowContextMenu.getId(), type, flowState)) {
				putMenuMethod(flowContextMenu,
						FlowFusionChartUtil.getJSFunctionNameByDependencyEvent(flowContextMenu.getId()));
				menus.add(flowContextMenu);
			}
		}
	}
	
	/**
	 * <p>
	 * [Ins]
	 * 调试模式下实例FlowDependencyEvent的右击菜单. <br>
	 * </p>
	 */
	public void setDebugContextMenuItems(FlowType type, FlowState flowState) {
		// Unlike the instance variant, this adds entries without registering a script function
		// through putMenuMethod.
		for (FlowContextMenu flowContextMenu : FlowContextMenu.values()) {
			if (FlowDebugContextMenuUtil.isEnabledByFlowDependency(flowContextMenu.getId(), type, flowState)) {
				menus.add(flowContextMenu);
			}
		}
	}

	public void updateInstContextMenuItems(FlowState flowState, boolean isDebug) {
		// Clearing first makes the menu reflect only the current state; with no flowType set, the
		// menu is left empty.
		menus.clear();
		if (flowType != null) {
			if (isDebug) {
				setDebugContextMenuItems(flowType, flowState);
			}
			else {
				setInsContextMenuItems(flowType, flowState);
			}
		}
	}

	/**
	 * @return the srcDiagram
	 */

	public AbstractFlowDiagram getSrcDiagram() {
		return srcDiagram;
	}

	/**
	 * @param srcDiagram
	 */

	public void setSrcDiagram(AbstractFlowDiagram srcDiagram) {
		this.srcDiagram = srcDiagram;
	}

	/**
	 * @return the flowTriggerEventId
	 */

	public String getFlowTriggerEventId() {
		return flowTriggerEventId;
	}

	/**
	 * @param flowTriggerEventId
	 */

	public void setFlowTriggerEventId(String flowTriggerEventId) {
		this.flowTriggerEventId = flowTriggerEventId;
	}

	/**
	 * @return the destDiagram
	 */

	public AbstractFlowDiagram getDestDiagram() {
		return destDiagram;
	}

	/**
	 * @param destDiagram
	 */

	public void setDestDiagram(AbstractFlowDiagram destDiagram) {
		this.destDiagram = destDiagram;
	}

	/**
	 * @return the dependency
	 */

	public FlowDependency getDependency() {
		return dependency;
	}

	/**
	 * @param dependency
	 */

	public void setDependency(FlowDependency dependency) {
		this.dependency = dependency;
	}

	@Override
	public void copyTo(AbstractFlowDiagram destDiagram){
		// Every call throws, so callers must not treat a dependency as copyable.
		throw new UnsupportedOperationException("Flow dependency does not support copy operation.");
	}
	
	/*
	 * 根据新的依赖定义更新label和tip
	 * @see com.platform.gui.ppm.common.model.FlowObject#update(com.platform.gui.ppm.common.model.FlowObject)
	 */
	@Override
	public FlowObject update(FlowObject newDef) {
		// Any other kind of definition leaves the state unchanged and returns null.
		if (newDef instanceof FlowDependency) {
			JFEvent pseudoEvent = null;
			dependency = (FlowDependency) newDef;
			// For a linked-event source, the pseudo event is a link event of the combination type
			// derived from the source type, carrying its position; getX() and getY() must be
			// non-null here.
			if(srcDiagram instanceof FlowLinkedEventDiagram){
				pseudoEvent = new JFLinkEvent(
						EditorFlowEventUtil.transferToJFLinkEventCombType(srcDiagram.getType()));
				pseudoEvent.setAttribute("PositionX", srcDiagram.getX().toString());
				pseudoEvent.setAttribute("PositionY", srcDiagram.getY().toString());
			}
			else {
				// Otherwise, the pseudo event is derived from this connection itself.
				pseudoEvent = EditorFlowEventUtil.transferToPseudoJFEvent(this);
			}
			
			// If no pseudo event results, label and tip keep their old values, although the
			// dependency has already been replaced.
			if (pseudoEvent != null) {
				label = pseudoEvent.getExpression();
				// 需要设置Tooltip字段
				if(srcDiagram instanceof FlowProxyEventDiagram){
					FlowProxyEvent proxyEvent = ((FlowProxyEventDiagram) srcDiagram).getFlowProxyEvent();
					String srcName = null;
					// A line leaving a proxy event shows no label text.
					label = null;
					if (proxyEvent instanceof FlowProxyEventJob) { 
						// Source name joins owner and job name with a colon, e.g. owner "u1" and
						// job "j1" give "u1:j1".
						srcName = proxyEvent.getOwner() + ":" + ((FlowProxyEventJob) proxyEvent).getJobName();
						tip = pseudoEvent.getTooltip(srcName, destDiagram.getName());
					}
					else if (proxyEvent instanceof FlowProxyEventJobArray) {
						srcName = proxyEvent.getOwner() + ":" + ((FlowProxyEventJobArray) proxyEvent).getJobArrayName();
						tip = pseudoEvent.getTooltip(srcName, destDiagram.getName());
					} 
					else if (proxyEvent instanceof FlowProxyEventFlow) {
						srcName = proxyEvent.getOwner() + ":" + ((FlowProxyEventFlow) proxyEvent).getFlowName();
						tip = pseudoEvent.getTooltip(srcName, destDiagram.getName());
					}
					tip = pseudoEvent.getTooltip(srcDiagram.getName(),destDiagram.getName());
				}
				else{
					tip = pseudoEvent.getTooltip(srcDiagram.getName(),destDiagram.getName());
				}
			}
			// Returns the newly stored definition.
			return dependency;
		}
		return null;
	}
	
}
