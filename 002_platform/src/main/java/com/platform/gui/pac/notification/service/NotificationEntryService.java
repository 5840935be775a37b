/*
 * Notification-entry operations keyed by user and channel: listing, summarising, acknowledging and
 * deleting, plus one summary by event type and name. NotificationEntryServiceImpl forwards each
 * call to NotificationEntryDao.
 */
package com.platform.gui.pac.notification.service;

import com.platform.gui.pac.webservice.model.notification.AggregatedInfo;
import com.platform.gui.pac.webservice.model.notification.AggregatedSummary;

import java.util.List;

public interface NotificationEntryService {
  public List<AggregatedInfo> getAggregatedList(String userName, String channel, boolean unacknowledgedOnly, int size);

  public AggregatedSummary getAggregatedSummary(String userName, String channel);

  public AggregatedSummary getNotificationSummary(String eventType, String eventName);

  public int setNotificationsAsAcknowledged(String userName, String channel, long alertTimestampGMT);

  public int deleteNotifications(String userName, String channel);
}
