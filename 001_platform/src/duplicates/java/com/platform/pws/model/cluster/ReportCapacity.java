/*
 * Holds one capacity sample for a cluster as the "report" XML root: the cluster name, capacity and
 * load as doubles, and the time of collection. The time is bound on the field through
 * DateTimeFormatAdapter, and its getter is @XmlTransient so it is mapped once. The other values
 * map through their getter and setter pairs.
 */
package com.platform.pws.model.cluster;

import com.platform.pws.model.DateTimeFormatAdapter;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "report")
public class ReportCapacity {
	private String clusterName;
	private double capacity;
	private double load;
	@XmlJavaTypeAdapter(DateTimeFormatAdapter.class)
	@XmlElement
	private Date collectAt;

	public ReportCapacity() {
		super();
	}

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
	 * Unset doubles print as 0.0, and collectAt prints in Date.toString form, not the adapter's
	 * format.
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
