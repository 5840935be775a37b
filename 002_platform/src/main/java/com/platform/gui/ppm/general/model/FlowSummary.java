/*
 * Holds the headline counts for the flow system: users per role, flow definitions per status and
 * flow instances per state. It also holds the process manager's details. The service fills it and
 * the page reads it back through the getters.
 */
package com.platform.gui.ppm.general.model;

import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowUserRole;

import java.util.Map;

public class FlowSummary {

	private FlowProcessManager processManager;

	/**
	 * Only roles the service puts in have keys, so reading a role the mock leaves out gives null
	 * rather than zero.
	 */
	private Map<FlowUserRole, Integer> users;

	private Map<FlowDefinitionStatus, Integer> definitions;

	private Map<FlowState, Integer> instances;

	public FlowProcessManager getProcessManager() {
		return processManager;
	}

	public void setProcessManager(FlowProcessManager processManager) {
		this.processManager = processManager;
	}

	public Map<FlowUserRole, Integer> getUsers() {
		return users;
	}

	public void setUsers(Map<FlowUserRole, Integer> users) {
		this.users = users;
	}

	public Map<FlowDefinitionStatus, Integer> getDefinitions() {
		return definitions;
	}

	public void setDefinitions(Map<FlowDefinitionStatus, Integer> definitions) {
		this.definitions = definitions;
	}

	public Map<FlowState, Integer> getInstances() {
		return instances;
	}

	public void setInstances(Map<FlowState, Integer> instances) {
		this.instances = instances;
	}

}
