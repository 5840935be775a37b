package com.platform.gui.pac.dataexplore.model;

/**
 * A parameter of a submission form: id, name, type, default value, and what it depends on.
 */
public class Parameter {
	private String id;
	private String name;
	private String type;
	private String defaultValue;
	private String defaultFileType;
	private Boolean required;
	private DependParameter dependParameter;
	private Boolean forLocal;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultFileType() {
		return defaultFileType;
	}

	public void setDefaultFileType(String defaultFileType) {
		this.defaultFileType = defaultFileType;
	}

	public Boolean isRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public DependParameter getDependParameter() {
		return dependParameter;
	}

	public void setDependParameter(DependParameter dependParameter) {
		this.dependParameter = dependParameter;
	}

	/** Whether the file of this parameter comes from the user's own machine. */
	public Boolean getForLocal() {
		return forLocal;
	}

	public void setForLocal(Boolean forLocal) {
		this.forLocal = forLocal;
	}
}
