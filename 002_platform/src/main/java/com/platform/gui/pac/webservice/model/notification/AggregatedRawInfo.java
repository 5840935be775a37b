/*
 * Extends the aggregated alert row with two workload-name strings, one labelled live and one
 * labelled finish, stored beside the inherited fields.
 */
package com.platform.gui.pac.webservice.model.notification;

public class AggregatedRawInfo extends AggregatedInfo {
	
	public AggregatedRawInfo() {
		super();
	}
	
	public AggregatedRawInfo(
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
			long numAlerts,
			String workloadNamesFromLive,
			String workloadNamesFromFinish) {
		
		// The first twelve arguments go unchanged to the AggregatedInfo constructor, so the
		// inherited workloadName and workloadNameList remain null; only the last two arguments are
		// stored here.
		super(
			ids,
			alertName,
			alertLevel,
			message,
			workloadIds,
			workload_type,
			isAcknowledged,
			alertTimestamp,
			alertedTimestampGMT,
			timeElapsed,
			userName,
			numAlerts);
		this.workloadNamesFromLive = workloadNamesFromLive;
		this.workloadNamesFromFinish = workloadNamesFromFinish; 
	}
	
	/**
	 * Both of these are null after the no-argument constructor.
	 */
	private String workloadNamesFromLive;
	private String workloadNamesFromFinish;
	
	public String getWorkloadNamesFromLive() {
		return workloadNamesFromLive;
	}
	
	public void setWorkloadNamesFromLive(String workloadNamesFromLive) {
		this.workloadNamesFromLive = workloadNamesFromLive;
	}
	
	public String getWorkloadNamesFromFinish() {
		return workloadNamesFromFinish;
	}
	
	public void  setWorkloadNamesFromFinish(String workloadNamesFromFinish) {
		this.workloadNamesFromFinish = workloadNamesFromFinish;
	}

}
