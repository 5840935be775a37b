package com.platform.gui.pac.license.service;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import com.platform.gui.framework.license.model.MetricUsage;
import com.platform.gui.pac.license.util.GenerateXMLStream;
import com.platform.gui.pac.util.FilterCondition;

/**
 * The concurrent user usage under the name the PAC web services use: the framework's service,
 * whose usage query can also be narrowed to one cluster and to the peak of each cluster.
 */
public class ConcurrentUserService extends com.platform.gui.framework.user.service.ConcurrentUserService {

	private FilterCondition filterCondition;

	public ConcurrentUserService() {
		super();
	}

	public ConcurrentUserService(FilterCondition filterCondition) throws Exception {
		super(filterCondition);
		this.filterCondition = filterCondition;
	}

	@Override
	public void setFilterCondition(FilterCondition filterCondition) {
		super.setFilterCondition(filterCondition);
		this.filterCondition = filterCondition;
	}

	/**
	 * The concurrent user usage of the filter's period (and cluster, when it names one) as chart
	 * XML.
	 */
	public InputStream createConcurrentUser(String chartName, String chartColourClass, String attributeClass, boolean multipleCluster)
			throws ParseException {
		List<MetricUsage> samples = new ArrayList<MetricUsage>();
		for (List<MetricUsage> list : GetMetricFromDB(filterCondition.getChartTimeLength(), attributeClass, multipleCluster,
				filterCondition.getClusterName(), false)) {
			samples.addAll(list);
		}
		return new GenerateXMLStream().generateSingleAreaStream(chartName, samples, filterCondition, chartColourClass, attributeClass, null,
				multipleCluster);
	}

	/**
	 * The usage of the last timelength minutes, one list per cluster.
	 * @param clusterName only this cluster's list when not null
	 * @param peakOnly keep only the sample with the highest number of users of each cluster
	 */
	@SuppressWarnings("unchecked")
	public List<List<MetricUsage>> GetMetricFromDB(int timelength, String attributeClass, boolean multipleCluster, String clusterName, boolean peakOnly)
			throws ParseException {
		List<List<MetricUsage>> result = new ArrayList<List<MetricUsage>>();
		for (List<MetricUsage> list : (List<List<MetricUsage>>) GetMetricFromDB(timelength, attributeClass, multipleCluster)) {
			if (clusterName != null && (list.isEmpty() || !clusterName.equals(list.get(0).getClusterName()))) {
				continue;
			}
			if (peakOnly && !list.isEmpty()) {
				MetricUsage peak = list.get(0);
				for (MetricUsage m : list) {
					if (m.getCurrentValue() > peak.getCurrentValue()) {
						peak = m;
					}
				}
				List<MetricUsage> one = new ArrayList<MetricUsage>();
				one.add(peak);
				list = one;
			}
			result.add(list);
		}
		return result;
	}
}
