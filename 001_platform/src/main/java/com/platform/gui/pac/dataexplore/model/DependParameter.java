package com.platform.gui.pac.dataexplore.model;

/**
 * The parameter a form parameter depends on, with the script that works out its value.
 */
public class DependParameter {
	private String id;
	private String type;
	private String script;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
}
