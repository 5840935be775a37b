/*
 * Serializable value object describing one notification: alert and event times, user, channels,
 * event type, name and message, workload, alert level, acknowledgement state and a sequence
 * number. The fields are package-private, so classes in this package can read or set them without
 * the accessors, which only copy values.
 */
package com.platform.gui.pac.notification.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Model class for result of the web service notification.
 */
public class NotificationResult implements Serializable {
  /**
   * Deserialization compares only this number for class compatibility, so it must be changed by
   * hand if the field layout changes incompatibly.
   */
  private static final long serialVersionUID = 1L;

  @Override
  public String toString() {
    // Reflection picks up every field, including ones added later, and prints the class name and
    // each field on its own line.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }

  long alertTimeGmt;

  long eventTimeGmt;

  String userName;

  /**
   * Held as text here, whereas NotificationPolicy keeps channels as an int.
   */
  String channels;

  String eventType;

  String eventName;

  String eventMessage;

  String workloadId;

  String workloadName;

  String alertLevel;

  /**
   * An int, not a boolean; the accessors impose no range on it.
   */
  int acked;

  long ackedTimeGmt;

  long seq;

  public long getAlertTimeGmt() {
    return alertTimeGmt;
  }

  public void setAlertTimeGmt(long alertTimeGmt) {
    this.alertTimeGmt = alertTimeGmt;
  }

  public long getEventTimeGmt() {
    return eventTimeGmt;
  }

  public void setEventTimeGmt(long eventTimeGmt) {
    this.eventTimeGmt = eventTimeGmt;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getChannels() {
    return channels;
  }

  public void setChannels(String channels) {
    this.channels = channels;
  }

  public String getEventType() {
    return eventType;
  }

  public void setEventType(String eventType) {
    this.eventType = eventType;
  }

  public String getEventName() {
    return eventName;
  }

  public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  public String getEventMessage() {
    return eventMessage;
  }

  public void setEventMessage(String eventMessage) {
    this.eventMessage = eventMessage;
  }

  public String getWorkloadId() {
    return workloadId;
  }

  public void setWorkloadId(String workloadId) {
    this.workloadId = workloadId;
  }

  public String getWorkloadName() {
    return workloadName;
  }

  public void setWorkloadName(String workloadName) {
    this.workloadName = workloadName;
  }

  public String getAlertLevel() {
    return alertLevel;
  }

  public void setAlertLevel(String alertLevel) {
    this.alertLevel = alertLevel;
  }

  public int getAcked() {
    return acked;
  }

  public void setAcked(int acked) {
    this.acked = acked;
  }

  public long getAckedTimeGmt() {
    return ackedTimeGmt;
  }

  public void setAckedTimeGmt(long ackedTimeGmt) {
    this.ackedTimeGmt = ackedTimeGmt;
  }

  public long getSeq() {
    return seq;
  }

  public void setSeq(long seq) {
    this.seq = seq;
  }
}
