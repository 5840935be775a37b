/*
 * Holds the data of one flow instance as a plain mutable bean: description, project, definition
 * id, state, numeric status, start and finish times, run-time attributes, version state and two
 * flags, on top of whatever FlowBean carries. Each field is read and written through a matching
 * getter and setter with no checks or copies, so a list passed to setRunTimeAttributes is the same
 * list later returned and shared by every caller holding it.
 */
package com.platform.gui.ppm.instance.model;

import com.platform.gui.ppm.common.model.FlowBean;
import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowState;

import java.util.List;

/**
 * Fields and accessors are interleaved; some fields are declared after the methods that use them,
 * which Java allows since declaration order does not limit access from methods.
 */
public class FlowInstance extends FlowBean {
	private String instDescription;

	public String getInstDescription() {
		return instDescription;
	}

	public void setInstDescription(String instDescription) {
		this.instDescription = instDescription;
	}

	/**
	 * The accessor is named getIsOwnFlowDefinition rather than the usual is-prefix form, so
	 * callers and bean-based tools must use that exact name.
	 */
	public boolean getIsOwnFlowDefinition() {
		return isOwnFlowDefinition;
	}

	public void setIsOwnFlowDefinition(boolean isOwnFlowDefinition) {
		this.isOwnFlowDefinition = isOwnFlowDefinition;
	}

	/**
	 * is own fowDef
	 */
	private boolean isOwnFlowDefinition;

	private String defId;

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	/**
	 * The state of the flow instance.
	 */
	private FlowState state;

	/**
	 * The status of the flow instance.
	 */
	private Integer status;

	/**
	 * The start time of the flow instance.
	 */
	private FlowDateType startTime;

	/**
	 * The run time attributes of the flow instance.
	 */
	private List<FlowRuntimeAttribute> runTimeAttributes;

	/**
	 * The finish time of the flow instance.
	 */
	private FlowDateType finishTime;

	public FlowInstance() {
	}

	public FlowState getState() {
		return this.state;
	}

	public void setState(FlowState state) {
		this.state = state;
	}

	/**
	 * status is separate from state and has no default, so it stays null until setStatus is
	 * called.
	 */
	public Integer getStatus() {
		return this.status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public FlowDateType getStartTime() {
		return this.startTime;
	}

	public void setStartTime(FlowDateType startTime) {
		this.startTime = startTime;
	}

	public FlowDateType getFinishTime() {
		return this.finishTime;
	}

	public void setFinishTime(FlowDateType finishTime) {
		this.finishTime = finishTime;
	}

	public List<FlowRuntimeAttribute> getRunTimeAttributes() {
		return this.runTimeAttributes;
	}

	public void setRunTimeAttributes(List<FlowRuntimeAttribute> runTimeAttributes) {
		this.runTimeAttributes = runTimeAttributes;
	}

	public String getCurrentVersionState() {
		return currentVersionState;
	}

	public void setCurrentVersionState(String currentVersionState) {
		this.currentVersionState = currentVersionState;
	}

	private String currentVersionState;

	/**
	 * draft is a primitive boolean, so it reads false until setDraft(true) is called.
	 */
	public boolean isDraft() {
		return draft;
	}

	public void setDraft(boolean draft) {
		this.draft = draft;
	}

	private boolean draft;
	private String instProject;

	public String getInstProject() {
		return instProject;
	}

	public void setInstProject(String instProject) {
		this.instProject = instProject;
	}
}
