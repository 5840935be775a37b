package com.platform.gui.pac.alert.entity;

/**
 * One alert rule: the metric it watches, how the metric is compared and the value it is compared with.
 */
public class AlertRule {
	private String name;
	private String metricId;
	private String comparator;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMetricId() {
		return metricId;
	}

	public void setMetricId(String metricId) {
		this.metricId = metricId;
	}

	public String getComparator() {
		return comparator;
	}

	public void setComparator(String comparator) {
		this.comparator = comparator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
