package com.platform.gui.pac.configurations.model;

import java.io.Serializable;

/**
 * The range, unit and place of a dashboard metric.
 */
public class MetricDataScope implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String unit;
	private double min;
	private double max;
	private int sequence;
	private Boolean configurable = Boolean.TRUE;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public Boolean getConfigurable() {
		return configurable;
	}

	public void setConfigurable(Boolean configurable) {
		this.configurable = configurable;
	}
}
