/*
 * Reports a count of unacknowledged alerts and one GMT timestamp under the XML root
 * AggregatedSummary, bound through its getter/setter pairs.
 */
package com.platform.gui.pac.webservice.model.notification;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "AggregatedSummary")
public class AggregatedSummary {
	
	/**
	 * JAXB needs this constructor to create instances; both values then start at zero.
	 */
	public AggregatedSummary() {
		
	}
	
	public AggregatedSummary(long numUnacknowledged, long alertTimestampGMT) {
		this.numUnacknowledged = numUnacknowledged;
		this.alertTimestampGMT = alertTimestampGMT;
	}
	
	
	private long numUnacknowledged;
	private long alertTimestampGMT;
	
	public long getNumUnacknowledged() {
		return numUnacknowledged;
	}
	
	public void setNumUnacknowledged(long val) {
		this.numUnacknowledged = val;
	}
	
	public long getAlertTimestampGMT() {
		return alertTimestampGMT;
	}
	
	public void setAlertTimestampGMT(long val) {
		this.alertTimestampGMT = val;
	}
	

}
