package com.platform.gui.pac.alert.entity;

import java.io.Serializable;

/**
 * Bean holding the data of a single notification.
 */
public class NotifyBean implements Cloneable, Serializable {

  /** Auto-generated serial version uid. */
  private static final long serialVersionUID = 1L;

  private Long policyId;

  private String entityCategory;

  // Status default value
  private int status = 0;

  // Alert ack status
  private int ackedStatus = 0;

  private String ackedBy = null;

  private Long ackedTimeGMT = null;

  private String ackedTimeStr = null;

  // Expired status
  private Long expiredTimeGMT = null;

  private String expiredReason;

  private int numberOfEntities;

  private String jobId = null;

  private String jobName = null;

  private int alertActionResult;

  private int escalationActionResult;

  private Long id;

  // GMT alert time
  private long alertTimeGMT = 0;

  private String alertTimeStr = null;

  // Last alert time in GMT
  private long lastAlertTimeGMT = 0;

  private String lastAlertTimeStr = null;

  private int snoozePeriodInMinutes;

  private Long lastActionDateGMT;

  private Long escalateDateGMT = null;

  /** Name of the alert. */
  public String alertName;

  /** The cluster name. */
  public String clusterName;

  /** The alert level. */
  public String alertLevel;

  /** The target scope name. */
  public String targetScopeName;

  /** The target scope value. */
  public String targetScopeValue;

  /** The parsed condition. */
  public String conditionStr;

  /** The data value. */
  public String metricsValue;

  /** The message. */
  public String message;

  /**
   * @return the policyId
   */
  public Long getPolicyId() {
    return policyId;
  }

  /**
   * @param policyId
   *          the policyId to set
   */
  public void setPolicyId(Long policyId) {
    this.policyId = policyId;
  }

  /**
   * @return the entityCategory
   */
  public String getEntityCategory() {
    return entityCategory;
  }

  /**
   * @param entityCategory
   *          the entityCategory to set
   */
  public void setEntityCategory(String entityCategory) {
    this.entityCategory = entityCategory;
  }

  /**
   * @return the status
   */
  public int getStatus() {
    return status;
  }

  /**
   * @param status
   *          the status to set
   */
  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * @return the ackedStatus
   */
  public int getAckedStatus() {
    return ackedStatus;
  }

  /**
   * @param ackedStatus
   *          the ackedStatus to set
   */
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

  /**
   * @return the numberOfEntities
   */
  public int getNumberOfEntities() {
    return numberOfEntities;
  }

  /**
   * @param numberOfEntities
   *          the numberOfEntities to set
   */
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

  public void setAlertTimeStr(String alertTime) {
    this.alertTimeStr = alertTime;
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

  /**
   * Gets the alert name.
   *
   * @return the alert name
   */
  public String getAlertName() {
    return alertName;
  }

  /**
   * Sets the alert name.
   *
   * @param alertName
   *          the new alert name
   */
  public void setAlertName(String alertName) {
    this.alertName = alertName;
  }

  /**
   * @return the clusterName
   */
  public String getClusterName() {
    return clusterName;
  }

  /**
   * @param clusterName
   *          the clusterName to set
   */
  public void setClusterName(String clusterName) {
    this.clusterName = clusterName;
  }

  /**
   * Gets the alert level.
   *
   * @return the alert level
   */
  public String getAlertLevel() {
    return alertLevel;
  }

  /**
   * Sets the alert level.
   *
   * @param alertLevel
   *          the new alert level
   */
  public void setAlertLevel(String alertLevel) {
    this.alertLevel = alertLevel;
  }

  /**
   * Gets the target scope name.
   *
   * @return the target scope name
   */
  public String getTargetScopeName() {
    return targetScopeName;
  }

  /**
   * Sets the target scope name.
   *
   * @param targetScopeName
   *          the new target scope name
   */
  public void setTargetScopeName(String targetScopeName) {
    this.targetScopeName = targetScopeName;
  }

  /**
   * Gets the target scope value.
   *
   * @return the target scope value
   */
  public String getTargetScopeValue() {
    return targetScopeValue;
  }

  /**
   * Sets the target scope value.
   *
   * @param targetScopeValue
   *          the new target scope value
   */
  public void setTargetScopeValue(String targetScopeValue) {
    this.targetScopeValue = targetScopeValue;
  }

  /**
   * Gets the condition str.
   *
   * @return the condition str
   */
  public String getConditionStr() {
    return conditionStr;
  }

  /**
   * Sets the condition str.
   *
   * @param conditionStr
   *          the new condition str
   */
  public void setConditionStr(String conditionStr) {
    this.conditionStr = conditionStr;
  }

  /**
   * Gets the metrics value.
   *
   * @return the metrics value
   */
  public String getMetricsValue() {
    return metricsValue;
  }

  /**
   * Sets the metrics value.
   *
   * @param metricsValue
   *          the new metrics value
   */
  public void setMetricsValue(String metricsValue) {
    this.metricsValue = metricsValue;
  }

  /**
   * Gets the jobId.
   *
   * @return the jobId
   */
  public String getJobId() {
    return jobId;
  }

  /**
   * Sets the jobId.
   *
   * @param jobId
   *          the new jobId
   */
  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  /**
   * Gets the job name.
   *
   * @return the job name
   */
  public String getJobName() {
    return jobName;
  }

  /**
   * Sets the job name.
   *
   * @param jobName
   *          the new job name
   */
  public void setJobName(String jobName) {
    this.jobName = jobName;
  }

  /**
   * Gets the message.
   *
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * Sets the message.
   *
   * @param message
   *          the new message
   */
  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public final Object clone() {

    NotifyBean cloneNotifyBean = null;

    try {
      cloneNotifyBean = (NotifyBean) super.clone();
    } catch (CloneNotSupportedException e) {
      // ignore
    }
    return cloneNotifyBean;
  }

}
