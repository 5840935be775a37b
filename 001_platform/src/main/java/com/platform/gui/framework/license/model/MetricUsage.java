package com.platform.gui.framework.license.model;

/**
 * One sample of a licence usage metric of a cluster: when, the current value, the peak and the licensed value.
 */
public class MetricUsage {

	private long timeStampGmt;
	private String clusterName;
	private int currentValue;
	private int highValue;
	private int licenseValue;

	public long getTimeStampGmt() {
		return timeStampGmt;
	}

	public void setTimeStampGmt(long timeStampGmt) {
		this.timeStampGmt = timeStampGmt;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public int getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(int currentValue) {
		this.currentValue = currentValue;
	}

	public int getHighValue() {
		return highValue;
	}

	public void setHighValue(int highValue) {
		this.highValue = highValue;
	}

	public int getLicenseValue() {
		return licenseValue;
	}

	public void setLicenseValue(int licenseValue) {
		this.licenseValue = licenseValue;
	}
}
