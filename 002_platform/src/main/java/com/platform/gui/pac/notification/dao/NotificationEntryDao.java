/*
 * Declares the notification queries beyond the base CRUD contract: grouped alert lists and
 * summaries, bulk acknowledge and bulk delete, each driven by a parameter map whose keys the
 * implementation reads, plus a summary keyed directly by event type and name.
 */
package com.platform.gui.pac.notification.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.pac.notification.model.NotificationResult;
import com.platform.gui.pac.webservice.model.notification.AggregatedInfo;
import com.platform.gui.pac.webservice.model.notification.AggregatedSummary;

import java.util.List;
import java.util.Map;

public interface NotificationEntryDao extends BaseDao<NotificationResult, String> {

	public List<AggregatedInfo> getAggregatedList(Map<String, Object> parameters);
	public AggregatedSummary getAggregatedSummary(Map<String, Object> parameters);
	public int setNotificationsAsAcknowledged(Map<String, Object>parameters);
	public int deleteNotifications(Map<String, Object>parameters);
	public AggregatedSummary getAggregatedSummary(String alertType, String alertName);

}
