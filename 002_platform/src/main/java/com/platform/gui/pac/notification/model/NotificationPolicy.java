/*
 * Mutable holder for one workload's notification settings, with a plain getter and setter per
 * field and no validation. NotificationPolicyServiceImpl.addPolicy reads every getter to build one
 * semicolon-delimited policy line. It writes the int fields as decimal text and escapes semicolons
 * only in the workload name.
 */
package com.platform.gui.pac.notification.model;

/**
 * Notification settings of one workload.
 */
public class NotificationPolicy {

  private int workloadType;

  private String workloadId;

  private String userName;

  private int channels;

  private int events;

  private int numArrayElements;

  /**
   * Null here yields an empty field in the policy line; any other value has each ';' replaced by
   * an escape token first.
   */
  private String workloadName;

  private String baseUrl;

  public int getWorkloadType() {
    return workloadType;
  }

  public void setWorkloadType(int workloadType) {
    this.workloadType = workloadType;
  }

  public String getWorkloadId() {
    return workloadId;
  }

  public void setWorkloadId(String workloadId) {
    this.workloadId = workloadId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public int getChannels() {
    return channels;
  }

  public void setChannels(int channels) {
    this.channels = channels;
  }

  public int getEvents() {
    return events;
  }

  public void setEvents(int events) {
    this.events = events;
  }

  public int getNumArrayElements() {
    return numArrayElements;
  }

  public void setNumArrayElements(int numArrayElements) {
    this.numArrayElements = numArrayElements;
  }

  public String getWorkloadName() {
    return workloadName;
  }

  public void setWorkloadName(String workloadName) {
    this.workloadName = workloadName;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }
}
