/*
 * Shows and edits the name and description of a flow variable evaluator in the flow diagram
 * currently being edited. toVEDefinition finds the item by veId and copies its name and decoded
 * description into fields for the page, reporting problems as action errors. updateVEDefinition
 * builds a FlowVariableEvent from the submitted name and desc, passes it to the diagram, and
 * answers with a JSON Result in inputStream. Both methods rely on findCurrentFlowDiagram and on
 * veId having been set.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.event.FlowVariableEvent;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.evaluator.FlowVariableEvaluatorDiagram;

import java.io.ByteArrayInputStream;

@SuppressWarnings("serial")
public class EditorVEDefinitionAction extends FlowAbstractAction {

	private static final long serialVersionUID = 1L;
	private String veId;
	private String name;
	private String desc;

	/**
	 * Returns ERROR when no diagram is open or when veId names an item that is not a variable
	 * evaluator, including a null item, since instanceof is false for null.
	 */
	public String toVEDefinition() {
		FlowDiagram flowDiagram = this.findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[] { this.flowId }));
			return ERROR;
		}

		AbstractFlowDiagram itemDiagram = flowDiagram.getWorkItemDiagram(veId);
		if (itemDiagram instanceof FlowVariableEvaluatorDiagram) {
			FlowVariableEvent ve = ((FlowVariableEvaluatorDiagram) itemDiagram).getFlowVariableEvaluator();
			this.name = ve.getName();
			// The stored description goes through FlowUtil.decodeDesc before display, while the
			// name is used as is.
			this.desc = FlowUtil.decodeDesc(ve.getDesc());
			return SUCCESS;
		} else {
			addActionError(getText("ppm.editor.error.no.general.info", new String[] { veId }));
			return ERROR;
		}

	}

	public String updateVEDefinition() throws SerializeException {

		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			// getBytes with no argument encodes the JSON in the platform default charset.
			inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
			return NONE;
		}

		// Only name and desc are set on the new event; updateWorkItemDef receives it together with
		// veId to apply it to the existing item.
		FlowVariableEvent newVariableEvent = new FlowVariableEvent();
		newVariableEvent.setName(name);
		newVariableEvent.setDesc(desc);
		FlowObject ve = flowDiagram.updateWorkItemDef(veId, newVariableEvent);
		// Any return that is not a FlowVariableEvent, null included, is reported as
		// FAIL_TO_UPDATE; on success the updated item's name is sent back.
		if (ve instanceof FlowVariableEvent) {
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, ve.getName()).toJSONString().getBytes());
		} else {
			inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_UPDATE).toJSONString().getBytes());
		}
		return NONE;
	}

	public String getVeId() {
		return veId;
	}

	public void setVeId(String veId) {
		this.veId = veId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

}
