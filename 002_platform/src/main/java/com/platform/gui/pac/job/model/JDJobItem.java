package com.platform.gui.pac.job.model;

/**
 * A job in a job dependency tree: its id, name, status and the dependency condition that links it.
 */
public class JDJobItem extends JDItem {
	private String id;
	private String name;
	private String status;
	private String condition;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getType() {
		return "job";
	}
}
