/*
 * Represents a proxy event as a chart node of type PROXY_EVENT, for events tied to a job, job
 * array, subflow or flow. The shown name follows the expression from getEventExpr unless
 * customizedLabel holds a name the user chose. copyTo checks the concrete subclass, builds a
 * matching new event and copies the label, kind-specific name and type. It then copies the common
 * fields through the private copyTo and passes the result to reset. reset installs the event on
 * the target and works out its custom-label flag again.
 */
package com.platform.gui.ppm.view.model.event;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventFlow;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJob;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJobArray;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventSubFlow;
import com.platform.gui.ppm.editor.util.EditorFlowEventUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.util.FlowContextMenuUtil;
import com.platform.gui.ppm.view.util.FlowDebugContextMenuUtil;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.Map;

/**
 * {@link FlowType#PROXY_EVENT}
 */
public class FlowProxyEventDiagram extends AbstractFlowDiagram {

	private FlowProxyEvent flowProxyEvent;
	
	/**
	 * Non-null only when the shown name differs from the event expression, and it stops update
	 * from overwriting that name.
	 */
	private String customizedLabel;


	public FlowProxyEvent getFlowProxyEvent() {
		return flowProxyEvent;
	}

	public void setFlowProxyEvent(FlowProxyEvent flowProxyEvent) {
		this.flowProxyEvent = flowProxyEvent;
	}
	
	public String getCustomizedLabel() {
		return customizedLabel;
	}

	@Override
	public void setName(String name) {
		// A null or empty name restores the expression and drops the custom label. Any other name
		// is shown as given and survives later calls to update.
		if (name == null || name.length() == 0) {
			this.name = getEventExpr(flowProxyEvent);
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

	public FlowProxyEventDiagram(FlowProxyEvent flowProxyEvent, int x, int y) {
		super(x, y);
		this.flowProxyEvent = flowProxyEvent;
		this.id = flowProxyEvent.getId();
		this.name = flowProxyEvent.getName();
		this.type = FlowType.PROXY_EVENT;
	}
	
	public FlowProxyEventDiagram(FlowProxyEvent flowProxyEvent, String x, String y, FlowContextMenu... flowContextMenus) {
		super(x, y);
		this.flowProxyEvent = flowProxyEvent;
		// The id is derived through getPluginEventMD5, but menu params use the raw id. A label
		// unequal to the expression, including when the expression is null, is treated as custom.
		this.id = FlowViewUtil.getPluginEventMD5(flowProxyEvent.getId());
		this.name = flowProxyEvent.getLabel();
		if (!this.name.equals(getEventExpr(flowProxyEvent))) this.customizedLabel = this.name;
		this.tip = "Proxy Event[" + this.name + "]";
		this.type = FlowType.PROXY_EVENT;
		this.setMenus(flowContextMenus);
		this.setMenuParams(FlowType.PROXY_EVENT, flowProxyEvent.getId());
	}

	public FlowProxyEventDiagram(FlowProxyEvent flowProxyEvent, String x, String y, FlowState flowState) {
		super(x, y);
		this.flowProxyEvent = flowProxyEvent;
		this.id = FlowViewUtil.getPluginEventMD5(flowProxyEvent.getId());
		this.name = flowProxyEvent.getLabel();
		this.tip = "Proxy Event[" + this.name + "]";
		this.switchPathType = "PROXY_EVENT";
		this.type = FlowType.PROXY_EVENT;
		// Each menu entry is checked against flowState. Normal flows also register a script
		// function for the entry, while debug flows just add it.
		for (FlowContextMenu flowContextMenu : FlowContextMenu.values()) {
			if (flowProxyEvent.isForDebugFlow()) {
				if (FlowDebugContextMenuUtil.isEnabledByFlowEvent(flowContextMenu.getId(), flowState))
					menus.add(flowContextMenu);
			}
			else {
				if (FlowContextMenuUtil.isEnabledByFlowEvent(flowContextMenu.getId(), flowState)) {
					putMenuMethod(flowContextMenu, FlowFusionChartUtil.getJSFunctionName(flowContextMenu.getId(), flowProxyEvent));
					menus.add(flowContextMenu);
				}
			}
		}
		this.setMenuParams(FlowType.PROXY_EVENT, flowProxyEvent.getId());
	}

	@Override
	public void copyTo(AbstractFlowDiagram destDiagram) {
		if (isDefined() && destDiagram instanceof FlowProxyEventDiagram) {
			// The branches are chosen by concrete type. An event of any other subclass copies
			// nothing and leaves the target as it was.
			if (flowProxyEvent instanceof FlowProxyEventJob) {
				FlowProxyEventJob dest = new FlowProxyEventJob();
				dest.setLabel(flowProxyEvent.getLabel());
				dest.setJobName(((FlowProxyEventJob) flowProxyEvent).getJobName());
				dest.setType(((FlowProxyEventJob) flowProxyEvent).getType());
				copyTo(flowProxyEvent, dest);
				reset((FlowProxyEventDiagram) destDiagram, dest);
			}
			else if (flowProxyEvent instanceof FlowProxyEventJobArray) {
				FlowProxyEventJobArray dest = new FlowProxyEventJobArray();
				dest.setLabel(flowProxyEvent.getLabel());
				dest.setJobArrayName(((FlowProxyEventJobArray) flowProxyEvent).getJobArrayName());
				dest.setType(((FlowProxyEventJobArray) flowProxyEvent).getType());
				copyTo(flowProxyEvent, dest);
				reset((FlowProxyEventDiagram) destDiagram, dest);
			}
			else if (flowProxyEvent instanceof FlowProxyEventSubFlow) {
				FlowProxyEventSubFlow dest = new FlowProxyEventSubFlow();
				dest.setLabel(flowProxyEvent.getLabel());
				dest.setSubflowName(((FlowProxyEventSubFlow) flowProxyEvent).getSubflowName());
				dest.setType(((FlowProxyEventSubFlow) flowProxyEvent).getType());
				((FlowProxyEventDiagram) destDiagram).setFlowProxyEvent(dest);
				copyTo(flowProxyEvent, dest);
				reset((FlowProxyEventDiagram) destDiagram, dest);
			}
			else if (flowProxyEvent instanceof FlowProxyEventFlow) {
				FlowProxyEventFlow dest = new FlowProxyEventFlow();
				dest.setLabel(flowProxyEvent.getLabel());
				dest.setFlowName(((FlowProxyEventFlow) flowProxyEvent).getFlowName());
				dest.setType(((FlowProxyEventFlow) flowProxyEvent).getType());
				copyTo(flowProxyEvent, dest);
				reset((FlowProxyEventDiagram) destDiagram, dest);
			}
		}
	}
	
	/**
	 * Copies the fields shared by all proxy event kinds. The caller sets the label and the
	 * kind-specific fields before this call.
	 */
	private void copyTo(FlowProxyEvent src, FlowProxyEvent dest) {
		dest.setName(src.getName());
		dest.setOwner(src.getOwner());
		dest.setDuration(src.getDuration());
		dest.setComparision(src.getComparision());
		dest.setValue(src.getValue());
		dest.setDesc(src.getDesc());
	}
	
	/**
	 * Must run after all fields are copied, because the custom-label test compares the target's
	 * current name with the expression of the finished copy.
	 */
	private void reset(FlowProxyEventDiagram destDiagram, FlowProxyEvent dest) {
		destDiagram.setFlowProxyEvent(dest);
		if (!destDiagram.getName().equals(getEventExpr(dest))) destDiagram.customizedLabel = destDiagram.getName();
		destDiagram.setDefined(true);
	}

	@Override
	public FlowObject update(FlowObject newEvent) {
		if (newEvent instanceof FlowProxyEvent) {
			String expr = getEventExpr((FlowProxyEvent) newEvent);
			// A null expression rejects the event, so the node keeps its old event and null is
			// returned.
			if (expr != null) {
				if (this.customizedLabel == null) this.name = expr;
				flowProxyEvent = (FlowProxyEvent) newEvent;
				// The argument object is stored directly and its id is overwritten with the node
				// id, which also changes the caller's object.
				flowProxyEvent.setId(this.id);
				setDefined(true);
				return flowProxyEvent;
			}
		}
		return null;
	}
	
	/**
	 * Builds the event expression, or null for an unsupported proxy event type.
	 */
	private String getEventExpr(FlowProxyEvent evnet) {
		String name = null;
		// Each supported kind has its own transfer method, and the string form of the resulting JF
		// event becomes the expression.
		if (evnet instanceof FlowProxyEventJob) {
			name =  EditorFlowEventUtil.transferToJFJobProxyEvent((FlowProxyEventJob) evnet).toString();
		}
		else if (evnet instanceof FlowProxyEventJobArray) {
			name =  EditorFlowEventUtil.transferToJFJobArrayProxyEvent((FlowProxyEventJobArray) evnet).toString();
		}
		else if (evnet instanceof FlowProxyEventFlow) {
			name =  EditorFlowEventUtil.transferToJFFlowProxyEvent((FlowProxyEventFlow) evnet).toString();
		}
		return name;
	}

}
