/*
 * Pairs the manager server's host and port with the list of global variables, which the service's
 * getTasks returns together.
 */
package com.platform.gui.ppm.general.model;

import java.util.List;

public class FlowTasks {

	private FlowManagerServer server;

	private List<FlowGlobalVariable> variables;

	public FlowManagerServer getServer() {
		return server;
	}

	public void setServer(FlowManagerServer server) {
		this.server = server;
	}

	public List<FlowGlobalVariable> getVariables() {
		return variables;
	}

	public void setVariables(List<FlowGlobalVariable> variables) {
		this.variables = variables;
	}

}
