/*
 * Shows a cross-flow link event as an AND or OR junction node and keeps the diagrams it leads to
 * in destDiagrams. The node's FlowType and icon path follow the event's type. update changes that
 * type in place, rewriting the node name and tooltip, and copying is refused.
 */
package com.platform.gui.ppm.view.model.logic;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.FlowLinkEvent;
import com.platform.gui.ppm.common.model.event.type.FlowLinkEventType;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 跨Flow流程線上事件
 * 
 */
public class FlowLinkedEventDiagram extends AbstractFlowDiagram {
	private FlowLinkEvent flowLinkedEvent;
	/**
	 * Targets in insertion order. Duplicates are allowed.
	 */
	private List<AbstractFlowDiagram> destDiagrams = new LinkedList<>();

	public List<AbstractFlowDiagram> getDestDiagrams() {
		return destDiagrams;
	}

	public void addDestDiagram(AbstractFlowDiagram destDiagram) {
		destDiagrams.add(destDiagram);
	}

	public FlowLinkEvent getFlowLinkedEvent() {
		return flowLinkedEvent;
	}

	public void setFlowLinkedEvent(FlowLinkEvent flowLinkedEvent) {
		this.flowLinkedEvent = flowLinkedEvent;
	}

	/**
	 * Only AND maps to "LINK_AND". Every other event type falls back to "LINK_OR".
	 */
	private String getInsDiagramPath() {
		if (FlowLinkEventType.AND == flowLinkedEvent.getType()) {
			return "LINK_AND";
		}
		return "LINK_OR";
	}

	@Override
	public Map<String, String> getFusionChartElementAttr() {
		return FlowFusionChartUtil.getSetElementAttr(this);
	}

	/**
	 * Uses the event name as the id and sets the icon path.
	 */
	public FlowLinkedEventDiagram(FlowLinkEvent flowLinkedEvent, String xPos, String yPos) {
		super(xPos, yPos);
		this.flowLinkedEvent = flowLinkedEvent;
		this.id = flowLinkedEvent.getName();
		this.name = flowLinkedEvent.getName();
		this.tip = flowLinkedEvent.getName();
		this.switchPathType = getInsDiagramPath();
		if (this.flowLinkedEvent.getType() == FlowLinkEventType.AND) {
			this.type = FlowType.LINK_AND;
		} else {
			this.type = FlowType.LINK_OR;
		}

	}

	/**
	 * Uses the event id instead of its name and leaves switchPathType unset.
	 */
	public FlowLinkedEventDiagram(FlowLinkEvent flowLinkedEvent, int xPos, int yPos) {
		super(xPos, yPos);
		this.flowLinkedEvent = flowLinkedEvent;
		this.tip = flowLinkedEvent.getName();
		this.id = flowLinkedEvent.getId();
		this.name = flowLinkedEvent.getName();

		if (this.flowLinkedEvent.getType() == FlowLinkEventType.AND) {
			this.type = FlowType.LINK_AND;
		} else {
			this.type = FlowType.LINK_OR;
		}
	}

	@Override
	public void copyTo(AbstractFlowDiagram destDiagram) {
		throw new UnsupportedOperationException("Linked event does not support copy operation.");
	}

	/**
	 * Only the type of the new event is used. The held event is changed and returned, not the
	 * argument.
	 */
	@Override
	public FlowObject update(FlowObject newFlowLinkEvent) {
		if (newFlowLinkEvent instanceof FlowLinkEvent) {
			FlowLinkEventType eventType = ((FlowLinkEvent) newFlowLinkEvent).getType();
			if (eventType == FlowLinkEventType.AND) {
				this.flowLinkedEvent.setType(FlowLinkEventType.AND);
				this.type = FlowType.LINK_AND;
				// Renames the node, for example "Or_1" becomes "And_1". Every "Or" in the name is
				// replaced.
				this.name = this.name.replaceAll("Or", "And");
				this.tip = this.name;
				this.switchPathType = "LINK_AND";
			} else if (eventType == FlowLinkEventType.OR) {
				this.flowLinkedEvent.setType(FlowLinkEventType.OR);
				this.type = FlowType.LINK_OR;
				this.name = this.name.replaceAll("And", "Or");
				this.tip = this.name;
				this.switchPathType = "LINK_OR";
			}
			return this.flowLinkedEvent;
		}
		return null;
	}

}
