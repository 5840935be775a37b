package com.platform.gui.pac.application.entity;

import java.util.List;

/**
 * What a dynamic script tells a form field: its type, visibility and options.
 */
public class FieldControl {

	private boolean visible;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private List<FCoption> options;

	public List<FCoption> getOptions() {
		return options;
	}

	public void setOptions(List<FCoption> options) {
		this.options = options;
	}
}
