package com.platform.gui.pac.workload.model;

import com.platform.gui.pac.workload.util.WorkloadUtil;
import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.instance.model.FlowInstance;

/**
 * A job or flow instance of the workload list.
 */
public class Workload {

	public Workload() {
	}

	/** The workload of a flow instance, as WorkloadUtil.transferToFlowWorkload gives it. */
	public Workload(FlowInstance flowInstance) {
		Workload w = WorkloadUtil.transferToFlowWorkload(flowInstance);
		this.id = w.id;
		this.name = w.name;
		this.status = w.status;
		this.type = w.type;
		this.user = w.user;
		this.startTime = w.startTime;
		this.endTime = w.endTime;
		this.isFromOwnFlowDefinition = w.isFromOwnFlowDefinition;
		this.application = w.application;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private WorkloadStatus status;

	public WorkloadStatus getStatus() {
		return status;
	}

	public void setStatus(WorkloadStatus status) {
		this.status = status;
	}

	private WorkloadType type;

	public WorkloadType getType() {
		return type;
	}

	public void setType(WorkloadType type) {
		this.type = type;
	}

	private String user;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	private FlowDateType startTime;

	public FlowDateType getStartTime() {
		return startTime;
	}

	public void setStartTime(FlowDateType startTime) {
		this.startTime = startTime;
	}

	private FlowDateType endTime;

	public FlowDateType getEndTime() {
		return endTime;
	}

	public void setEndTime(FlowDateType endTime) {
		this.endTime = endTime;
	}

	private boolean isFromOwnFlowDefinition;

	public boolean getIsFromOwnFlowDefinition() {
		return isFromOwnFlowDefinition;
	}

	public void setIsFromOwnFlowDefinition(boolean isFromOwnFlowDefinition) {
		this.isFromOwnFlowDefinition = isFromOwnFlowDefinition;
	}

	private String application;

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}
}
