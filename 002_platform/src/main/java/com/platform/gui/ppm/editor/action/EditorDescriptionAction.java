/*
 * Loads the description of one work item in the current flow for the description tab: it finds the
 * item's diagram by itemId, records the diagram's type in flowType, and decodes the stored text
 * with FlowUtil.decodeDesc.
 */
package com.platform.gui.ppm.editor.action;

import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;

import org.apache.log4j.Logger;

public class EditorDescriptionAction extends FlowAbstractAction {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(EditorDescriptionAction.class);

	private String description;

	private String itemId;

	/**
	 * Returns ERROR with an action error when the flow or item is missing; if no flow object can
	 * be taken from the diagram, it still returns SUCCESS with description left unset.
	 */
	public String toDescription() {
		if (logger.isDebugEnabled()) {
			logger.debug("To description tab.");
		}
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[] { flowId }));
			return ERROR;
		}
		AbstractFlowDiagram diagram = flowDiagram.getWorkItemDiagram(this.itemId);
		if (diagram == null) {
			addActionError(getText("ppm.editor.error.no.desc", new String[] { this.itemId }));
			return ERROR;
		}
		this.flowType = diagram.getType();
		FlowObject item = EditorCommonUtil.getFlowObjectFromDiagram(diagram);
		if (item != null) {
			this.description = FlowUtil.decodeDesc(item.getDesc());
		}
		return SUCCESS;
	}

	public String getDescription() {
		return description;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
