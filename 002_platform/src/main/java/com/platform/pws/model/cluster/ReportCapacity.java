/*
 * One capacity sample for a named cluster: capacity, load, and the time it was collected. It is
 * written under the root name report, the same name ReportThroughput uses, so the element name
 * alone does not tell the two kinds apart.
 */
package com.platform.pws.model.cluster;

import com.platform.pws.model.DateTimeFormatAdapter;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;

@XmlRootElement(name="report")

public class ReportCapacity {
	private String clusterName;
	/**
	 * Primitive doubles, so capacity and load read 0.0 when unset and are always written.
	 */
	private double capacity;
	private double load;
	/**
	 * Written from the field through DateTimeFormatAdapter; the transient getter avoids a second
	 * binding, and a null time produces no text.
	 */
	@XmlJavaTypeAdapter(DateTimeFormatAdapter.class)
	@XmlElement
	private Date collectAt;
	public String getClusterName() {
		return clusterName;
	}
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
	public double getCapacity() {
		return capacity;
	}
	public void setCapacity(double capacity) {
		this.capacity = capacity;
	}
	public double getLoad() {
		return load;
	}
	public void setLoad(double load) {
		this.load = load;
	}
	@XmlTransient
	public Date getCollectAt() {
		return collectAt;
	}
	public void setCollectAt(Date collectAt) {
		this.collectAt = collectAt;
	}
	/**
	 * Prints collectAt through Date.toString, not in the XML date format.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ReportCapacity [clusterName=");
		builder.append(clusterName);
		builder.append(", capacity=");
		builder.append(capacity);
		builder.append(", load=");
		builder.append(load);
		builder.append(", collectAt=");
		builder.append(collectAt);
		builder.append("]");
		return builder.toString();
	}
	
	
}
