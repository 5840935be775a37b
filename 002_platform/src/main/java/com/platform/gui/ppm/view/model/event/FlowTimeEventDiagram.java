/*
 * Represents a time event as a chart node of type TIME_EVENT. Its shown name follows the
 * expression from EditorFlowEventUtil.getEventExpr unless the user gave a custom label. The
 * constructors set the label, tip and menus either from an explicit menu list or from the current
 * flow state. copyTo clones the event's schedule fields into a new event on the target. update
 * swaps in a new event whenever its expression can be built.
 */
package com.platform.gui.ppm.view.model.event;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.editor.util.EditorFlowEventUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowContextMenuUtil;
import com.platform.gui.ppm.view.util.FlowDebugContextMenuUtil;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.Map;

/**
 * {@link FlowType#TIME_EVENT}
 */
public class FlowTimeEventDiagram extends AbstractFlowDiagram {

	private FlowTimeEvent flowTimeEvent;
	
	/**
	 * Non-null only when the shown name differs from the event expression, and it stops update
	 * from replacing that name.
	 */
	private String customizedLabel;

	public FlowTimeEvent getFlowTimeEvent() {
		return flowTimeEvent;
	}

	public void setFlowTimeEvent(FlowTimeEvent flowTimeEvent) {
		this.flowTimeEvent = flowTimeEvent;
	}
	
	public String getCustomizedLabel() {
		return customizedLabel;
	}

	@Override
	public void setName(String name) {
		// An empty or null name restores the expression and clears the custom label. For example,
		// setName(null) shows the expression again, and the next update will track any new
		// expression.
		if (name == null || name.length() == 0) {
			this.name = EditorFlowEventUtil.getEventExpr(flowTimeEvent);
			this.customizedLabel = null;
		}
		else {
			this.name = name;
			this.customizedLabel = name;
		}
	}

	@Override
	public Map<String, String> getFusionChartElementAttr() {
		return FlowFusionChartUtil.getSetElementAttr(this);
	}

	public FlowTimeEventDiagram(FlowTimeEvent flowTimeEvent, int x, int y) {
		super(x, y);
		this.flowTimeEvent = flowTimeEvent;
		this.id = flowTimeEvent.getId();
		this.name = flowTimeEvent.getName();
		this.type = FlowType.TIME_EVENT;
	}
	
	public FlowTimeEventDiagram(FlowTimeEvent flowTimeEvent, String x, String y, FlowState flowState) {
		super(x, y);
		this.flowTimeEvent = flowTimeEvent;
		// The node id is derived from the event id through getPluginEventMD5, while menu params
		// below use the raw event id.
		this.id = FlowViewUtil.getPluginEventMD5(flowTimeEvent.getId());
		this.name = flowTimeEvent.getLabel();
		this.tip = "Time Event[" + this.name + "]";
		this.switchPathType = "TIME_EVENT";
		this.type = FlowType.TIME_EVENT;
		// Each menu entry is enabled or not by flowState. Only normal flows bind a script function
		// name through putMenuMethod.
		for (FlowContextMenu flowContextMenu : FlowContextMenu.values()) {
			if (flowTimeEvent.isForDebugFlow()) {
				if (FlowDebugContextMenuUtil.isEnabledByFlowEvent(flowContextMenu.getId(), flowState))
					menus.add(flowContextMenu);
			}
			else {
				if (FlowContextMenuUtil.isEnabledByFlowEvent(flowContextMenu.getId(), flowState)) {
					putMenuMethod(flowContextMenu, FlowFusionChartUtil.getJSFunctionName(flowContextMenu.getId(), flowTimeEvent));
					menus.add(flowContextMenu);
				}
			}
		}
		this.setMenuParams(FlowType.TIME_EVENT, flowTimeEvent.getId());
	}

	public FlowTimeEventDiagram(FlowTimeEvent flowTimeEvent, String x, String y, FlowContextMenu... flowContextMenus) {
		super(x, y);
		this.flowTimeEvent = flowTimeEvent;
		this.id = FlowViewUtil.getPluginEventMD5(flowTimeEvent.getId());
		this.name = flowTimeEvent.getLabel();
		// A label that does not equal the expression, including when the expression is null, is
		// recorded as custom.
		if (!this.name.equals(EditorFlowEventUtil.getEventExpr(flowTimeEvent))) this.customizedLabel = this.name;
		this.tip = "Time Event[" + this.name + "]";
		this.type = FlowType.TIME_EVENT;
		this.setMenus(flowContextMenus);
		this.setMenuParams(FlowType.TIME_EVENT, flowTimeEvent.getId());
	}

	@Override
	public void copyTo(AbstractFlowDiagram destDiagram) {
		if (isDefined() && destDiagram instanceof FlowTimeEventDiagram) {
			// A new event is built so the target does not share the source's event object. It
			// carries the name, label, calendar, time zone, hours, minutes, duration and
			// description.
			FlowTimeEvent dest = new FlowTimeEvent();
			dest.setName(flowTimeEvent.getName());
			dest.setLabel(flowTimeEvent.getLabel());
			dest.setCalendarName(flowTimeEvent.getCalendarName());
			dest.setTimeZone(flowTimeEvent.getTimeZone());
			dest.setHours(flowTimeEvent.getHours());
			dest.setMinutes(flowTimeEvent.getMinutes());
			dest.setDuration(flowTimeEvent.getDuration());
			dest.setDesc(flowTimeEvent.getDesc());
			((FlowTimeEventDiagram) destDiagram).setFlowTimeEvent(dest);
			// Compares the target's existing name with the expression of the copy to decide
			// whether that name is custom.
			if (!destDiagram.getName().equals(EditorFlowEventUtil.getEventExpr(dest))) ((FlowTimeEventDiagram) destDiagram).customizedLabel = destDiagram.getName();
			destDiagram.setDefined(true);
		}
	}

	@Override
	public FlowObject update(FlowObject newEvent) {
		if (newEvent instanceof FlowTimeEvent) {
			String expr = EditorFlowEventUtil.getEventExpr((FlowTimeEvent) newEvent);
			// A null expression rejects the event, so the node keeps its old event and null is
			// returned.
			if (expr != null) {
				if (this.customizedLabel == null) this.name = expr;
				flowTimeEvent = (FlowTimeEvent) newEvent;
				// The passed event is stored directly and takes the node id, so the caller's
				// object is changed as well.
				flowTimeEvent.setId(this.id);
				setDefined(true);
				return flowTimeEvent;
			}
		}
		return null;
	}

}
