package com.platform.gui.framework.license.model;

import java.util.ArrayList;
import java.util.List;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The sample sets of a licence usage chart.
 */
@XmlRootElement(name = "PacChartService")
public class PacChartService {

	private List<MetricSetUsage> metricUsage = new ArrayList<MetricSetUsage>();

	public List<MetricSetUsage> getMetricUsage() {
		return metricUsage;
	}

	public void setMetricUsage(List<MetricSetUsage> metricUsage) {
		this.metricUsage = metricUsage;
	}

}
