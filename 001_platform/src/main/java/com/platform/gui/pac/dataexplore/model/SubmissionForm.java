package com.platform.gui.pac.dataexplore.model;

import java.util.List;
import java.util.Map;

/**
 * A submission form of an application template: its name, owner, where it is kept, its parameters and saved parameter sets, and how well it fits the chosen files (weight).
 */
public class SubmissionForm extends ApplicationTemplate {
	protected SubmissionFormType type = SubmissionFormType.DEFAULT;
	private int id;
	private String name;
	private String templateName;
	private String owner;
	private String location;
	private String description;
	private Double weight;
	private List<Parameter> parameters;
	private Map<String, ParameterRecord> parameterRecords;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	public Map<String, ParameterRecord> getParameterRecords() {
		return parameterRecords;
	}

	public void setParameterRecords(Map<String, ParameterRecord> parameterRecords) {
		this.parameterRecords = parameterRecords;
	}

	public SubmissionFormType getType() {
		return type;
	}
}
