package com.platform.gui.pac.util;

/**
 * The cluster and time window a chart query covers, with its sampling and labelling steps.
 */
public class FilterCondition {
	private String clusterName;
	private long start;
	private long end;
	private int samplingTime;
	private int chartTimeLength;
	private int labelStep;

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public int getSamplingTime() {
		return samplingTime;
	}

	public void setSamplingTime(int samplingTime) {
		this.samplingTime = samplingTime;
	}

	public int getChartTimeLength() {
		return chartTimeLength;
	}

	public void setChartTimeLength(int chartTimeLength) {
		this.chartTimeLength = chartTimeLength;
	}

	public int getLabelStep() {
		return labelStep;
	}

	public void setLabelStep(int labelStep) {
		this.labelStep = labelStep;
	}
}
