package com.platform.gui.pac.dataexplore.model;

import java.util.Map;

/**
 * A named set of parameter values of a submission form.
 */
public class ParameterRecord {
	private String id;
	private Map<String, Parameter> parameters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map<String, Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, Parameter> parameters) {
		this.parameters = parameters;
	}
}
