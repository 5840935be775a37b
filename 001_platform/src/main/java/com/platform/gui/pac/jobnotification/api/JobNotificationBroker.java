package com.platform.gui.pac.jobnotification.api;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;

import org.apache.log4j.Logger;

import com.platform.gui.common.DBHelper;
import com.platform.gui.pac.util.AppHelper;

/**
 * The jobs watched for notification, kept in the JOB_MONITOR table: submissions that asked for
 * notification are inserted here, and the job lists mark the jobs found here.
 */
public class JobNotificationBroker {

	private static Logger logger = Logger.getLogger(JobNotificationBroker.class);

	private static final String DELETE_SQL = "DELETE FROM JOB_MONITOR WHERE CLUSTER_NAME = ? AND JOB_ID = ? AND JOB_ARRAY_INDEX = ?";
	private static final String INSERT_SQL = "INSERT INTO JOB_MONITOR (CLUSTER_NAME, JOB_ID, JOB_ARRAY_INDEX, USER_NAME, "
			+ "JOB_STATUS, LAST_EVENT_TIME, NOTIFIED_STATUS, NOTIFICATION) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String SUBSCRIBED_SQL = "SELECT DISTINCT JOB_ID FROM JOB_MONITOR WHERE CLUSTER_NAME = ? AND NOTIFICATION = 'true'";

	/** The cluster the program serves. */
	public static String getClusterName() {
		return AppHelper.getClusterName();
	}

	/** Whether the database that holds JOB_MONITOR answers. */
	public static boolean isDBActive() {
		return DBHelper.isDBActive();
	}

	/** Watches the job (a row replaces an earlier one of the same job element). */
	public static void insertJobtoMonitor(JobMonitorData data) {
		Connection conn = null;
		PreparedStatement delete = null;
		PreparedStatement insert = null;
		try {
			conn = DBHelper.getInstance().getConnection();
			conn.setAutoCommit(true);
			delete = conn.prepareStatement(DELETE_SQL);
			delete.setString(1, data.getClusterName());
			delete.setLong(2, data.getJobId());
			delete.setLong(3, data.getJobArrayIndex());
			delete.executeUpdate();
			insert = conn.prepareStatement(INSERT_SQL);
			insert.setString(1, data.getClusterName());
			insert.setLong(2, data.getJobId());
			insert.setLong(3, data.getJobArrayIndex());
			insert.setString(4, data.getUserName());
			insert.setLong(5, data.getJobStatus());
			insert.setTimestamp(6, data.getLastEventTime());
			insert.setLong(7, data.getNotifiedStatus());
			insert.setString(8, data.getNotification());
			insert.executeUpdate();
		} catch (Exception e) {
			logger.error("Cannot watch job " + data.getJobId() + " for notification: " + e.getMessage());
		} finally {
			DBHelper.freeDBResource(null, delete, null);
			DBHelper.freeDBResource(conn, insert, null);
		}
	}

	/** The ids of the cluster's jobs whose owners asked for notification. */
	public static HashSet<Long> getAllJobIdSubscribeNotification(String clusterName) {
		HashSet<Long> ids = new HashSet<Long>();
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			conn = DBHelper.getInstance().getConnection();
			pStmt = conn.prepareStatement(SUBSCRIBED_SQL);
			pStmt.setString(1, clusterName);
			rs = pStmt.executeQuery();
			while (rs.next()) {
				ids.add(rs.getLong(1));
			}
		} catch (Exception e) {
			logger.error("Cannot read the jobs watched for notification: " + e.getMessage());
		} finally {
			DBHelper.freeDBResource(conn, pStmt, rs);
		}
		return ids;
	}
}
