package com.platform.gui.framework.license.model;

import java.util.ArrayList;
import java.util.List;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The samples of one licence usage metric (one cluster or class) for a chart.
 */
@XmlRootElement(name = "MetricSetUsage")
public class MetricSetUsage {

	private String name;
	private List<MetricUsage> metricList = new ArrayList<MetricUsage>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MetricUsage> getMetricList() {
		return metricList;
	}

	public void setMetricList(List<MetricUsage> metricList) {
		this.metricList = metricList;
	}

}
