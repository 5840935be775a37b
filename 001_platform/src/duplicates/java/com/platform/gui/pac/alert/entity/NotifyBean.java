/*
 * Holds the data for one alert notification: policy and entity identifiers, acknowledgement,
 * expiry, escalation and snooze data, and display text such as name, level, scope, condition and
 * message. Every getter returns its field as stored, and every setter overwrites that one field
 * without checks, so null, empty or out-of-range values pass through unchanged. Each time is kept
 * twice, as a numeric GMT value and as a string. Nothing here keeps the two forms in step, so
 * whoever fills the bean must set both.
 */
package com.platform.gui.pac.alert.entity;

import java.io.Serializable;

public class NotifyBean implements Cloneable, Serializable {
	/**
	 * Fixing the version id lets serialized beans still be read after compatible member changes;
	 * changing it makes streams written with the old id fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	// alert
	private Long policyId;
	private String entityCategory;
	/**
	 * Status and acknowledged status start at 0 and are plain ints; this class gives the numbers
	 * no meaning and stores any value, negative included.
	 */
	private int status = 0;
	private int ackedStatus = 0;
	private String ackedBy = null;
	/**
	 * The acknowledgement time is a boxed Long that starts as null, so an unset time stays
	 * distinguishable from 0.
	 */
	private Long ackedTimeGMT = null;
	private String ackedTimeStr = null;
	private Long expiredTimeGMT = null;
	private String expiredReason;
	/**
	 * A primitive int, so it reads 0 until set and cannot be null.
	 */
	private int numberOfEntities;
	/**
	 * Job id and name start as null, and empty strings are stored as given.
	 */
	private String jobId = null;
	private String jobName = null;
	private int alertActionResult;
	private int escalationActionResult;
	private Long id;
	/**
	 * The alert and last-alert times are primitive longs starting at 0, so callers cannot tell an
	 * unset time from a real value of 0.
	 */
	private long alertTimeGMT = 0;
	private String alertTimeStr = null;
	private long lastAlertTimeGMT = 0;
	private String lastAlertTimeStr = null;
	/**
	 * Negative or zero minutes are accepted as given.
	 */
	private int snoozePeriodInMinutes;
	/**
	 * The last-action and escalation dates are boxed Longs left null until a setter supplies them.
	 */
	private Long lastActionDateGMT;
	private Long escalateDateGMT = null;
	/**
	 * These eight display fields are public, so other code can write them directly as well as
	 * through the setters; both paths change the same field.
	 */
	public String alertName;
	public String clusterName;
	public String alertLevel;
	public String targetScopeName;
	public String targetScopeValue;
	public String conditionStr;
	public String metricsValue;
	public String message;

	public Long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(Long policyId) {
		this.policyId = policyId;
	}

	public String getEntityCategory() {
		return entityCategory;
	}

	public void setEntityCategory(String entityCategory) {
		this.entityCategory = entityCategory;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAckedStatus() {
		return ackedStatus;
	}

	public void setAckedStatus(int ackedStatus) {
		this.ackedStatus = ackedStatus;
	}

	public String getAckedBy() {
		return ackedBy;
	}

	public void setAckedBy(String ackedBy) {
		this.ackedBy = ackedBy;
	}

	public Long getAckedTimeGMT() {
		return ackedTimeGMT;
	}

	public void setAckedTimeGMT(Long ackedTimeGMT) {
		this.ackedTimeGMT = ackedTimeGMT;
	}

	public String getAckedTimeStr() {
		return ackedTimeStr;
	}

	public void setAckedTimeStr(String ackedTimeStr) {
		this.ackedTimeStr = ackedTimeStr;
	}

	public Long getExpiredTimeGMT() {
		return expiredTimeGMT;
	}

	public void setExpiredTimeGMT(Long expiredTimeGMT) {
		this.expiredTimeGMT = expiredTimeGMT;
	}

	public String getExpiredReason() {
		return expiredReason;
	}

	public void setExpiredReason(String expiredReason) {
		this.expiredReason = expiredReason;
	}

	public int getNumberOfEntities() {
		return numberOfEntities;
	}

	public void setNumberOfEntities(int numberOfEntities) {
		this.numberOfEntities = numberOfEntities;
	}

	public int getAlertActionResult() {
		return alertActionResult;
	}

	public void setAlertActionResult(int alertActionResult) {
		this.alertActionResult = alertActionResult;
	}

	public int getEscalationActionResult() {
		return escalationActionResult;
	}

	public void setEscalationActionResult(int escalationActionResult) {
		this.escalationActionResult = escalationActionResult;
	}

	/**
	 * Returns null until setId is called, since the field is a boxed Long with no default.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getAlertTimeGMT() {
		return alertTimeGMT;
	}

	public void setAlertTimeGMT(long alertTimeGMT) {
		this.alertTimeGMT = alertTimeGMT;
	}

	public String getAlertTimeStr() {
		return alertTimeStr;
	}

	public void setAlertTimeStr(String alertTimeStr) {
		this.alertTimeStr = alertTimeStr;
	}

	public long getLastAlertTimeGMT() {
		return lastAlertTimeGMT;
	}

	public void setLastAlertTimeGMT(long lastAlertTimeGMT) {
		this.lastAlertTimeGMT = lastAlertTimeGMT;
	}

	public String getLastAlertTimeStr() {
		return lastAlertTimeStr;
	}

	public void setLastAlertTimeStr(String lastAlertTimeStr) {
		this.lastAlertTimeStr = lastAlertTimeStr;
	}

	public int getSnoozePeriodInMinutes() {
		return snoozePeriodInMinutes;
	}

	public void setSnoozePeriodInMinutes(int snoozePeriodInMinutes) {
		this.snoozePeriodInMinutes = snoozePeriodInMinutes;
	}

	public Long getLastActionDateGMT() {
		return lastActionDateGMT;
	}

	public void setLastActionDateGMT(Long lastActionDateGMT) {
		this.lastActionDateGMT = lastActionDateGMT;
	}

	public Long getEscalateDateGMT() {
		return escalateDateGMT;
	}

	public void setEscalateDateGMT(Long escalateDateGMT) {
		this.escalateDateGMT = escalateDateGMT;
	}

	public String getAlertName() {
		return alertName;
	}

	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(String alertLevel) {
		this.alertLevel = alertLevel;
	}

	public String getTargetScopeName() {
		return targetScopeName;
	}

	public void setTargetScopeName(String targetScopeName) {
		this.targetScopeName = targetScopeName;
	}

	public String getTargetScopeValue() {
		return targetScopeValue;
	}

	public void setTargetScopeValue(String targetScopeValue) {
		this.targetScopeValue = targetScopeValue;
	}

	public String getConditionStr() {
		return conditionStr;
	}

	public void setConditionStr(String conditionStr) {
		this.conditionStr = conditionStr;
	}

	public String getMetricsValue() {
		return metricsValue;
	}

	public void setMetricsValue(String metricsValue) {
		this.metricsValue = metricsValue;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
