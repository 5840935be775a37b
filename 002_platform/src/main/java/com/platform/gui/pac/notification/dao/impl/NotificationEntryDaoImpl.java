/*
 * Reads, acknowledges and deletes notification rows in PAC_NOTIFICATION_ENTRIES through native SQL
 * on the Hibernate session supplied by GenericBaseDao. The map-driven methods read userName,
 * channel and flags from a parameter map, turn the comma-separated userName into a bind list with
 * toUserNameList, and splice fixed filter fragments such as the ACKED condition into the SQL text.
 * Aggregated rows and summaries are mapped onto AggregatedInfo and AggregatedSummary by column
 * alias. Failures inside the query blocks are logged and turned into a null result or -1 rather
 * than thrown.
 */
package com.platform.gui.pac.notification.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.pac.notification.dao.NotificationEntryDao;
import com.platform.gui.pac.notification.model.NotificationResult;
import com.platform.gui.pac.webservice.model.notification.AggregatedInfo;
import com.platform.gui.pac.webservice.model.notification.AggregatedSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.transform.Transformers;
import org.hibernate.type.BooleanType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

public class NotificationEntryDaoImpl extends GenericBaseDao<NotificationResult, String> implements NotificationEntryDao {

	private static Logger logger = Logger.getLogger(NotificationEntryDaoImpl.class);
	
	public NotificationEntryDaoImpl() {
		

	}

	/**
	 * Returns null both for a null map and when the query throws, so callers cannot tell missing
	 * input from a database error by the result alone.
	 */
	public List<AggregatedInfo> getAggregatedList(Map<String, Object> parameters) {

		if (parameters == null) {
			return null;
		}

		StringBuffer sqlStr = new StringBuffer();

		String userName = "";
		String channel = "";
		boolean unacknowledgedOnly = true;
		int size = -1;

		String channel_numbers = "";
		String unAcknowledgedOnlyStr = "";
		String limitStr = "";

		List<AggregatedInfo> list = null;;

		if (parameters.get("userName") != null
				&& !"".equals(parameters.get("userName"))) {
			userName = String.valueOf(parameters.get("userName"));
		}

		if (parameters.get("channel") != null
				&& !"".equals(parameters.get("channel"))) {
			channel = String.valueOf(parameters.get("channel"))
					.toUpperCase();
		}

		// The flag defaults to true, so omitting it shows only unacknowledged rows;
		// Boolean.valueOf turns any value other than "true", in any case, into false, so "yes"
		// selects ACKED >= 0, which admits every row.
		if (parameters.get("unacknowledgedOnly") != null
				&& !"".equals(parameters.get("unacknowledgedOnly"))) {
			try {
				unacknowledgedOnly = Boolean.valueOf(parameters.get(
						"unacknowledgedOnly").toString());
			} catch (Exception ex) {
				logger.error(ex.getMessage());
			}
		}
		if (unacknowledgedOnly) {
			unAcknowledgedOnlyStr = " AND ACKED = 0 ";
		} else {
			unAcknowledgedOnlyStr = " AND ACKED >= 0 ";
		}

		// A size that fails to parse is logged and leaves size at -1; only a positive size adds a
		// LIMIT clause, so 0 or a negative value returns every group.
		if (parameters.get("size") != null
				&& !"".equals(parameters.get("size"))) {
			try {
				size = Integer.parseInt(parameters.get("size")
						.toString());
			} catch (Exception ex) {
				logger.error(ex.getMessage());
			}
		}
		if (size > 0) {
			limitStr = " LIMIT " + Integer.toString(size);
		}

		try {

			// Rows are grouped per user, time, event name, message, type, level and ack state;
			// each group reports its row count, its distinct WORKLOAD_ID and SEQ values joined
			// with commas in ascending order, and a workload name only when the group holds one
			// row, else an empty string.
			sqlStr.append(" SELECT "
					+ " USER_NAME AS userName, "
					+ "   EVENT_NAME AS alertName,  "
					+ "  EVENT_MESSAGE AS message,  "
					+ "  COUNT(*) AS numAlerts, "
					+ " GROUP_CONCAT(DISTINCT WORKLOAD_ID ORDER BY WORKLOAD_ID ASC SEPARATOR ',') AS workloadIds, "
					+ " GROUP_CONCAT(DISTINCT SEQ ORDER BY SEQ ASC SEPARATOR ',') AS ids, "
					+ " EVENT_LEVEL AS alertLevel, "
					+ " ACKED AS isAcknowledged, "
					+ " NOTIFICATION_TIME_GMT AS alertedTimestampGMT, "
					+ " EVENT_TYPE AS workload_type , "
					+ " IF (COUNT(*) = 1, GROUP_CONCAT(WORKLOAD_NAME), '') AS workloadName "
		+ " from " + " PAC_NOTIFICATION_ENTRIES " + " WHERE "
							+ " USER_NAME IN (:userNames"
							+ ") AND CHANNELS LIKE :channel "
							+ unAcknowledgedOnlyStr
							+ " GROUP BY "
							+ " USER_NAME,  "
							+ "  NOTIFICATION_TIME_GMT, "
							+ " EVENT_NAME, "
							+ " EVENT_MESSAGE, "
							+ " EVENT_TYPE, "
							+ " EVENT_LEVEL, "
					+ " ACKED " + " ORDER BY NOTIFICATION_TIME_GMT DESC "
							+ limitStr);

			// Each addScalar alias must match a property of AggregatedInfo, since aliasToBean sets
			// bean properties by alias name; the channel is matched as a substring, so channel
			// "email" becomes LIKE '%EMAIL%'.
			Query query = getSessionFactory().getCurrentSession()
					.createSQLQuery(sqlStr.toString())
					.addScalar("userName", StringType.INSTANCE)
					.addScalar("alertName", StringType.INSTANCE)
					.addScalar("message", StringType.INSTANCE)
					.addScalar("numAlerts", LongType.INSTANCE)
					.addScalar("workloadIds", StringType.INSTANCE)
					.addScalar("ids", StringType.INSTANCE)
					.addScalar("alertLevel", StringType.INSTANCE)
					.addScalar("isAcknowledged", BooleanType.INSTANCE)
					.addScalar("alertedTimestampGMT", LongType.INSTANCE)
					.addScalar("workload_type", StringType.INSTANCE)
					.addScalar("workloadName", StringType.INSTANCE)
					.setResultTransformer(Transformers.aliasToBean(AggregatedInfo.class))
					.setParameter("channel", "%" + channel + "%")
					.setParameterList("userNames", toUserNameList(userName));

			list = query.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return list;

	}

	/**
	 * Counts grouped alert rows rather than raw rows: the inner query collapses entries sharing
	 * user, time, event name, type and ack state, and the outer query counts those groups and
	 * takes the newest time, giving 0 when none match.
	 */
	public AggregatedSummary getAggregatedSummary(Map<String, Object> parameters) {

		if (parameters == null) {
			return null;
		}

		StringBuffer sqlStr = new StringBuffer();

		String userName = "";
		String channel = "";
		boolean unacknowledgedOnly = true;
		String unAcknowledgedOnlyStr = "";

		AggregatedSummary summary = null;

		if (parameters.get("userName") != null
				&& !"".equals(parameters.get("userName"))) {
			userName = String.valueOf(parameters.get("userName"));
		}

		if (parameters.get("channel") != null
				&& !"".equals(parameters.get("channel"))) {
			channel = String.valueOf(parameters.get("channel"))
					.toUpperCase();
		}

		if (parameters.get("unacknowledgedOnly") != null
				&& !"".equals(parameters.get("unacknowledgedOnly"))) {
			try {
				unacknowledgedOnly = Boolean.valueOf(parameters.get(
						"unacknowledgedOnly").toString());
			} catch (Exception ex) {
				logger.error(ex.getMessage());
			}
		}
		if (unacknowledgedOnly) {
			unAcknowledgedOnlyStr = " AND ACKED = 0 ";
		} else {
			unAcknowledgedOnlyStr = " AND ACKED >= 0 ";
		}

		try {
			sqlStr.append("SELECT COUNT(*) as numUnacknowledged, IFNULL(MAX(NOTIFICATION_TIME_GMT),0) AS alertTimestampGMT "
							+ "  from "
							+ " (SELECT "
							+ " IFNULL(MAX(NOTIFICATION_TIME_GMT),0) As NOTIFICATION_TIME_GMT "
							+ " from "
							+ " PAC_NOTIFICATION_ENTRIES "
							+ " WHERE "
							+ " USER_NAME IN (:userNames"
							+ ") AND CHANNELS LIKE :channel "
							+ unAcknowledgedOnlyStr
							+ " GROUP BY "
							+ " USER_NAME, "
							+ " NOTIFICATION_TIME_GMT, "
							+ " EVENT_NAME, "
							+ " EVENT_TYPE, "
							+ " ACKED ) AS T ");

			Query query = getSessionFactory().getCurrentSession().createSQLQuery(sqlStr.toString())
					.addScalar("numUnacknowledged", LongType.INSTANCE)
					.addScalar("alertTimestampGMT", LongType.INSTANCE)
					.setResultTransformer(Transformers.aliasToBean(AggregatedSummary.class))
					.setParameter("channel", "%" + channel + "%")
					.setParameterList("userNames", toUserNameList(userName));

			List<AggregatedSummary> list = query.list();
			// An aggregate query without GROUP BY yields exactly one row even when nothing
			// matches, so index 0 is present whenever the query succeeds.
			if (list != null) { 
				summary = list.get(0);
			}

		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}

		return summary;

	}

	public int  setNotificationsAsAcknowledged (Map<String, Object>parameters) {
		
		int ret = -1;
		if (parameters == null) {
			return -1;
		}
		// This one millisecond stamp is written as ACKED_TIME_GMT to every row the update touches.
		long now = new Date().getTime();

		long alertTimestampGMT = -1L;

		StringBuffer sqlStr = new StringBuffer();

		String userName = "";
		String channel = "";

		if (parameters.get("userName") != null
				&& !"".equals(parameters.get("userName"))) {
			userName = String.valueOf(parameters.get("userName"));
		}

		if (parameters.get("channel") != null
				&& !"".equals(parameters.get("channel"))) {
			channel = String.valueOf(parameters.get("channel")).toUpperCase();
		}
		// The timestamp is parsed outside the try block, so a non-numeric value throws
		// NumberFormatException to the caller; when it is absent it stays -1, which matches only
		// rows with NOTIFICATION_TIME_GMT <= -1.
		if (parameters.get("alertTimestampGMT") != null
				&& !"".equals(parameters.get("alertTimestampGMT"))) {
			alertTimestampGMT = Long.parseLong(parameters.get(
					"alertTimestampGMT").toString());
		}

		try {
			sqlStr.append("UPDATE "
					+ " PAC_NOTIFICATION_ENTRIES "
					+ " set "
					+ " ACKED = 1, "
					+ " ACKED_TIME_GMT = "
					+ String.valueOf(now));
			// Only still-unacknowledged rows of the listed users at or before the given time are
			// marked, so a repeated call returns 0 for rows already acknowledged.
			sqlStr.append(" where "
					+ " USER_NAME IN (:userNames) "
					+ " AND NOTIFICATION_TIME_GMT <= "	+ alertTimestampGMT + " AND ACKED = 0 ");

			// The result is the count of updated rows, or -1 if the update throws.
			ret = getSessionFactory().getCurrentSession()
					.createSQLQuery(sqlStr.toString())
					.setParameterList("userNames", toUserNameList(userName))
					.executeUpdate();

		} catch (Exception ex) {
			logger.error(ex.getMessage());

		}
		return ret;

	}

	public int  deleteNotifications (Map<String, Object>parameters) {
		
		int ret = -1;
		if (parameters == null) {
			return -1;
		}

		StringBuffer sqlStr = new StringBuffer();

		String userName = "";
		String channel = "";
		String unAcknowledgedOnlyStr = "";
		boolean unacknowledgedOnly = false;

		if (parameters.get("userName") != null
				&& !"".equals(parameters.get("userName"))) {
			userName = String.valueOf(parameters.get("userName"));
		}

		if (parameters.get("channel") != null
				&& !"".equals(parameters.get("channel"))) {
			channel = String.valueOf(parameters.get("channel")).toUpperCase();
		}

		// With unacknowledgedOnly fixed at false the filter is ACKED >= 0, so every row of the
		// listed users is deleted whatever its ack state, and the deleted row count, or -1 on
		// failure, is returned.
		if (unacknowledgedOnly) {
			unAcknowledgedOnlyStr = " AND ACKED = 0 ";
		} else {
			unAcknowledgedOnlyStr = " AND ACKED >= 0 ";
		}

		try {
			sqlStr.append("DELETE FROM "
					+ " PAC_NOTIFICATION_ENTRIES ");
			sqlStr.append(" where "
							+ " USER_NAME IN (:userNames"
							+ ") "
							+ unAcknowledgedOnlyStr);

			ret = getSessionFactory().getCurrentSession()
					.createSQLQuery(sqlStr.toString())
					.setParameterList("userNames", toUserNameList(userName))
					.executeUpdate();
			
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
		return ret;
	}

	/**
	 * Splits a comma-separated user list, trims each entry and strips one pair of surrounding
	 * single quotes, turning doubled quotes inside into one, so "'a', b ,'c''d'" gives a, b and
	 * c'd. An empty input gives a list holding one empty string, so the IN list always has at
	 * least one bind value.
	 */
	private static List<String> toUserNameList(String userName) {
		List<String> names = new ArrayList<String>();
		for (String name : userName.split(",")) {
			name = name.trim();
			if (name.length() >= 2 && name.startsWith("'") && name.endsWith("'")) {
				name = name.substring(1, name.length() - 1).replace("''", "'");
			}
			names.add(name);
		}
		return names;
	}

	/**
	 * Counts every row with the given event type and name, acknowledged or not, and reports the
	 * newest NOTIFICATION_TIME_GMT, or 0 when none match; like the map version, it returns null if
	 * the query throws.
	 */
	public AggregatedSummary getAggregatedSummary(String eventType, String eventName) {

		AggregatedSummary summary = null;
		StringBuffer sqlStr = new StringBuffer();

		try {
			sqlStr.append("SELECT COUNT(*) as numUnacknowledged, IFNULL(MAX(NOTIFICATION_TIME_GMT),0) AS alertTimestampGMT "
							+ "  from "
							+ " PAC_NOTIFICATION_ENTRIES "
							+ " WHERE "
							+ " EVENT_TYPE = :eventType"
							+ " AND EVENT_NAME = :eventName");

			Query query = getSessionFactory().getCurrentSession().createSQLQuery(sqlStr.toString())
					.addScalar("numUnacknowledged", LongType.INSTANCE)
					.addScalar("alertTimestampGMT", LongType.INSTANCE)
					.setResultTransformer(Transformers.aliasToBean(AggregatedSummary.class))
					.setParameter("eventType", eventType)
					.setParameter("eventName", eventName);
			List<AggregatedSummary> list = query.list();
			if (list != null) {
				summary = list.get(0);
			}

		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
		return summary;

	}

}
