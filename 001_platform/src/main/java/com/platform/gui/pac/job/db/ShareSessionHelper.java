/*
 * Writes a share user list onto one live-job row and reads live-job view rows back as Job objects.
 * Each public method opens its own connection from the JobDataDBManage data source and releases it
 * in a finally block, so nothing is held between calls.
 */
package com.platform.gui.pac.job.db;

import com.platform.gui.pac.batchservice.Job;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ShareSessionHelper {

	private static Logger logger = Logger.getLogger(JobDataDBManage.class);
	
	
	/**
	 * This runs the same UPDATE as update, so it only changes SHARE_USER_LIST on a row that
	 * already exists, and the job argument is not read.
	 */
	public static boolean insert(int jobId, int jobArrayIndex,String clusterName,String usersList,Job job){
		return update(jobId, jobArrayIndex,clusterName,usersList,job);
	}
	
	/**
	 * Returns true whenever no exception was thrown; false when the connection or update
	 * failed. Zero matched rows also count as success.
	 */
	public static boolean update(int jobId, int jobArrayIndex,String clusterName,String usersList,Job job){
		int re=0;
		Connection conn = null;
		PreparedStatement pStmt = null;
		try {
			JobDataDBManage.getInstance();
			conn = JobDataDBManage.getDataSource().getConnection();
			// Auto-commit makes the single UPDATE permanent as soon as executeUpdate returns,
			// without an explicit commit.
			conn.setAutoCommit(true);
			pStmt = conn.prepareStatement("UPDATE LSF_LIVE_JOB SET SHARE_USER_LIST = ?"
					+ "WHERE JOB_ID = ? and JOB_ARRAY_INDEX = ? and CLUSTER_NAME = ?");
			int i = 1;

			pStmt.setString(i++, usersList);
			pStmt.setInt(i++, jobId);
			pStmt.setInt(i++, jobArrayIndex);
			pStmt.setString(i++, clusterName);

			re = pStmt.executeUpdate();

		} catch (Exception e) {
			logger.error(e.toString());
			// A negative value marks failure, because executeUpdate reports a row count of zero or
			// more, so re >= 0 below means no exception occurred.
			re = -1;
		} finally {
			freeResource(conn, pStmt, null);
		}

		if (re>=0) {
			return true;
		}
	
		return false;
	}
	
	public static List<Job> queryByJobID(String jobID) {
		List<Job> jobList = new ArrayList<Job>();
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		Job job = null;

		try {
			JobDataDBManage.getInstance();
			conn = JobDataDBManage.getDataSource().getConnection();

			pStmt = conn.prepareStatement("select * from LSF_LIVE_JOB_VIEW where JOB_ID=?");
			// A null, blank or non-numeric id throws here and is caught below, so the caller gets
			// an empty list instead of an error.
			pStmt.setLong(1, Long.parseLong(jobID.trim()));

			rs = pStmt.executeQuery();
			
			while (rs.next()) {
				job = new Job(rs);
				jobList.add(job);
			}

		} catch (SQLException e) {
			logger.error(e);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			DBHelper.freeDBResource(conn, pStmt, rs);
		}

		return jobList;
	}
	

	/**
	 * Closes the result set, then the statement, then the connection, each inside its own try so
	 * that one failed close is logged without skipping the rest.
	 */
	private static void freeResource(Connection conn, Statement stat,
			ResultSet result) {
		if (result != null) {
			try {
				result.close();
				result = null;
			} catch (Exception th) {
				logger.error(th.getMessage());
			}
		}
		if (stat != null) {
			try {
				stat.close();
				stat = null;
			} catch (Exception th) {
				logger.error(th.getMessage());
			}
		}
		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception th) {
				logger.error(th.getMessage());
			}
		}
	}

}
