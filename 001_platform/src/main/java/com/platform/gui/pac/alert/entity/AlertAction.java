package com.platform.gui.pac.alert.entity;

/**
 * One action of an alert rule: its name, the condition it fires on and its two parameters.
 */
public class AlertAction {
	private String name;
	private int condition;
	private String param1;
	private String param2;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}
}
