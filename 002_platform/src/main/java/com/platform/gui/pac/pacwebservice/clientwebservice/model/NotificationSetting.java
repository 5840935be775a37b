/*
 * JAXB bean for a NotificationSetting element that holds three notification values, each as a
 * plain string.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NotificationSetting")
@XmlAccessorType(XmlAccessType.FIELD)
public class NotificationSetting {

  @XmlElement(name = "NOTIFY_ENABLE")
  private String notifyEnable;

  /**
   * Events and channels are kept as raw text; any list format is left to the code that reads them.
   */
  @XmlElement(name = "NOTIFY_EVENTS")
  private String notifyEvents;

  @XmlElement(name = "NOTIFY_CHANNELS")
  private String notifyChannels;

  public String getNotifyEnable() {
    return notifyEnable;
  }

  public void setNotifyEnable(String notifyEnable) {
    this.notifyEnable = notifyEnable;
  }

  public String getNotifyEvents() {
    return notifyEvents;
  }

  public void setNotifyEvents(String notifyEvents) {
    this.notifyEvents = notifyEvents;
  }

  public String getNotifyChannels() {
    return notifyChannels;
  }

  public void setNotifyChannels(String notifyChannels) {
    this.notifyChannels = notifyChannels;
  }

}
