package com.platform.gui.pac.pacwebservice.clientwebservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * One parameter of an application submission: its id, the value given and its type, with the label, default and mandatory flag of the form field it comes from.
 */
@XmlRootElement(name = "AppParam")
public class AppParam {
	private String id;
	private String label;
	private String type;
	private String value;
	private String defaultValue;
	private String mandatory;
	private String errMsg;

	public AppParam() {
	}

	public AppParam(String id, String value, String type) {
		this.id = id;
		this.value = value;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getMandatory() {
		return mandatory;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
