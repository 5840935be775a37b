/*
 * Represents a file event as a chart node of type FILE_EVENT and keeps its shown name in step with
 * the event's expression text. getEventExpr builds that text by converting the event to a JFEvent
 * and taking its string form. customizedLabel records a name the user chose. While it is null,
 * update replaces the name with the new expression, and setName with an empty name clears it
 * again. copyTo and update both end by marking the node defined.
 */
package com.platform.gui.ppm.view.model.event;

import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.editor.util.EditorFlowEventUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowContextMenuUtil;
import com.platform.gui.ppm.view.util.FlowDebugContextMenuUtil;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * {@link FlowType#FILE_EVENT}
 */
public class FlowFileEventDiagram extends AbstractFlowDiagram {

	private FlowFileEvent flowFileEvent;
	
	/**
	 * Non-null only when the shown name differs from the event expression, and it stops update
	 * from overwriting that name.
	 */
	private String customizedLabel;

	public FlowFileEvent getFlowFileEvent() {
		return flowFileEvent;
	}

	public void setFlowFileEvent(FlowFileEvent flowFileEvent) {
		this.flowFileEvent = flowFileEvent;
	}

	public String getCustomizedLabel() {
		return customizedLabel;
	}
	
	@Override
	public void setName(String name) {
		// A null or empty name falls back to the expression. For example, setName("") shows the
		// expression and clears the custom label, while setName("daily") shows "daily" and keeps
		// it through later updates.
		if (name == null || name.length() == 0) {
			this.name = getEventExpr(flowFileEvent);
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

	public FlowFileEventDiagram(FlowFileEvent flowFileEvent, int x, int y) {
		super(x, y);
		this.flowFileEvent = flowFileEvent;
		this.id = flowFileEvent.getId();
		this.name = flowFileEvent.getName();
		this.type = FlowType.FILE_EVENT;
	}
	
	public FlowFileEventDiagram(FlowFileEvent flowFileEvent, String x, String y, FlowContextMenu... flowContextMenus) {
		super(x, y);
		this.flowFileEvent = flowFileEvent;
		// The node id is derived from the event id through getPluginEventMD5, but the menu params
		// below still use the raw event id.
		this.id = FlowViewUtil.getPluginEventMD5(flowFileEvent.getId());
		this.name = flowFileEvent.getLabel();
		this.tip = "File Event[" + this.name + "]";
		this.type = FlowType.FILE_EVENT;
		this.setMenus(flowContextMenus);
		this.setMenuParams(FlowType.FILE_EVENT, flowFileEvent.getId());
	}

	public FlowFileEventDiagram(FlowFileEvent flowFileEvent, String x, String y, FlowState flowState) {
		super(x, y);
		this.flowFileEvent = flowFileEvent;
		this.id = FlowViewUtil.getPluginEventMD5(flowFileEvent.getId());
		this.name = flowFileEvent.getLabel();
		// A label that differs from the expression counts as custom. If getEventExpr returns null,
		// equals is false, so any label counts as custom.
		if (!this.name.equals(getEventExpr(flowFileEvent))) this.customizedLabel = this.name;
		this.tip = "File Event[" + this.name + "]";
		this.switchPathType = "FILE_EVENT";
		this.type = FlowType.FILE_EVENT;
		// Each menu entry is tested against flowState. Debug flows only add the entry, while
		// normal flows also bind a script function name to it through putMenuMethod.
		for (FlowContextMenu flowContextMenu : FlowContextMenu.values()) {
			if (flowFileEvent.isForDebugFlow()) {
				if (FlowDebugContextMenuUtil.isEnabledByFlowEvent(flowContextMenu.getId(), flowState))
					menus.add(flowContextMenu);
			}
			else {
				if (FlowContextMenuUtil.isEnabledByFlowEvent(flowContextMenu.getId(), flowState)) {
					putMenuMethod(flowContextMenu, FlowFusionChartUtil.getJSFunctionName(flowContextMenu.getId(), flowFileEvent));
					menus.add(flowContextMenu);
				}
			}
		}
		this.setMenuParams(FlowType.FILE_EVENT, flowFileEvent.getId());
	}

	@Override
	public void copyTo(AbstractFlowDiagram destDiagram) {
		FlowFileEventDiagram srcDiagram = this;
		if (srcDiagram.isDefined() && destDiagram instanceof FlowFileEventDiagram) {
			// A new FlowFileEvent is built so the target does not share the source's event object,
			// and it holds only the fields listed below.
			FlowFileEvent dest = new FlowFileEvent();
			dest.setName(srcDiagram.flowFileEvent.getName());
			dest.setLabel(srcDiagram.flowFileEvent.getLabel());
			dest.setFileName(srcDiagram.flowFileEvent.getFileName());
			dest.setType(srcDiagram.flowFileEvent.getType());
			dest.setComparison(srcDiagram.flowFileEvent.getComparison());
			dest.setValue(srcDiagram.flowFileEvent.getValue());
			dest.setUnit(srcDiagram.flowFileEvent.getUnit());
			dest.setDesc(srcDiagram.flowFileEvent.getDesc());
			((FlowFileEventDiagram) destDiagram).setFlowFileEvent(dest);
			// Compares the target's existing name with the copied event's expression to decide
			// whether that name is custom.
			if (!destDiagram.getName().equals(getEventExpr(dest))) ((FlowFileEventDiagram) destDiagram).customizedLabel = destDiagram.getName();
			destDiagram.setDefined(true);
		}
	}

	@Override
	public FlowObject update(FlowObject newEvent) {
		if (newEvent instanceof FlowFileEvent) {
			String expr = getEventExpr((FlowFileEvent) newEvent);
			// A null expression rejects the event, so the node keeps its old event and null is
			// returned.
			if (expr != null) {
				if (this.customizedLabel == null) this.name = expr;
				flowFileEvent = (FlowFileEvent) newEvent;
				// The passed event itself is stored and its id is overwritten with the node id, so
				// the caller's object changes too.
				flowFileEvent.setId(this.id);
				setDefined(true);
				return flowFileEvent;
			}
		}
		return null;
	}

	/**
	 * Builds the event expression, or null if it cannot be built.
	 */
	private String getEventExpr(FlowFileEvent event) {
		String expr = null;
		try {
			// A null JFEvent and a JFException both end in a null result, and the exception is
			// only logged by its message.
			JFEvent jfEvent =  EditorFlowEventUtil.transforToJFFileEvent(event);
			if (jfEvent != null) expr = jfEvent.toString();
		} catch (JFException e) {
			Logger.getLogger(FlowFileEventDiagram.class).error(e.getMessage());
		}
		return expr;
	}
	
}
