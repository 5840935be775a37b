package com.platform.gui.pac.webservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * One option of a command list (name, value, whether it is selected).
 */
@XmlRootElement(name = "CmdOption")
public class CmdOption {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	private boolean selected;

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
