package com.platform.gui.pac.workload.model;

/**
 * One "?" parameter of a workload query: the condition it belongs to, its value and its type
 * ("string", "long", "int", or "array_int"/"array_string" for a comma list).
 */
public class SQLParams {

	private String condition;
	private Object value;
	private String type;

	public SQLParams(String condition, Object value, String type) {
		this.condition = condition;
		this.value = value;
		this.type = type;
	}

	public String getCondition() {
		return condition;
	}

	public Object getValue() {
		return value;
	}

	public String getType() {
		return type;
	}
}
