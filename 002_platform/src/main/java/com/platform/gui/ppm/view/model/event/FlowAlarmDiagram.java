/*
 * Wraps a FlowAlarm as a chart node of type ALARM, keeping the alarm alongside the id, name, tip,
 * state and menus inherited from AbstractFlowDiagram. The int-coordinate constructor keys the node
 * by alarm id, while both String-coordinate constructors key it by alarm name. The one without a
 * menu list hands the rest of its setup to updateFlowAlarm, which can also be called later on the
 * same node. copyTo and update move the type and description between alarms and then mark the node
 * defined.
 */
package com.platform.gui.ppm.view.model.event;

import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;

import java.util.Map;

/**
 * {@link FlowType#ALARM}
 */
public class FlowAlarmDiagram extends AbstractFlowDiagram {
	
	private FlowAlarm flowAlarm;

	public FlowAlarm getFlowAlarm() {
		return flowAlarm;
	}

	public void setFlowAlarm(FlowAlarm flowAlarm) {
		this.flowAlarm = flowAlarm;
	}

	@Override
	public Map<String, String> getFusionChartElementAttr() {
		return FlowFusionChartUtil.getSetElementAttr(this);
	}

	public FlowAlarmDiagram(FlowAlarm flowAlarm, int x, int y) {
		super(x, y);
		this.id = flowAlarm.getId();
		this.name = flowAlarm.getName();
		this.flowAlarm = flowAlarm;
		this.type = FlowType.ALARM;
	}

	public FlowAlarmDiagram(FlowAlarm flowAlarm, String x, String y) {
		super(x, y);
		this.id = flowAlarm.getName();
		this.switchPathType = "ALARM";
		this.type = FlowType.ALARM;
		updateFlowAlarm(flowAlarm, flowAlarm.isForDebugFlow());
	}
	
	/**
	 * Refreshes the node from an alarm: the name, tip and state all come from the alarm, and the
	 * node is marked as an instance. isDebug chooses debug menus over normal ones, and menu params
	 * are set again on every call.
	 */
	public void updateFlowAlarm(FlowAlarm flowAlarm, boolean isDebug) {
		this.flowAlarm = flowAlarm;
		this.isInstance = true;
		this.name = flowAlarm.getName();
		String stateStr = FlowFusionChartUtil.getCurStateStr(flowAlarm.getState(), false);
		// The tip is built from the node name just assigned, so name must be set before this line.
		this.tip = FlowFusionChartUtil.getInstanceTipString("Alarm", this.name, stateStr);
		if (isDebug) {
			// debug
			this.setDebugMenus(flowAlarm);
		}
		else { // normal
			this.setMenus(flowAlarm);
		}
		this.setMenuParams(FlowType.ALARM, flowAlarm.getId());
		this.state = flowAlarm.getState();
	}
	
	public FlowAlarmDiagram(FlowAlarm flowAlarm, String x, String y, FlowContextMenu... flowContextMenus) {
		super(x, y);
		this.flowAlarm = flowAlarm;
		this.id = flowAlarm.getName();
		this.name = flowAlarm.getName();
		this.tip = FlowFusionChartUtil.getDefTipString("Alarm", this.name);
		this.type = FlowType.ALARM;
		this.setMenus(flowContextMenus);
		this.setMenuParams(FlowType.ALARM, flowAlarm.getId());
	}

	@Override
	public void copyTo(AbstractFlowDiagram destDiagram) {
		// Writes into the alarm the target already holds instead of building a new one, so the
		// target's alarm must be non-null. Name and id are not carried over, only type and
		// description.
		if (isDefined() && destDiagram instanceof FlowAlarmDiagram) {
			FlowAlarm dest = ((FlowAlarmDiagram) destDiagram).getFlowAlarm();
			dest.setType(this.flowAlarm.getType());
			dest.setDesc(this.flowAlarm.getDesc());
			destDiagram.setDefined(true);
		}
	}

	@Override
	public FlowObject update(FlowObject flowAlarm) {
		// Copies the fields into this node's own alarm and keeps none of the argument object. Any
		// FlowObject that is not a FlowAlarm returns null and leaves the node unchanged.
		if (flowAlarm instanceof FlowAlarm) {
			this.flowAlarm.setName(flowAlarm.getName());
			this.flowAlarm.setType(((FlowAlarm) flowAlarm).getType());
			this.flowAlarm.setDesc(flowAlarm.getDesc());
			setDefined(true);
			return this.flowAlarm;
		}
		return null;
	}

}
