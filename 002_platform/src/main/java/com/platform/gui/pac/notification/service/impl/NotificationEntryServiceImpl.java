/*
 * Turns caller arguments into named parameter maps for a notification DAO and, for the aggregated
 * list, fills in the display fields of each returned row. getAggregatedList passes user, channel,
 * acknowledgement filter and size to the DAO, then computes each row's elapsed seconds, formatted
 * timestamp and localized message. The summary, acknowledge and delete methods only wrap their
 * arguments in a map and return the DAO result unchanged. Every method relies on the DAO having
 * been set through the setter first.
 */
package com.platform.gui.pac.notification.service.impl;

import com.platform.gui.pac.notification.dao.NotificationEntryDao;
import com.platform.gui.pac.notification.service.NotificationEntryService;
import com.platform.gui.pac.webservice.model.notification.AggregatedInfo;
import com.platform.gui.pac.webservice.model.notification.AggregatedSummary;
import com.platform.gui.pac.webservice.util.CommonUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NotificationEntryServiceImpl implements NotificationEntryService {

  /**
   * Injected through setNotificationEntryDao; it stays null until then, and every query method
   * dereferences it.
   */
  private NotificationEntryDao notificationEntryDao;

  @Override
  public List<AggregatedInfo> getAggregatedList(String userName, String channel, boolean unacknowledgedOnly, int size) {

    List<AggregatedInfo> result = null;
    Map<String, Object> parameters = new HashMap<String, Object>();
    // Formats in the JVM's default time zone, so the displayed time follows the server's zone even
    // though the stored value is GMT milliseconds.
    DateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    long now = new Date().getTime();

    parameters.put("userName", userName);
    parameters.put("channel", channel);
    parameters.put("unacknowledgedOnly", unacknowledgedOnly);
    parameters.put("size", size);
    result = notificationEntryDao.getAggregatedList(parameters);
    // fill in elapsed time, timestamp and localized message of each alert
    if (result != null) {

      for (AggregatedInfo info : result) {
        // Elapsed time is whole seconds and is only set for alerts not in the future; for example,
        // now 10,000 ms and alert 4,500 ms gives 5.
        if (now >= info.getAlertedTimestampGMT()) {
          info.setTimeElapsed((now - info.getAlertedTimestampGMT()) / 1000);
        }
        // Rows with a zero or negative timestamp get no formatted time.
        if (info.getAlertedTimestampGMT() > 0) {
          info.setAlertTimestamp(timeformat.format(new Date(info.getAlertedTimestampGMT())));
        }
        String message = null;
        String alertName = null;

        // Any name with this prefix, such as "certificate_expired_x", uses the single
        // certificate_expired message key with no arguments.
        if (info.getAlertName().startsWith("certificate_expired")) {
          alertName = "certificate_expired";
          message = CommonUtil.getMessage("pacwebservice.notification." + alertName, java.util.Locale.getDefault(),
              new Object[0]);
        } else {
          alertName = info.getAlertName();
          // Watchdog matching ignores case, and the row's own message is appended after the
          // localized text; it is read here before setMessage overwrites it.
          if (alertName.toLowerCase().contains("watchdog")) {  
             message = CommonUtil.getMessage("pacwebservice.notification.job_watchdog", java.util.Locale
                .getDefault(), new Object[] { info.getWorkload_type(), info.getWorkloadIds() });
             message += " " + info.getMessage();
          } else {
            message = CommonUtil.getMessage("pacwebservice.notification." + alertName, java.util.Locale
                .getDefault(), new Object[] { info.getWorkload_type(), info.getWorkloadIds() });
          }
        }

        // Replaces the row's message with the localized text.
        info.setMessage(message);
      }

    }
    return result;
  }

  @Override
  public AggregatedSummary getAggregatedSummary(String userName, String channel) {
    AggregatedSummary summary = null;
    Map<String, Object> parameters = new HashMap<String, Object>();
    parameters.put("userName", userName);
    parameters.put("channel", channel);
    summary = notificationEntryDao.getAggregatedSummary(parameters);
    return summary;
  }

  @Override
  public int setNotificationsAsAcknowledged(String userName, String channel, long alertTimestampGMT) {
    int ret = -1;
    Map<String, Object> parameters = new HashMap<String, Object>();
    parameters.put("userName", userName);
    parameters.put("channel", channel);
    parameters.put("alertTimestampGMT", alertTimestampGMT);
    ret = notificationEntryDao.setNotificationsAsAcknowledged(parameters);
    return ret;
  }

  @Override
  public int deleteNotifications(String userName, String channel) {
    int ret = -1;
    Map<String, Object> parameters = new HashMap<String, Object>();
    parameters.put("userName", userName);
    parameters.put("channel", channel);

    ret = notificationEntryDao.deleteNotifications(parameters);
    return ret;
  }

  public NotificationEntryDao getNotificationEntryDao() {
    return notificationEntryDao;
  }

  public void setNotificationEntryDao(NotificationEntryDao notificationEntryDao) {
    this.notificationEntryDao = notificationEntryDao;
  }

  @Override
  public AggregatedSummary getNotificationSummary(String eventType, String eventName) {
    // Uses the DAO overload keyed by event type and name rather than by user and channel.
    return notificationEntryDao.getAggregatedSummary(eventType, eventName);
  }
}
