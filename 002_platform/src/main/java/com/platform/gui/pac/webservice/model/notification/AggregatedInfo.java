/*
 * Holds one aggregated alert row for XML output under the root aggregatedinfo. No accessor type is
 * given, so JAXB binds the public getter/setter pairs rather than the private fields. The
 * no-argument constructor lets JAXB create instances. The twelve-argument constructor fills every
 * field except workloadName and workloadNameList, which stay null until set.
 */
package com.platform.gui.pac.webservice.model.notification;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name = "aggregatedinfo")
public class AggregatedInfo{
	
	public AggregatedInfo() {
		
	}
	
	/**
	 * Arguments map one to one onto the fields of the same name. The alert time is kept both as a
	 * string and as a long, and nothing here converts one into the other.
	 */
	public AggregatedInfo(
			String ids,
			String alertName,
			String alertLevel,
			String message,
			String workloadIds,
			String workload_type,
			boolean isAcknowledged,
			String alertTimestamp,
			long alertedTimestampGMT,
			long timeElapsed,
			String userName,
			long numAlerts) {
		this.ids = ids;
	    this.alertName = alertName;
	    this.alertLevel = alertLevel;
	    this.message = message;
	    this.workloadIds = workloadIds;
	    this.workload_type = workload_type;
	    this.isAcknowledged = isAcknowledged;
	    this.alertTimestamp = alertTimestamp;
	    this.alertedTimestampGMT = alertedTimestampGMT;
	    this.timeElapsed = timeElapsed;
	    this.userName = userName;
	    this.numAlerts = numAlerts;
	}
	
	private String ids;
	private String alertName;
	private String alertLevel;
	private String message;
	private String workloadIds;
	private String workload_type;
	private boolean isAcknowledged;
	private String alertTimestamp;
	private long alertedTimestampGMT;
	private long timeElapsed;
	private String userName;
	private long numAlerts;
	/**
	 * Neither constructor sets this; only setWorkloadName fills it.
	 */
	private String workloadName;
	private List<String> workloadNameList; 
	
	public String getIds() {
		return ids;
	}
	
	public void setIds(String ids) {
		this.ids = ids;
	}
	
	public String getAlertName() {
		return alertName;
	}
	
	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}
	
	public String getAlertLevel() {
		return alertLevel;
	}
	
	public void setAlertLevel(String alertLevel){
		this.alertLevel = alertLevel;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getWorkloadIds() {
		return workloadIds;
	}
	
	/**
	 * Despite the parameter name, this writes workloadIds and leaves the ids field unchanged.
	 */
	public void setWorkloadIds(String ids) {
		workloadIds = ids;
	}
	
	public String getWorkload_type() {
		return workload_type;
	}
	
	public void setWorkload_type(String type) {
		workload_type = type;
	}
	
	public String getAlertTimestamp() {
		return alertTimestamp;
	}
	
	public void setAlertTimestamp(String timestamp) {
		alertTimestamp = timestamp;
	}
	
	public void setTimeElapsed(long time) {
		timeElapsed = time;
	}
	
	public long getTimeElapsed() {
		return timeElapsed;
	}
	
	public void setAlertedTimestampGMT(long time) {
		alertedTimestampGMT = time;
	}
	
	public long getAlertedTimestampGMT() {
		return alertedTimestampGMT;
	}
	
	/**
	 * setIsAcknowledged and setAcknowledged both write the same isAcknowledged field, and
	 * getIsAcknowledged is the getter that reads it.
	 */
	public void setIsAcknowledged(boolean isAcknowledged) {
		this.isAcknowledged = isAcknowledged;
	}
	
	public boolean getIsAcknowledged() {
		return isAcknowledged;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public long getNumAlerts() {
		return numAlerts;
	}
	
	public void setNumAlerts(long numAlerts) {
		this.numAlerts = numAlerts;
	}
	
	public void setAcknowledged(boolean isAcknowledged) {
		this.isAcknowledged = isAcknowledged;
	}

	/**
	 * Returns the stored list itself, so any change the caller makes to it shows up in this
	 * object.
	 */
	public List<String> getWorkloadNameList() {
		return workloadNameList;
	}

	public void setWorkloadNameList(List<String> workloadNameList) {
		this.workloadNameList = workloadNameList;
	}

	public String getWorkloadName() {
		return workloadName;
	}

	public void setWorkloadName(String workloadName) {
		this.workloadName = workloadName;
	}
	
}
