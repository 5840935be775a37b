package com.platform.gui.pac.license.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import com.platform.gui.framework.license.model.MetricUsage;
import com.platform.gui.pac.util.FilterCondition;

/**
 * Writes the usage samples of an area chart as chart XML: one category for each sampling slot
 * between the filter's start and end (showLabel every labelStep slots, timestamp the slot's start)
 * and one dataset for each cluster, whose sets hold the highest value sampled in each slot (empty
 * where the slot has no sample).
 */
public class GenerateXMLStream {

	public InputStream generateSingleAreaStream(String chartName, List<?> metricList, FilterCondition filterCondition,
			String chartColourClass, String attributeClass, String attributeType, boolean multipleCluster) {
		long step = Math.max(1, filterCondition.getSamplingTime()) * 60L * 1000L;
		long start = filterCondition.getStart() - filterCondition.getStart() % step;
		int slots = (int) Math.max(0, (filterCondition.getEnd() - start) / step + 1);
		int labelStep = Math.max(1, filterCondition.getLabelStep());

		Map<String, Integer[]> datasets = new LinkedHashMap<String, Integer[]>();
		for (Object o : metricList) {
			if (!(o instanceof MetricUsage)) {
				continue;
			}
			MetricUsage m = (MetricUsage) o;
			int slot = (int) ((m.getTimeStampGmt() - start) / step);
			if (m.getTimeStampGmt() < start || slot >= slots) {
				continue;
			}
			String cluster = m.getClusterName() == null ? "" : m.getClusterName();
			if (filterCondition.getClusterName() != null && !filterCondition.getClusterName().equals(cluster)) {
				continue;
			}
			Integer[] values = datasets.get(cluster);
			if (values == null) {
				values = new Integer[slots];
				datasets.put(cluster, values);
			}
			if (values[slot] == null || values[slot] < m.getCurrentValue()) {
				values[slot] = m.getCurrentValue();
			}
		}

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<chart name=\"").append(esc(chartName)).append("\" colourClass=\"").append(esc(chartColourClass)).append("\"><categories>");
		for (int i = 0; i < slots; i++) {
			xml.append("<category showLabel=\"").append(i % labelStep == 0 ? 1 : 0).append("\" timestamp=\"").append(start + i * step)
					.append("\"/>");
		}
		xml.append("</categories>");
		for (Map.Entry<String, Integer[]> e : datasets.entrySet()) {
			xml.append("<dataset seriesOriginalName=\"").append(esc(e.getKey())).append("\">");
			for (Integer v : e.getValue()) {
				xml.append("<set value=\"").append(v == null ? "" : v.toString()).append("\"/>");
			}
			xml.append("</dataset>");
		}
		xml.append("</chart>");
		return new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s == null ? "" : StringEscapeUtils.escapeXml(s);
	}
}
