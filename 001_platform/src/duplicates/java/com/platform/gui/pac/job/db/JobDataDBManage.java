/*
 * Stores and reads job records in a relational database through a pooled JDBC data source. It
 * inserts and updates live job rows, records job flows, serves job, flow, graphic-session and
 * group data to the web layer, and purges finished job data both on disk and in the tables. The
 * single instance built by getInstance sets the static data source that every database method
 * uses, static ones included, so getInstance must run before any other database call. Most methods
 * borrow their own connection and return it through freeResource or dBClose in a finally block.
 * deleteExpiredJob drives the purge: it selects expired rows, removes their directories through
 * AppHelper, then either drops partitions or deletes rows, depending on the database name.
 */
package com.platform.gui.pac.job.db;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.db.util.DataSourceFactory;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobAttriCheckBean;
import com.platform.gui.pac.cluster.util.ClusterHelper;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.JobGroupDataBean;
import com.platform.gui.pac.job.model.JobStatus;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WebServiceUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.vnc.model.VNCSessionBean;
import com.platform.gui.pac.workload.model.WorkloadType;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.ServletContext;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public class JobDataDBManage {
	private static Logger logger = Logger.getLogger(JobDataDBManage.class);

	/**
	 * The one instance, created lazily by getInstance. Creating it is what fills the static
	 * dataSource.
	 */
	private static JobDataDBManage jobDataManage = null;
	/**
	 * Shared pool used by every query in the class. Only the constructor sets it, so it stays null
	 * until getInstance has run, and it also stays null if the factory throws.
	 */
	private static BasicDataSource dataSource = null;
	
	/**
	 * Configuration key for the hour of day (0 to 23) used for the purge cutoff. A missing, blank
	 * or out-of-range value falls back to 3.
	 */
	private static final String AUTO_PURGE_TIME = "AutoPurgeTime"; // hour
	/**
	 * Configuration key for the number of days finished jobs are kept. A missing value or one
	 * below 1 falls back to 14.
	 */
	private static final String FINISH_JOB_TIME_TO_LIVE = "FINISH_JOB_TIME_TO_LIVE"; // days
	/**
	 * Database product name, looked up once and then reused. deleteExpiredJob compares it,
	 * ignoring case, with "mysql" and "mariadb" to pick the partition-based purge.
	 */
	private static String dbName = null;

	/**
	 * Returns null until getInstance has created the instance, and also after a failed factory
	 * call.
	 */
	public static BasicDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * A failure from the factory or from the name lookup is only logged. The instance is still
	 * built, so dataSource may be left null, and later calls then fail when they ask it for a
	 * connection.
	 */
	private JobDataDBManage() { // pool
		DataSourceFactory factory = new DataSourceFactory();
		try {
			dataSource = factory.getDefaultDataSource();
			if ( null == dbName )
				dbName = WebServiceUtil.getDBName();
			logger.info(dataSource.getMaxActive());
			logger.info(dataSource.getValidationQuery());
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Synchronized so that concurrent first callers build only one instance, which sets the static
	 * data source once.
	 */
	public static synchronized JobDataDBManage getInstance() throws Exception {
		if (null == jobDataManage)
			jobDataManage = new JobDataDBManage();
		return jobDataManage;
	}

	/**
	 * insert a job data to database.
	 * 
	 * @param jobId
	 * @param jobArrayIndex
	 * @param timeStamp
	 * @param clusterName
	 * @param Duration
	 * @param repositoryPath
	 * @param vncId
	 * @param appType
	 * @param path_alias
	 * @param jobNotification
	 * @throws DataSourceException
	 * @throws Exception
	 */
	public int insertJob(int jobId, int jobArrayIndex, String jobName,
			String clusterName, String userName, long timeStamp, int Duration,
			String repositoryPath, int vncId, String appType,
			String path_alias, String groupName, String status, String workloadType, String jobNotification, Job job)
			throws DataSourceException, Exception {

		// The debug message is built only when debug logging is on, which avoids the long string
		// concatenation on every insert.
		if (logger.isDebugEnabled())
			logger.debug("Insert a job data. \n" + " jobId:" + jobId
					+ "\njobArrayIndex:" + jobArrayIndex + "\njobName"
					+ jobName + "\ncluseterName:" + clusterName + "\nuserName:"
					+ userName + "\nteimStamp:" + timeStamp + "\nDuration:"
					+ Duration + "\nrepositoryPath:" + repositoryPath
					+ "\nvncId:" + vncId + "\nappType:" + appType + "\nstatus:"
					+ status);
		// re stays 0 unless a new row is inserted. The update branch and the failure branch both
		// discard the update count, so callers see 1 only when a fresh row was written.
		int re = 0;
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		// A null status is stored as PEND. Status is written only for new rows, because the update
		// path never touches JOB_STATUS.
		if ( null == status )
			status = "PEND";
		try {
			conn = dataSource.getConnection();
			// Checks for an existing row on the four-part key of job id, array index, cluster and
			// workload type. The answer decides between updating that row and inserting a new one.
			String sqls = " select SUBMIT_TIME from LSF_LIVE_JOB WHERE JOB_ID = ? and JOB_ARRAY_INDEX = ? and CLUSTER_NAME = ? and WORKLOAD_TYPE=?";
			pStmt = conn.prepareStatement(sqls);
			pStmt.setInt(1, jobId);
			pStmt.setInt(2, jobArrayIndex);
			pStmt.setString(3, clusterName);
			pStmt.setString(4, workloadType);
			result = pStmt.executeQuery();

			if (result.next()) {
				updateInsertJob(jobId, jobArrayIndex, timeStamp, clusterName,
						Duration, repositoryPath, vncId, appType, path_alias, jobNotification, job, null, workloadType);
			} else {

				// The lookup statement is closed before the variable is reused for the insert. The
				// lookup's result set stays open until freeResource runs in the finally block.
				if (pStmt != null)
					pStmt.close();
				// Has 36 placeholders, ten per line plus six, which the running index i binds in
				// column order. Adding a column means adding a placeholder and a binding at the
				// same position in both lists.
				pStmt = conn.prepareStatement("INSERT INTO LSF_LIVE_JOB (JOB_ID, JOB_ARRAY_INDEX, JOB_NAME_FULL, JOB_NAME, CLUSTER_NAME, SUBMIT_TIME_GMT, USER_NAME, DURATION, PATH, JOB_STATUS, "
						        +"GRAPHIC_SESSION_ID, APPLICATION_NAME, PATH_ALIAS, WORKLOAD_TYPE, NOTIFICATION, CWD, QUEUE, JOB_GROUP, SUBMIT_TIME, START_TIME, END_TIME, EXEC_HOSTSTR, "
						        +"PRIORITY, FROM_HOST, COMMAND, IN_FILE, OUT_FILE, PROJECT_NAME, EXECCWD, ASKHOSTSTR, APPLICATION, DESCRIPTION, PGIDSTR, BPOST_MSG, "
						        +"PIDSTR, PATH_REMOVABLE)"
						        + "VALUES(?,?,?,?,?,?,?,?,?,?,"
				                	+"?,?,?,?,?,?,?,?,?,?,"
				                	+"?,?,?,?,?,?,?,?,?,?,"
				                	+"?,?,?,?,?,?)");

				int i = 1;
				pStmt.setInt(i++, jobId);
				pStmt.setInt(i++, jobArrayIndex);
				// The full name is bound before it is cut, so JOB_NAME_FULL keeps it whole and
				// JOB_NAME gets at most 128 characters. For example, a 200-character name is
				// stored in full in JOB_NAME_FULL, and its first 128 characters go to JOB_NAME.
				pStmt.setObject(i++, jobName);
				if ( jobName.length() > 128 )
				    jobName = jobName.substring(0, 128);
				pStmt.setString(i++, jobName);
				pStmt.setString(i++, clusterName);
				pStmt.setLong(i++, timeStamp);
				pStmt.setString(i++, userName);
				pStmt.setInt(i++, Duration);
				pStmt.setString(i++, repositoryPath);
				pStmt.setString(i++, status);
				pStmt.setInt(i++, vncId);
				pStmt.setString(i++, appType);
				pStmt.setString(i++, path_alias);
				pStmt.setString(i++, workloadType);
				pStmt.setString(i++, jobNotification);
				// below is for job detail
				pStmt.setString(i++, repositoryPath);
				if(null != job){
					pStmt.setString(i++, job.getQueue());
					pStmt.setString(i++, job.getJobGroup());
					if (job.getSubmitTime() != null) 
						pStmt.setTimestamp(i++, new java.sql.Timestamp(job.getSubmitTime().getTime()));
					else
						pStmt.setTimestamp(i++, null);
					if (job.getStartTime() != null)
						pStmt.setTimestamp(i++, new java.sql.Timestamp(job.getStartTime().getTime()));
					else
						pStmt.setTimestamp(i++, null);
					if (job.getEndTime() != null)
						pStmt.setTimestamp(i++, new java.sql.Timestamp(job.getEndTime().getTime()));
					else
						pStmt.setTimestamp(i++, null);
					// Execution hosts are joined with single spaces and trimmed, so {"h1","h2"} is
					// stored as "h1 h2". A null or empty array stores NULL. The requested-hosts
					// column below follows the same rule.
					if( null != job.getExHosts() && job.getExHosts().length > 0 ){
						StringBuffer exhoststr = new StringBuffer();
						for( String host : job.getExHosts() )
							exhoststr.append(host).append(" ");
						pStmt.setString(i++, exhoststr.toString().trim());
				    } else
				        pStmt.setString(i++, null);
					pStmt.setInt(i++, job.getPriority());
					pStmt.setString(i++, job.getFromHost());
					String cmd = job.getCommand();
					// The command is capped at 512 characters. A null command passes through as
					// NULL.
					if ( null != cmd && cmd.length() > 512 )
					    cmd = cmd.substring(0, 512);
					pStmt.setString(i++, cmd);
					pStmt.setString(i++, job.getInfile());
					pStmt.setString(i++, job.getOutfile());
					pStmt.setString(i++, job.getProjectName());
					pStmt.setString(i++, job.getExecCwd());
					if( null != job.getAskedHosts() && job.getAskedHosts().length > 0 ){
						StringBuffer askedhoststr = new StringBuffer();
						for( String host : job.getAskedHosts() )
							askedhoststr.append(host).append(' ');
						pStmt.setString(i++, askedhoststr.toString().trim());
				    } else
				        pStmt.setString(i++, null);
					pStmt.setString(i++, job.getApp());
					pStmt.setString(i++, job.getDescription());
					// Process group ids are joined the same way, so {12, 34} becomes "12 34". The
					// process ids two steps later use the same format.
					if( null != job.getPgid() && job.getPgid().length > 0 ){
						String pgidstr = "";
						for( int pgid : job.getPgid() )
							pgidstr += (pgid + " ");
						pStmt.setString(i++, pgidstr.trim());
				    } else
				        pStmt.setString(i++, null);
					// The BPOST_MSG column takes the job's extended status.
					pStmt.setString(i++, job.getExtStatus());
					if( null != job.getPid() && job.getPid().length > 0 ){
						String pidstr = "";
						for( int pid : job.getPid() )
							pidstr += (pid + " ");
						pStmt.setString(i++, pidstr.trim());
				    } else
				        pStmt.setString(i++, null);
					pStmt.setInt(i++, job.getPathRemovable());
				} else {
					// Without job details the remaining detail columns are stored as NULL.
					while ( i <= 36 )
						pStmt.setString(i++, null);
				}
				// For the new row, executeUpdate returns the inserted row count, normally 1. That
				// count becomes the method's result.
				re = pStmt.executeUpdate();
			}
		} catch (Exception e) {
			// Any failure in the lookup or the insert is logged only when debug logging is on. The
			// code then updates the row with the same settings and returns 0, whether or not that
			// update hits a row.
			if (logger.isDebugEnabled())
				logger.error(e.getMessage());
			updateInsertJob(jobId, jobArrayIndex, timeStamp, clusterName,
					Duration, repositoryPath, vncId, appType, path_alias, jobNotification, job, null, workloadType);
			return re;
		} finally {
			// Releases the result set, whichever statement the variable holds at that moment, and
			// the connection.
			freeResource(conn, pStmt, result);
		}
		return re;
	}
	
	/**
	 * Stores every element of a job array or batch under one numeric job id. For each element it
	 * queues an insert when no row exists yet, and it always queues an update. The inserts then
	 * run before the updates. Nothing is thrown and nothing is returned: failures are logged only
	 * when debug logging is on, so callers cannot tell whether any rows were written.
	 */
	public void insertJobArray(String jobId, Job jobArray[], String clusterName, String userName, String appType, int duration,
			String reposPath, int vncID, int removePath, String shareUsersList, String checkNotify)
	{
		Connection conn = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		ResultSet result = null;
		int arrayId = 0;
		int arrayIndex = 0;
		String arrayName = null;
		String workloadType = null;
		
		// Only whether a row comes back is used. The selected INSERT_SEQ value is never read.
		String querySql = " select INSERT_SEQ from LSF_LIVE_JOB WHERE JOB_ID=? and JOB_ARRAY_INDEX=? and CLUSTER_NAME=? and WORKLOAD_TYPE=?";
		// INSERT IGNORE, in MySQL style, makes the database skip rows whose key already exists
		// instead of failing on them. It has 37 placeholders, one more than insertJob, because
		// SHARE_USER_LIST is added at the end.
		String insertSql = "INSERT IGNORE INTO LSF_LIVE_JOB (JOB_ID, JOB_ARRAY_INDEX, JOB_NAME_FULL, JOB_NAME, CLUSTER_NAME, SUBMIT_TIME_GMT, USER_NAME, DURATION, PATH, JOB_STATUS, "
		        +"GRAPHIC_SESSION_ID, APPLICATION_NAME, PATH_ALIAS, WORKLOAD_TYPE, NOTIFICATION, CWD, QUEUE, JOB_GROUP, SUBMIT_TIME, START_TIME, END_TIME, EXEC_HOSTSTR, "
		        +"PRIORITY, FROM_HOST, COMMAND, IN_FILE, OUT_FILE, PROJECT_NAME, EXECCWD, ASKHOSTSTR, APPLICATION, DESCRIPTION, PGIDSTR, BPOST_MSG, "
		        +"PIDSTR, PATH_REMOVABLE, SHARE_USER_LIST) "
		        + "VALUES(?,?,?,?,?,?,?,?,?,?,"
            	+"?,?,?,?,?,?,?,?,?,?,"
            	+"?,?,?,?,?,?,?,?,?,?,"
            	+"?,?,?,?,?,?,?)";
		// This update is queued for every element, new or existing. Duration, path, session,
		// application, notification, removable flag and share list therefore end up equal on all
		// rows of the array.
		String updateSql = "UPDATE LSF_LIVE_JOB SET DURATION=?, PATH=?, GRAPHIC_SESSION_ID=?, APPLICATION_NAME=?, NOTIFICATION=?, PATH_REMOVABLE=?, SHARE_USER_LIST=?"+
							" WHERE JOB_ID=? and JOB_ARRAY_INDEX=? and CLUSTER_NAME=? and WORKLOAD_TYPE=?";
		int i = 1;
		
		try {
			// A non-numeric jobId throws NumberFormatException before any connection is taken. The
			// outer catch handles it, and the method returns without writing anything.
			arrayId = Integer.parseInt(jobId);
			
			conn = dataSource.getConnection();
			pstmt1 = conn.prepareStatement(querySql);
			// The three statements are prepared once and reused for each element. Only their
			// parameters change from one iteration to the next.
			pstmt2 = conn.prepareStatement(insertSql);
			pstmt3 = conn.prepareStatement(updateSql);
			
			for(Job job : jobArray) {
				arrayName = job.getJobName();
				arrayIndex = job.getJobId().jobArrayIndex;
				// Sets the workload type for each element. It is JOB by default, ARRAY when the
				// name contains "[" (the stored name then becomes the array's full name), and
				// GROUP when the element has a non-blank job group. So "sim[3]" gives ARRAY, and
				// "sim" in group "/g1" gives GROUP. Because the type is part of the row key, it
				// decides which row the lookup and the update hit.
				workloadType = WorkloadType.JOB.toString();
				if(job.getJobName().indexOf("[") != -1) {
					arrayName = job.getJobArrayFullName();
					workloadType = WorkloadType.ARRAY.toString();
				} else if(job.getJobGroup() != null && !job.getJobGroup().trim().equals(""))
					workloadType = WorkloadType.GROUP.toString();
				// Maps the element's numeric status to the string stored for a submit. A null or
				// empty result becomes PEND.
				String status = AppHelper.getJobCurrentStatusForSubmit(job.mapStatusIntToString());
				if(status == null || "".equals(status))
					status = "PEND";
				
				pstmt1.setInt(1, arrayId);
				pstmt1.setInt(2, arrayIndex);
				pstmt1.setString(3, clusterName);
				pstmt1.setString(4, workloadType);
				
				result = pstmt1.executeQuery();
				
				// Only elements that have no row for this key get an insert added to the batch.
				// Existing rows are left to the update batch.
				if(!result.next()) {
					i = 1;
					pstmt2.setInt(i++, arrayId);
					pstmt2.setInt(i++, arrayIndex);
					pstmt2.setObject(i++, arrayName);
					if ( arrayName.length() > 128 )
						arrayName = arrayName.substring(0, 128);
					pstmt2.setString(i++, arrayName);
					pstmt2.setString(i++, clusterName);
					// Every element needs a non-null submit time, because it is read here without
					// a check before the null-checked binding further down.
					pstmt2.setLong(i++, job.getSubmitTime().getTime());
					pstmt2.setString(i++, userName);
					pstmt2.setInt(i++, duration);
					pstmt2.setString(i++, reposPath);
					pstmt2.setString(i++, status);
					pstmt2.setInt(i++, vncID);
					pstmt2.setString(i++, appType);
					pstmt2.setString(i++, null); // ALIAS, always null
					pstmt2.setString(i++, workloadType);
					pstmt2.setString(i++,checkNotify);
					// below is for job detail
					pstmt2.setString(i++, reposPath);
					
					// From here the binding follows insertJob column for column, with two
					// differences: PATH_REMOVABLE comes from removePath, and one extra share-list
					// value is added at the end.
					if(null != job){
						pstmt2.setString(i++, job.getQueue());
						pstmt2.setString(i++, job.getJobGroup());
						if (job.getSubmitTime() != null) 
							pstmt2.setTimestamp(i++, new java.sql.Timestamp(job.getSubmitTime().getTime()));
						else
							pstmt2.setTimestamp(i++, null);
						if (job.getStartTime() != null)
							pstmt2.setTimestamp(i++, new java.sql.Timestamp(job.getStartTime().getTime()));
						else
							pstmt2.setTimestamp(i++, null);
						if (job.getEndTime() != null)
							pstmt2.setTimestamp(i++, new java.sql.Timestamp(job.getEndTime().getTime()));
						else
							pstmt2.setTimestamp(i++, null);
						if( null != job.getExHosts() && job.getExHosts().length > 0 ){
							StringBuffer exhoststr = new StringBuffer();
							for( String host : job.getExHosts() )
								exhoststr.append(host).append(" ");
							pstmt2.setString(i++, exhoststr.toString().trim());
					    } else
					    	pstmt2.setString(i++, null);
						pstmt2.setInt(i++, job.getPriority());
						pstmt2.setString(i++, job.getFromHost());
						String cmd = job.getCommand();
						if ( null != cmd && cmd.length() > 512 )
						    cmd = cmd.substring(0, 512);
						pstmt2.setString(i++, cmd);
						pstmt2.setString(i++, job.getInfile());
						pstmt2.setString(i++, job.getOutfile());
						pstmt2.setString(i++, job.getProjectName());
						pstmt2.setString(i++, job.getExecCwd());
						if( null != job.getAskedHosts() && job.getAskedHosts().length > 0 ){
							StringBuffer askedhoststr = new StringBuffer();
							for( String host : job.getAskedHosts() )
								askedhoststr.append(host).append(' ');
							pstmt2.setString(i++, askedhoststr.toString().trim());
					    } else
					    	pstmt2.setString(i++, null);
						pstmt2.setString(i++, job.getApp());
						pstmt2.setString(i++, job.getDescription());
						if( null != job.getPgid() && job.getPgid().length > 0 ){
							String pgidstr = "";
							for( int pgid : job.getPgid() )
								pgidstr += (pgid + " ");
							pstmt2.setString(i++, pgidstr.trim());
					    } else
					    	pstmt2.setString(i++, null);
						pstmt2.setString(i++, job.getExtStatus());
						if( null != job.getPid() && job.getPid().length > 0 ){
							String pidstr = "";
							for( int pid : job.getPid() )
								pidstr += (pid + " ");
							pstmt2.setString(i++, pidstr.trim());
					    } else
					    	pstmt2.setString(i++, null);
						pstmt2.setInt(i++, removePath); // removable
						pstmt2.setString(i++, shareUsersList); // Sharing Users List
					}
						
					// Inserts are only queued here. None of them runs until the loop has finished.
					pstmt2.addBatch();
				}
				
				// i is reset because the same counter also indexes the update's eleven parameters,
				// seven values followed by the four key parts.
				i = 1;
				pstmt3.setInt(i++, duration);
				pstmt3.setString(i++, reposPath);
				pstmt3.setLong(i++, vncID);
				pstmt3.setString(i++, appType);
				pstmt3.setString(i++,checkNotify);
				pstmt3.setInt(i++, removePath); // removable
				pstmt3.setString(i++, shareUsersList);
				pstmt3.setInt(i++, arrayId);
				pstmt3.setInt(i++, arrayIndex);
				pstmt3.setString(i++, clusterName);
				pstmt3.setString(i++, workloadType);
				pstmt3.addBatch();
			}
			// A failing insert batch is logged (only when debug logging is on) and then ignored,
			// so the update batch still runs.
			try {
				pstmt2.executeBatch();
			} catch(SQLException se) {
				if (logger.isDebugEnabled())
					logger.error(se.getMessage());
			}
			
			// The updates run after the inserts so that they also reach the rows just created. A
			// failure here goes to the outer catch.
			pstmt3.executeBatch();
		} catch (Exception e) {
			if (logger.isDebugEnabled())
				logger.error(e.getMessage());
		} finally {
			// Each close has its own try block, so one close that throws does not leave the other
			// resources open.
			if (result != null) {
				try {
					result.close();
					result = null;
				} catch (Exception e) {
				}
			}
			if (pstmt1 != null) {
				try {
					pstmt1.close();
					pstmt1 = null;
				} catch (Exception e) {
				}
			}
			if (pstmt2 != null) {
				try {
					pstmt2.close();
					pstmt2 = null;
				} catch (Exception e) {
				}
			}
			if (pstmt3 != null) {
				try {
					pstmt3.close();
					pstmt3 = null;
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
					conn = null;
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Updates the settable fields of an existing live row on the four-part key and returns the row
	 * count, which is 0 when no row matches. When conn is null it takes a connection from the
	 * pool. On failure it retries once by passing its connection to a nested call.
	 */
	private int updateInsertJob(int jobId, int jobArrayIndex, long timeStamp,
			String clusterName, int Duration, String repositoryPath, int vncId,
			String appType, String path_alias, String jobNotification, Job job, Connection conn, String workloadType) {

		int re = 0;
		PreparedStatement pStmt = null;
		// firstTry is true only for the outermost call. The nested retry receives a non-null conn,
		// so its firstTry is false, and at most two attempts are made.
		boolean firstTry = (null == conn);
		try {
			if ( null == conn )
				conn = dataSource.getConnection();
			// Autocommit is forced on so the update is committed as soon as it runs, even on a
			// borrowed connection.
			conn.setAutoCommit(true);
			pStmt = conn.prepareStatement("UPDATE LSF_LIVE_JOB SET DURATION = ?, PATH = ?, GRAPHIC_SESSION_ID = ?, APPLICATION_NAME = ?, PATH_ALIAS = ?, NOTIFICATION = ?, PATH_REMOVABLE = ? WHERE JOB_ID = ? and JOB_ARRAY_INDEX = ? and CLUSTER_NAME = ? and WORKLOAD_TYPE = ? ");
			int i = 1;
			pStmt.setInt(i++, Duration);
			pStmt.setString(i++, repositoryPath);
			pStmt.setLong(i++, vncId);
			pStmt.setString(i++, appType);
			pStmt.setString(i++, path_alias);
			pStmt.setString(i++, jobNotification);
			// job must be non-null, because the removable flag is read from it. The insertJob
			// paths pass whatever job they were given.
			pStmt.setInt(i++, job.getPathRemovable());
			pStmt.setInt(i++, jobId);
			pStmt.setInt(i++, jobArrayIndex);
			pStmt.setString(i++, clusterName);
			pStmt.setString(i++, workloadType);
			re = pStmt.executeUpdate();
		} catch (Exception e) {
			logger.error(e.toString());
			if ( null != conn && firstTry ){
				// On a first failure the update is attempted once more with the same connection. The
				// result of that attempt is returned.
				re = updateInsertJob(jobId, jobArrayIndex, timeStamp, clusterName, Duration, repositoryPath, vncId, appType, path_alias, jobNotification, job, conn, workloadType);
			}
			return re;
		} finally {
			// This call's finally closes the connection, whether it was taken here or passed in.
			freeResource(conn, pStmt, null);
		}
		return re;
	}

	/**
	 * Inserts one flow row with status PEND and returns the insert count. Any failure is logged
	 * and rethrown to the caller.
	 */
	public int insertJobFlow(int flowId, String flowName, String clusterName,
			String userName, Date createTime, String duration,
			String reposPath, int vncId, String working_dir_alias)
			throws DataSourceException, Exception {
		// createTime must be non-null. It is read for the debug message and again when the date is
		// bound.
		if (logger.isDebugEnabled())
			logger.debug("Insert a job flow. \n" + "flowId:" + flowId
					+ "\nflowName" + flowName + "\ncluseterName:" + clusterName
					+ "\nuserName:" + userName + "\ntimeStamp:"
					+ createTime.getTime() + "\nDuration:" + duration
					+ "\nrepositoryPath:" + reposPath + "\nvncId:" + vncId);
		int re = 0;
		Connection conn = null;
		PreparedStatement pStmt = null;

		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			pStmt = conn.prepareStatement("INSERT INTO JobFlow_Data(flow_ID, flow_Name, cluster_Name, create_Time, user_Name, duration, work_Dir, flow_status, vnc_ID, work_Dir_alias)"
							+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			pStmt.setInt(1, flowId);
			pStmt.setString(2, flowName);
			pStmt.setString(3, clusterName);
			// The creation time is bound as a java.sql.Date built from its epoch milliseconds.
			pStmt.setDate(4, new java.sql.Date(createTime.getTime()));
			pStmt.setString(5, userName);
			pStmt.setString(6, duration);
			pStmt.setString(7, reposPath);
			pStmt.setString(8, "PEND");
			pStmt.setInt(9, vncId);
			pStmt.setString(10, working_dir_alias);

			re = pStmt.executeUpdate();
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, null);
		}
		return re;
	}

	/**
	 * Deletes host-level rows for a job from the live host-resource table and from the
	 * finished-host table. The value returned is the count from the second delete only.
	 */
	public static int removeJobDataFromDB(int jobId, int jobArrayIndex,
			java.sql.Timestamp deleteJobTime, ResourceBundle bundle) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Remove job from database, deleteJobTime = " + deleteJobTime + ", jobId = " + jobId + ", arrayIndex = " + jobArrayIndex);
		int re = 0;
		Connection conn = null;
		PreparedStatement pStmt = null;

		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			// Matches on job id alone, so rows for every array index and every cluster that share
			// the id are removed. jobArrayIndex is used only in the debug message.
			pStmt = conn.prepareStatement("DELETE FROM LSF_LIVE_JOB_HOST_RES WHERE JOB_ID = ? ");
			pStmt.setInt(1, jobId);
			
			re = pStmt.executeUpdate();
			if (logger.isDebugEnabled())
				logger.debug(re + " jobs deleted from LSF_LIVE_JOB_HOST_RES");
			
			// Finished-host rows are removed only when END_TIME equals deleteJobTime exactly.
			pStmt = conn.prepareStatement("DELETE FROM LSF_FINISH_JOB_HOST  WHERE END_TIME=? AND JOB_ID = ? ");
			pStmt.setTimestamp(1, deleteJobTime);
			pStmt.setInt(2, jobId);
			
			re = pStmt.executeUpdate();
			if (logger.isDebugEnabled())
				logger.debug(re + " jobs deleted from LSF_FINISH_JOB_HOST");
			
		} catch (Exception e) {
			logger.error(e.toString());
			// With a bundle, the caller gets a localized message with the job id in place of the
			// database error. Without one, the original exception is rethrown.
			if ( null != bundle )
				throw new Exception(MessageFormat.format(bundle.getString("job.directory.db.spooler.delete.failed"), Integer.toString(jobId)));
			throw e;
		} finally {
			freeResource(conn, pStmt, null);
		}
		return re;
	}

	/**
	 * Sets PATH to NULL for the job in both the live and the finished table, across all array
	 * indexes. It returns the count from the finished table only.
	 */
	public static int updateJobPathFromDB(int jobId, String clusterName, ResourceBundle bundle) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Remove a job data. \n" + "jobId:" + jobId
					+ "\ncluseterName:" + clusterName);
		int re = 0;
		Connection conn = null;
		PreparedStatement pStmt = null;

		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			pStmt = conn.prepareStatement("UPDATE LSF_LIVE_JOB SET PATH = ? WHERE JOB_ID = ? and CLUSTER_NAME = ?");
			pStmt.setString(1, null);
			pStmt.setInt(2, jobId);
			pStmt.setString(3, clusterName);
			
			re = pStmt.executeUpdate();
			
			pStmt = conn.prepareStatement("UPDATE LSF_FINISH_JOB  SET PATH = ? WHERE JOB_ID = ? and CLUSTER_NAME = ?");
			pStmt.setString(1, null);
			pStmt.setInt(2, jobId);
			pStmt.setString(3, clusterName);

			re = pStmt.executeUpdate();
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, null);
		}
		return re;
	}

	/**
	 * Deletes the flow row matching the flow id and cluster, and returns the deleted count. Any
	 * failure is logged and rethrown.
	 */
	public static int removeJobFlowData(int jobId, String clusterName) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Remove a job flow. \n" + "jobId:" + jobId
					+ "\ncluseterName:" + clusterName);
		int re = 0;
		Connection conn = null;
		PreparedStatement pStmt = null;

		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);

			pStmt = conn.prepareStatement("DELETE FROM JobFlow_Data WHERE flow_ID = ? and cluster_Name = ?");

			pStmt.setInt(1, jobId);
			pStmt.setString(2, clusterName);

			re = pStmt.executeUpdate();
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, null);
		}

		return re;
	}

	/**
	 * Deletes the rows that match path, array index and cluster, and returns the count. Any
	 * failure is logged and rethrown.
	 */
	public int removeJobDataByPathFromDB(String path, int jobArrayIndex,
			String clusterName) throws Exception {

		if (logger.isDebugEnabled())
			logger.debug("Remove a job data by path. \n" + "path:" + path
					+ "\njobArrayIndex" + jobArrayIndex + "\ncluseterName:"
					+ clusterName);
		int re = 0;
		Connection conn = null;
		PreparedStatement pStmt = null;

		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);

			pStmt = conn
					.prepareStatement("DELETE FROM JOB_DATA WHERE PATH = ? and JOB_ARRAY_INDEX = ? and CLUSTER_NAME = ?");

			pStmt.setString(1, path);
			pStmt.setInt(2, jobArrayIndex);
			pStmt.setString(3, clusterName);

			re = pStmt.executeUpdate();
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, null);
		}
		return re;
	}

	/**
	 * Adds inc to the stored duration by reading the current value through a subselect on the same
	 * key. For example, a DURATION of 3 with inc 2 becomes 5. Errors are logged and dropped, and
	 * the method then returns 0.
	 */
	public int addJobDataDuration(int jobId, int jobArrayIndex,
			String clusterName, int inc) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("add the duration for job data. \n" + "jobId:"
					+ jobId + "\njobArrayIndex" + jobArrayIndex
					+ "\ncluseterName:" + clusterName + "\ninc:" + inc);
		int re = 0;
		Connection conn = null;
		PreparedStatement pStmt = null;

		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			// Placeholders 1 to 3 key the subselect, 4 is the increment, and 5 to 7 key the outer
			// update. Both keys must be bound with the same values so the row is updated from its
			// own current duration.
			pStmt = conn
					.prepareStatement("UPDATE JOB_DATA set DURATION = ( select DURATION from JOB_DATA where JOB_ID = ? and JOB_ARRAY_INDEX = ? and CLUSTER_NAME = ?) + ? "
							+ " where JOB_ID = ? and JOB_ARRAY_INDEX = ? and CLUSTER_NAME = ?");
			pStmt.setInt(1, jobId);
			pStmt.setInt(2, jobArrayIndex);
			pStmt.setString(3, clusterName);

			pStmt.setInt(4, inc);
			pStmt.setInt(5, jobId);
			pStmt.setInt(6, jobArrayIndex);
			pStmt.setString(7, clusterName);
			re = pStmt.executeUpdate();
		} catch (Exception ex) {
			logger.error("transaction error on generateJobNotificationMessage");
		} finally {
			freeResource(conn, pStmt, null);
		}
		return re;
	}

	/**
	 * Turns each row for the user and cluster into a JobDataBean built from the current row. Rows
	 * come newest job id first, then by array index, then by newest creation time. The list is
	 * empty when nothing matches. Failures are rethrown.
	 */
	public List<JobDataBean> getUserJobDataList(String userName,
			String clusterName) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get the user job data list. \n" + "userName:"
					+ userName + "\ncluseterName:" + clusterName);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		ArrayList<JobDataBean> list = new ArrayList<JobDataBean>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn
					.prepareStatement("select * from JOB_DATA where USER_NAME = ? and CLUSTER_NAME = ? order by JOB_ID desc, JOB_ARRAY_INDEX, CREATE_TIME_GMT desc");
			pStmt.setString(1, userName);
			pStmt.setString(2, clusterName);
			result = pStmt.executeQuery();
			JobDataBean jobData = null;
			while (result.next()) {
				jobData = new JobDataBean(result);
				list.add(jobData);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return list;
	}

	/**
	 * Same mapping and ordering as getUserJobDataList, keyed by a job id bound as a string. Array
	 * jobs can therefore give several beans.
	 */
	public List<JobDataBean> getJobDataList(String jobId, String clusterName)
			throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get the job data list. \n" + "jobId:" + jobId
					+ "\ncluseterName:" + clusterName);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		ArrayList<JobDataBean> list = new ArrayList<JobDataBean>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn
					.prepareStatement("select * from JOB_DATA where JOB_ID = ? and CLUSTER_NAME = ? order by JOB_ID desc, JOB_ARRAY_INDEX, CREATE_TIME_GMT desc");
			pStmt.setString(1, jobId);
			pStmt.setString(2, clusterName);

			result = pStmt.executeQuery();
			JobDataBean jobData = null;
			while (result.next()) {
				jobData = new JobDataBean(result);
				list.add(jobData);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return list;
	}
	
	/**
	 * Queries the live and the finished table together. Each row read overwrites execcwd, so the
	 * value from the last row read is returned, or null when no row exists.
	 */
	public String getJobDataEXECCWD(String jobId, String clusterName)
			throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get the job data EXECCWD. \n" + "jobId:" + jobId
					+ "\ncluseterName:" + clusterName);
		String execcwd = null;
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			pStmt = conn
					.prepareStatement("select EXECCWD from LSF_LIVE_JOB where JOB_ID = ? and CLUSTER_NAME = ? union all select EXECCWD from LSF_FINISH_JOB where JOB_ID = ? and CLUSTER_NAME = ?");
			pStmt.setString(1, jobId);
			pStmt.setString(2, clusterName);
			pStmt.setString(3, jobId);
			pStmt.setString(4, clusterName);
			result = pStmt.executeQuery();
			while (result.next()) {
				execcwd = result.getString("EXECCWD");
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return execcwd;
	}

	/**
	 * Returns every row for the cluster, mapped and ordered as in getUserJobDataList.
	 */
	public List<JobDataBean> getAllJobDataList(String clusterName)
			throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get all job data list. \n" + "cluseterName:"
					+ clusterName);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		ArrayList<JobDataBean> list = new ArrayList<JobDataBean>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn
					.prepareStatement("select * from JOB_DATA where CLUSTER_NAME = ? order by JOB_ID desc, JOB_ARRAY_INDEX, CREATE_TIME_GMT desc");
			pStmt.setString(1, clusterName);
			result = pStmt.executeQuery();
			JobDataBean jobData = null;
			while (result.next()) {
				jobData = new JobDataBean(result);
				list.add(jobData);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return list;
	}

	/**
	 * Runs caller-supplied SQL. params[i] is bound at index i+1 according to paramTypes[i]:
	 * "string" uses setString, "long" uses setLong with a Long cast, and any other type leaves
	 * that placeholder unbound. paramTypes needs at least params.size() entries. For example,
	 * params ["u1", 5L] with types ["string","long"] give setString(1,"u1") and setLong(2,5).
	 */
	public List<JobDataBean> getAllJobDataList(String sql, List params,
			List<String> paramTypes) throws Exception {

		if (logger.isDebugEnabled())
			logger.debug("Get all job directory list. \n" + "sql:" + sql
					+ "\n" + "params:" + params);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		ArrayList<JobDataBean> list = new ArrayList<JobDataBean>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement(sql);
			String paramType = null;
			for (int i = 0; i < params.size(); i++) {
				paramType = paramTypes.get(i);
				if (paramType.equals("string")) {
					pStmt.setString(i + 1, (String) params.get(i));
				} else if (paramType.equals("long")) {
					pStmt.setLong(i + 1, (Long) params.get(i));
				}
			}

			result = pStmt.executeQuery();
			JobDataBean jobData = null;
			while (result.next()) {
				jobData = new JobDataBean(result);
				list.add(jobData);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return list;
	}

	/**
	 * Binds parameters the same way as the caller-SQL overload above, but maps each flow row by
	 * hand instead of through the JobDataBean constructor.
	 */
	public List<JobDataBean> getJobFlowDatas(String sql, List params,
			List<String> paramTypes) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get all job flow directory list. \n" + "sql:" + sql
					+ "\n" + "params:" + params);

		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		ArrayList<JobDataBean> list = new ArrayList<JobDataBean>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement(sql);
			String paramType = null;
			for (int i = 0; i < params.size(); i++) {
				paramType = paramTypes.get(i);
				if (paramType.equals("string")) {
					pStmt.setString(i + 1, (String) params.get(i));
				} else if (paramType.equals("long")) {
					pStmt.setLong(i + 1, (Long) params.get(i));
				}
			}
			// A new formatter is made on each call, because SimpleDateFormat keeps internal state
			// and is not thread-safe.
			DateFormat myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			result = pStmt.executeQuery();
			while (result.next()) {
				JobDataBean data = new JobDataBean();
				
				data.setJobID(result.getInt("flow_ID"));
				data.setClusterName(result.getString("cluster_Name"));
				
				// create_Time must be non-null, because it is formatted without a check.
				Date create = result.getTimestamp("create_Time");
				data.setCreateTimeStamp(create);
				data.setCreateTimeFormat(myDate.format(create));
				Date end = result.getTimestamp("end_Time");
				String duration = result.getString("duration");
				data.setDuration(duration);
				// Without an end time the end is shown as "-", and no delete time is set.
				if (end == null) {
					data.setEndTimeFormat("-");
				} else {
					// Milliseconds are cleared before the end time is formatted, so the text is
					// exact to the second.
					Calendar cal = Calendar.getInstance();
					cal.setTime(end);
					cal.setTimeZone(TimeZone.getTimeZone("GMT"));
					cal.set(Calendar.MILLISECOND, 0);
					data.setEndTimeFormat(myDate.format(cal.getTime()));
					// Here duration counts days. For example, "7" passes 7*24*3600 = 604800
					// seconds to AppHelper.getDeleteTime along with the end-time calendar. "-1"
					// means there is no delete time, shown as "-". A null or non-numeric duration
					// reaching Integer.valueOf throws NumberFormatException, which is rethrown.
					if (!"-1".equals(duration)) {
						data.setDeleteTime(AppHelper
								.getDeleteTime(cal, Integer
										.valueOf(duration).intValue()
										* 24
										* 3600));
						data.setDeleteTimeFormat(myDate.format(cal.getTime()));
					} else {
						data.setDeleteTime(null);
						data.setDeleteTimeFormat("-");
					}

				}
				
				// ExecCwd is filled from the exec_Cmd column, and the execution hosts from
				// exec_Host.
				data.setExecCwd(result.getString("exec_Cmd"));
				data.setExecHosts(result.getString("exec_Host"));
				data.setJobName(result.getString("flow_Name"));
				data.setStatus(result.getString("flow_status"));
				data.setUserName(result.getString("user_Name"));
				data.setVncHost(result.getString("vnc_Host"));
				data.setVncID(result.getInt("vnc_ID"));
				data.setPath(result.getString("work_Dir"));
				// Cwd is set to the work directory, the same value as the path.
				data.setCwd(data.getPath());
				data.setAlias(result.getString("work_Dir_alias"));
				list.add(data);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return list;
	}

	/**
	 * Filters by user and cluster, and also by job id and job name when those are non-empty.
	 * Filters are appended to the SQL and bound in that same order.
	 */
	public List<JobDataBean> getJobDataListByCondition(String userName,
			String clusterName, String jobId, String jobName) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get job data list by username, clusterName, jobId and jobName. \n"
					+ "userName:"
					+ userName
					+ "\n"
					+ "clusterName:"
					+ clusterName + "\njobId" + jobId + "\njobName" + jobName);

		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		ArrayList<JobDataBean> list = new ArrayList<JobDataBean>();
		ArrayList sqlParams = new ArrayList();
		try {
			conn = dataSource.getConnection();

			String sql = "select * from JOB_DATA where ";

			if (userName != null)
				sqlParams.add(userName);

			// USER_NAME = ? is always present. A null userName compares with NULL and matches no
			// row, which gives an empty list.
			sql += "USER_NAME = ? and CLUSTER_NAME = ?";
			if (jobId != null && jobId.length() > 0)
				sql += " and JOB_ID = ?";
			if (jobName != null && jobName.length() > 0)
				sql += " and JOB_NAME = ?";

			pStmt = conn
					.prepareStatement(sql + " order by JOB_ID desc, JOB_ARRAY_INDEX, CREATE_TIME_GMT desc");
			pStmt.setString(1, userName);
			pStmt.setString(2, clusterName);
			// Binding starts at 3, after user and cluster. The job id takes 3, and the name takes
			// 3 or 4 depending on whether the id filter was added. For example, jobId "" with
			// jobName "x" binds the name at 3.
			int index = 3;
			if (jobId != null && jobId.length() > 0)
				pStmt.setString(index++, jobId);
			if (jobName != null && jobName.length() > 0)
				pStmt.setString(index, jobName);

			result = pStmt.executeQuery();
			JobDataBean jobData = null;
			while (result.next()) {
				jobData = new JobDataBean(result);
				list.add(jobData);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return list;
	}

	/**
	 * Queries the live and finished tables together. Each row overwrites path, so the last row's
	 * PATH is returned, or null when no row exists.
	 */
	public String getPathByID(int jobID, String clusterName) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get job path by jobId." + "\nclusterName:"
					+ clusterName + "\njobID" + jobID);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		String path = null;
		try {
			conn = dataSource.getConnection();
			pStmt = conn
					.prepareStatement("select PATH from LSF_LIVE_JOB where JOB_ID = ? and CLUSTER_NAME = ? union all select PATH from LSF_FINISH_JOB where JOB_ID = ? and CLUSTER_NAME = ?");
			pStmt.setInt(1, jobID);
			pStmt.setString(2, clusterName);
			pStmt.setInt(3, jobID);
			pStmt.setString(4, clusterName);
			result = pStmt.executeQuery();

			while (result.next()) {
				path = result.getString("PATH");
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return path;
	}

	/**
	 * The bean is created up front, so a missing job yields an empty bean rather than null.
	 */
	public VNCSessionBean getVNCSessionBeanByID(int jobID, String clusterName)
			throws Exception {

		if (logger.isDebugEnabled())
			logger.debug("Get job vnc session by jobId." + "\nclusterName:"
					+ clusterName + "\njobID" + jobID);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		VNCSessionBean vsb = new VNCSessionBean();
		try {
			conn = dataSource.getConnection();
			pStmt = conn
					.prepareStatement("select PATH, GRAPHIC_SESSION_ID, GRAPHIC_HOST from LSF_LIVE_JOB where JOB_ID = ? and CLUSTER_NAME = ? union all select PATH, GRAPHIC_SESSION_ID, GRAPHIC_HOST from LSF_FINISH_JOB where JOB_ID = ? and CLUSTER_NAME = ?");
			pStmt.setInt(1, jobID);
			pStmt.setString(2, clusterName);
			pStmt.setInt(3, jobID);
			pStmt.setString(4, clusterName);
			result = pStmt.executeQuery();

			// Only the first row of the union is read, even when the job has several rows.
			if (result.next()) {
				vsb.setJobDataPath(result.getString("PATH"));
				vsb.setVncID(result.getLong("GRAPHIC_SESSION_ID"));
				vsb.setVncHost(result.getString("GRAPHIC_HOST"));
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return vsb;
	}

	/**
	 * Returns the owner from the last matching row, or null when no row exists.
	 */
	public String getSubmitUserByID(int jobID, String clusterName)
			throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get submit user by jobID." + "\nclusterName:"
					+ clusterName + "\njobID" + jobID);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		String path = null;
		try {
			conn = dataSource.getConnection();
			pStmt = conn
					.prepareStatement("select USER_NAME from JOB_DATA where JOB_ID = ? and CLUSTER_NAME = ?");
			pStmt.setInt(1, jobID);
			pStmt.setString(2, clusterName);
			result = pStmt.executeQuery();

			while (result.next()) {
				path = result.getString("USER_NAME");
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return path;
	}

	/**
	 * Counts live jobs per graphic session and user. It skips session 0 and the terminal statuses
	 * DONE, EXIT, PERR and the DONE+ variants.
	 */
	public HashMap<String, Integer> getActiveJobsNumbyID(String clusterName)
			throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get active jobs by clusterName." + "\nclusterName:"
					+ clusterName);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		HashMap<String, Integer> ActiveJobsMap = new HashMap<String, Integer>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn
					.prepareStatement("select GRAPHIC_SESSION_ID, USER_NAME, count(*) as ACTIVE_JOBS "
							+ "from LSF_LIVE_JOB "
							+ "where CLUSTER_NAME = ? and GRAPHIC_SESSION_ID != 0 "
							+ "and not (JOB_STATUS = 'DONE' or JOB_STATUS = 'EXIT' "
							+ "or JOB_STATUS = 'DONE+PDONE' or JOB_STATUS = 'DONE+WAIT' "
							+ "or JOB_STATUS = 'DONE+PERR' or JOB_STATUS = 'PERR') "
							+ "group by GRAPHIC_SESSION_ID, USER_NAME");
			pStmt.setString(1, clusterName);
			result = pStmt.executeQuery();
			while (result.next()) {
				int vncID = result.getInt("GRAPHIC_SESSION_ID");
				String userName = result.getString("USER_NAME");
				int activeJobs = result.getInt("ACTIVE_JOBS");
				// The key is "sessionId:user", so session 12 with user "u1" gives "12:u1" mapped
				// to its count.
				String key = String.valueOf(vncID) + ":" + userName;
				ActiveJobsMap.put(key, activeJobs);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return ActiveJobsMap;
	}

	/**
	 * Counts, per session and user, both the terminal live rows and every finished-table row whose
	 * session is not 0. UNION ALL keeps duplicates, so for example 2 terminal live rows plus 3
	 * finished rows under "12:u1" give 5.
	 */
	public HashMap<String, Integer> getFinishedJobsNumbyID(String clusterName)
			throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get finished jobs by clusterName." + "\nclusterName:"
					+ clusterName);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		HashMap<String, Integer> ActiveJobsMap = new HashMap<String, Integer>();
		try {
			conn = dataSource.getConnection();

			pStmt = conn
					.prepareStatement("select GRAPHIC_SESSION_ID, USER_NAME, count(*) as FINISHED_JOBS from "
							+ "(select GRAPHIC_SESSION_ID, USER_NAME from LSF_LIVE_JOB "
							+ "where CLUSTER_NAME = ? and GRAPHIC_SESSION_ID != 0 "
							+ "and (JOB_STATUS = 'DONE' or JOB_STATUS = 'EXIT' "
							+ "or JOB_STATUS = 'DONE+PDONE' or JOB_STATUS = 'DONE+WAIT' "
							+ "or JOB_STATUS = 'DONE+PERR' or JOB_STATUS = 'PERR') "
							+ "union all select GRAPHIC_SESSION_ID, USER_NAME from LSF_FINISH_JOB "
							+ "where CLUSTER_NAME = ? and GRAPHIC_SESSION_ID != 0 ) "
							+ "as a group by GRAPHIC_SESSION_ID, USER_NAME");
			pStmt.setString(1, clusterName);
			pStmt.setString(2, clusterName);
			result = pStmt.executeQuery();

			while (result.next()) {
				int vncID = result.getInt("GRAPHIC_SESSION_ID");
				String userName = result.getString("USER_NAME");
				int activeJobs = result.getInt("FINISHED_JOBS");
				String key = String.valueOf(vncID) + ":" + userName;
				ActiveJobsMap.put(key, activeJobs);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}

		return ActiveJobsMap;
	}

	/**
	 * Purges finished jobs older than the configured retention. It deletes their data directories,
	 * then removes old rows from the finished job and finished host tables. It runs only on the
	 * master host, and any other host returns at once. Errors in the select or the directory loop
	 * are logged and rethrown.
	 */
	public static void deleteExpiredJob(String clusterName) throws Exception {
		// only master host can trigger the data purge
		boolean isMaster = ClusterHelper.isMasterHost();
		if (!isMaster)
			return;

		int jobID = 0;
		String dataPath;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Defaults are 14 days of retention and a cutoff hour of 3, used unless valid
		// configuration replaces them.
		int liveTime = 14;
		int purgeTime = 3;
		try {
			String temp = GuiHelper.getInstance().getConfigValue(FINISH_JOB_TIME_TO_LIVE);
			// The retention must parse to at least 1. Otherwise 14 is used.
			if (temp != null && !"".equals(temp.trim())
					&& Integer.valueOf(temp.trim()).intValue() >= 1)
				liveTime = Integer.valueOf(temp.trim());
			else
				liveTime = 14;


			temp = GuiHelper.getInstance().getConfigValue(AUTO_PURGE_TIME);
			// The hour must parse to a value from 0 to 23. Otherwise 3 is used.
			if (temp != null && !"".equals(temp.trim())
					&& Integer.valueOf(temp.trim()).intValue() >= 0
					&& Integer.valueOf(temp.trim()).intValue() <= 23)
				purgeTime = Integer.valueOf(temp.trim());
			else
				purgeTime = 3;
		} catch (Exception e) {
			// A non-numeric value makes Integer.valueOf throw. Both settings then revert to their
			// defaults, even if the other one had parsed.
			logger.error(e);
			liveTime = 14;
			purgeTime = 3;
		}

		try {
			// The cutoff is today minus liveTime days, with the clock set to purgeTime:00:00.000
			// local time. With the defaults it is 03:00:00.000 fourteen days before today,
			// whatever the current hour.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -liveTime);
			cal.set(Calendar.HOUR_OF_DAY, purgeTime);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			Timestamp deleteJobTime = new Timestamp(cal.getTimeInMillis());

			logger.info("Purge start time: " + new Date().toString()
					+ ", purge the job before: " + deleteJobTime.toString());

			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			// Looks up the database name here if the constructor did not store one.
			if (dbName == null)
				dbName = WebServiceUtil.getDBName();

			// Selects finished rows that ended before the cutoff, are flagged removable, have a
			// positive DURATION, and whose age in days exceeds DURATION/86400. DURATION counts
			// seconds here. For example, a job that ended 10 days ago with DURATION 604800 gives
			// 10 > 7, so it is selected.
			String groupSql = "select JOB_ID, USER_NAME, CWD, EXECCWD, EXEC_HOSTSTR, PATH from LSF_FINISH_JOB where  END_TIME < ? and PATH_REMOVABLE = 1 and DURATION > 0 and (DATEDIFF(NOW(),END_TIME) > DURATION/86400) ";
			if (dbName.equalsIgnoreCase("mysql") || dbName.equalsIgnoreCase("mariadb")) {
				// For MySQL or MariaDB the query groups by user, job id and path, so each
				// combination reaches the disk cleanup only once.
				groupSql = "select JOB_ID, USER_NAME, CWD, EXECCWD, EXEC_HOSTSTR, PATH from LSF_FINISH_JOB where  END_TIME < ? and PATH_REMOVABLE = 1 and DURATION > 0 and (DATEDIFF(NOW(),END_TIME) > DURATION/86400) group by USER_NAME,JOB_ID,PATH ";
			} 
			

			if (logger.isDebugEnabled())
				logger.debug("Group sql : " + groupSql);

			pstmt = conn.prepareStatement(groupSql);
			pstmt.setTimestamp(1, deleteJobTime);

			rs = pstmt.executeQuery();

			String userName = null;
			JobDataBean job = null;
			while (rs.next()) {
				// Only the fields needed to find the job's files on disk are filled in before the
				// bean goes to AppHelper.
				job = new JobDataBean();
				jobID = rs.getInt("JOB_ID");
				job.setJobID(jobID);
				// Column labels go through DBHelper.convertColumnName, except JOB_ID and the
				// second USER_NAME read, which use the plain label.
				dataPath = rs.getString(DBHelper.getInstance().convertColumnName("PATH"));
				job.setPath(dataPath);
				job.setUserName(rs.getString(DBHelper.getInstance().convertColumnName("USER_NAME")));
				job.setCwd(rs.getString(DBHelper.getInstance().convertColumnName("CWD")));
				job.setExecCwd(rs.getString(DBHelper.getInstance().convertColumnName("EXECCWD")));
				job.setExecHosts(rs.getString(DBHelper.getInstance().convertColumnName("EXEC_HOSTSTR")));
				userName = rs.getString("USER_NAME");
				// If one job's files cannot be removed, a warning is logged and the loop moves on
				// to the next row.
				try {
					AppHelper.removeJobDatainDisk(job, userName);
				} catch (Exception e) {
					logger.warn("Failed to delete Job data [job_id = " + job.getJobID() + "]");
				}
			}
			
			// Rows are removed by partition for MySQL or MariaDB, and by plain DELETE otherwise.
			// Both helpers catch their own errors, so the finish-time log is still reached.
			if (dbName.equalsIgnoreCase("mysql") || dbName.equalsIgnoreCase("mariadb")) {
				removeMysqlFinishDataByEndTime("LSF_FINISH_JOB", deleteJobTime);
				removeMysqlFinishDataByEndTime("LSF_FINISH_JOB_HOST", deleteJobTime);
			} else {
				removeFinishDataByEndTime("LSF_FINISH_JOB", deleteJobTime);
				removeFinishDataByEndTime("LSF_FINISH_JOB_HOST", deleteJobTime);
			}
			logger.info("Purge finish time: " + new Date().toString());
		} catch (Exception e) {
			logger.error("Fail to purge finish job.", e);
			throw e;
		} finally {
			// Closes only the select's resources. The helpers used their own connections.
			freeResource(conn, pstmt, rs);
		}
	}

	/**
	 * Rebuild table partition before purging the data
	 * @param tableName
	 * @param deleteJobTime
	 */
	private static void removeMysqlFinishDataByEndTime(String tableName,Timestamp deleteJobTime) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		try {
			// Yesterday's partition is named "p" followed by yyyyMMdd. Its upper bound pairs
			// yesterday's date with the cutoff's clock time, so a cutoff at 03:00:00 gives
			// "<yesterday's date> 03:00:00".
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -1);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
			String partName = "p" + dateFormat.format(cal.getTime());
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String partTime = dateFormat.format(cal.getTime()) + " " + timeFormat.format(deleteJobTime);
			
			conn = dataSource.getConnection();
			// choose target partitions
			pstmt = conn
					.prepareStatement("select PARTITION_NAME from INFORMATION_SCHEMA.PARTITIONS where "
							+ "TABLE_SCHEMA in (select database()) and TABLE_NAME=? "
							+ "and (PARTITION_NAME='pmaxvalue' or PARTITION_NAME=? or PARTITION_DESCRIPTION<=?) ");
			pstmt.setString(1, tableName);
			pstmt.setString(2, partName);
			// The cutoff is bound as epoch seconds in text form, so 86,400,000 ms becomes "86400".
			// Partitions whose description is at most that value are matched.
			pstmt.setString(3, (deleteJobTime.getTime() / 1000) + "");
			result = pstmt.executeQuery();
			boolean hasPart = false;
			boolean isExists = false;
			List<String> partList = new ArrayList<String>();
			String name;
			while (result.next()) {
				name = result.getString("PARTITION_NAME");
				// pmaxvalue and yesterday's partition are only noted and never dropped. Every
				// other matched partition goes into the drop list.
				if ("pmaxvalue".equalsIgnoreCase(name)) {
					hasPart = true;
					continue;
				}
				if (partName.equalsIgnoreCase(name)) {
					isExists = true;
					continue;
				}
				partList.add(name);
			}
			// Partition maintenance happens only when pmaxvalue exists. Otherwise rows are deleted
			// through removeFinishDataByEndTime.
			if (hasPart) {
				for (int i = 0; i < partList.size(); i++) {
					// remove partitions
					StringBuffer dropSql = new StringBuffer("alter table ").append(tableName);
					dropSql.append(" drop partition ").append(partList.get(i));
					pstmt = conn.prepareStatement(SafeCodeHelper.encodeSQL(dropSql.toString()));
					if (logger.isDebugEnabled())
						logger.debug("SQL for drop partition: " + dropSql.toString());
					pstmt.executeUpdate();
				}
				// create the partition for yesterday's date if it does not exist yet
				if (!isExists) {
					// Splits pmaxvalue into yesterday's partition, bounded by
					// UNIX_TIMESTAMP(partTime), and a fresh pmaxvalue. Later rows therefore still
					// have a catch-all partition to go to.
					StringBuffer addSql = new StringBuffer("alter table ").append(tableName);
					addSql.append(" reorganize partition pmaxvalue into (partition ").append(partName);
					addSql.append(" values less than (UNIX_TIMESTAMP(?)), partition pmaxvalue values less than (MAXVALUE))");
					pstmt = conn.prepareStatement(addSql.toString());
					pstmt.setString(1, partTime);
					if (logger.isDebugEnabled())
						logger.debug("SQL for add partition: " + addSql.toString());
					pstmt.executeUpdate();
				}
			} else {
				removeFinishDataByEndTime(tableName, deleteJobTime);
			}
		} catch (Exception e) {
			// Any error is logged and dropped, and deleteExpiredJob goes on with the next table.
			logger.error(e);
		} finally {
			// Closes the statement last assigned to pstmt, together with the query's result set
			// and the connection.
			dBClose(conn, pstmt, result);
		}
	}

	/**
	 * Deletes rows of the named table that ended before the cutoff and whose days since END_TIME
	 * are at most DURATION/86400. The table name is built into the SQL, and the callers in this
	 * class pass only fixed table names. Errors are logged, not thrown.
	 */
	private static void removeFinishDataByEndTime(String tableName,
			Timestamp deleteJobTime) {
		Connection conn = null;
		PreparedStatement pStmt = null;

		try {
			String removeSql = new StringBuilder(" DELETE FROM ").append(tableName)
					.append(" WHERE END_TIME < ? and (DATEDIFF(NOW(),END_TIME) <= DURATION/86400 ) ").toString();
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			if (logger.isDebugEnabled())
				logger.debug("SQL for remove finish job by end time: " + removeSql);
			pStmt = conn.prepareStatement(removeSql);
			pStmt.setTimestamp(1, deleteJobTime);
			pStmt.executeUpdate();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		} finally {
			dBClose(conn, pStmt, null);
		}
	}

	/**
	 * Closes the result set, the statement and the connection, in that order, inside one try
	 * block. If one close throws, the later ones are skipped and the exception is dropped.
	 */
	public static void dBClose(Connection conn, PreparedStatement pStmt,
			ResultSet result) {
		try {
			if (result != null) {
				result.close();
			}
			if (pStmt != null) {
				pStmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Returns the ids of live rows on this path that have no END_TIME, joined by commas, as in
	 * "101,102". The result is an empty string when there are none or when the query fails.
	 */
	public String getActiveJobIdByPath(String clusterName, String dataPath) {

		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		String jobIds = "";

		try {

			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			pStmt = conn
					.prepareStatement("select END_TIME, JOB_ID from LSF_LIVE_JOB where CLUSTER_NAME = ? and PATH = ?");
			pStmt.setString(1, clusterName);
			pStmt.setString(2, dataPath);
			rs = pStmt.executeQuery();

			// Filters on END_TIME in Java rather than in SQL. Rows with an end time are read but
			// skipped.
			while (rs.next()) {
				if (rs.getTimestamp("END_TIME") == null) {
					if ("".equals(jobIds)) {
						jobIds = rs.getString("JOB_ID");
					} else {
						jobIds += "," + rs.getString("JOB_ID");
					}
				}
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		} finally {
			freeResource(conn, pStmt, rs);
		}
		return jobIds;
	}

	/**
	 * Deletes a file or a directory tree depth first. A null or missing file does nothing. Each
	 * failed delete is logged, not thrown, and the walk goes on.
	 */
	public static void deleteFile(File file){
		if(file == null)
			return;
		if(file.exists()){
			if(file.isFile()){
				if(!file.delete())
					logger.error("Failed to delete file: " + file.getAbsolutePath());
			}else if(file.isDirectory()){
				File files[] = file.listFiles();
				// listFiles returns null on an I/O error, and that case is handled like an empty
				// directory.
				if(files == null || files.length == 0){
					if(!file.delete())
						logger.error("Failed to delete empty directory: " + file.getAbsolutePath());
					return;
				}
				for(int i=0;i<files.length;i++){
					deleteFile(files[i]);
				}
				// The parent is removed after its children. It stays if any child could not be
				// deleted.
				if(!file.delete())
					logger.error("Failed to delete directory: " + file.getAbsolutePath());
			}
		}
	}
	
	/**
	 * Counts rows per status for the user across all clusters. A null or empty status counts under
	 * PEND. Any status containing the DONE name is folded into DONE and summed, so 4 "DONE" plus 2
	 * "DONE+PDONE" give DONE=6. Other statuses are stored as read.
	 */
	public HashMap<String, Integer> getUserJobInfoSummary( String userName )
			throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get job information summary by userName." + "\nuserName:" + userName );
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		String jobStatusPend = JobStatus.PEND.getName();
		String jobStatusDone = JobStatus.DONE.getName();
		HashMap<String, Integer> jobInfoSummary = new HashMap<String, Integer>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement("SELECT JOB_STATUS_STR, COUNT(*) AS NUM_OF_JOBS FROM JOB_DATA WHERE USER_NAME = ? GROUP BY JOB_STATUS_STR");
			pStmt.setString(1, userName);
			result = pStmt.executeQuery();
			while (result.next()) {
				int numOfJobs = result.getInt("NUM_OF_JOBS");
				String jobStatus = result.getString("JOB_STATUS_STR");
				if( jobStatus == null || jobStatus.equals("") )
					jobStatus = jobStatusPend;
				else if ( jobStatus.contains( jobStatusDone )){
					jobStatus = jobStatusDone;
					if( jobInfoSummary.get( jobStatus ) != null )
						numOfJobs = numOfJobs + jobInfoSummary.get( jobStatus ).intValue();
				}
				jobInfoSummary.put( jobStatus, numOfJobs );
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return jobInfoSummary;
	}

	/**
	 * Sets the session id and host on every live row with this path, in any cluster. Failures are
	 * rethrown.
	 */
	public void updateGraphicInfo(String path, String host, long sid)
			throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Update graphic information." + "\nath:" + path
					+ "\nhost:" + host + "\nsid:" + sid);
		Connection conn = null;
		PreparedStatement pStmt = null;
		try {
			conn = dataSource.getConnection();
			pStmt = conn
					.prepareStatement("update LSF_LIVE_JOB set GRAPHIC_SESSION_ID=?, GRAPHIC_HOST=? where PATH=?");
			pStmt.setLong(1, sid);
			pStmt.setString(2, host);
			pStmt.setString(3, path);
			pStmt.executeUpdate();

		} catch (Exception e) {
			logger.error(e.getMessage());
			throw e;
		} finally {
			freeResource(conn, pStmt, null);
		}
	}

	/**
	 * Lists the paths of rows whose session id is -1. A null userName returns them for every user
	 * in the cluster.
	 */
	public List<String> getVNCUpdateListByUser(String userName,
			String clusterName) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get updated VNC list by userName" + "\nuserName:"
					+ userName + "\nclusterName:" + clusterName);

		List<String> pathList = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		try {
			conn = dataSource.getConnection();
			if (userName == null) {
				pStmt = conn
						.prepareStatement(
								"SELECT PATH FROM JOB_DATA where GRAPHIC_SESSION_ID = -1 and CLUSTER_NAME = ?");
				pStmt.setString(1, clusterName);
			} else {
				pStmt = conn
						.prepareStatement(
								"SELECT PATH FROM JOB_DATA where GRAPHIC_SESSION_ID = -1 and CLUSTER_NAME = ? and USER_NAME = ? ");
				pStmt.setString(1, clusterName);
				pStmt.setString(2, userName);
			}
			result = pStmt.executeQuery();
			String path = null;
			while (result.next()) {
				path = result.getString("PATH");
				pathList.add(path);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);

		}
		return pathList;
	}

	/**
	 * Builds one VNCSessionBean per row that has a graphic host and a RUN, USUSP or SSUSP status.
	 */
	@Deprecated
	public List<VNCSessionBean> getVNCpreUserSessionList(String userName,
			String clusterName) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get per user VNC list by userName and clustername"
					+ "\nuserName:" + userName + "\nclusterName:" + clusterName);
		List<VNCSessionBean> vncList = new ArrayList<VNCSessionBean>();
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		try {
			conn = dataSource.getConnection();
			pStmt = conn
					.prepareStatement("SELECT * FROM JOB_DATA WHERE GRAPHIC_HOST is not null and CLUSTER_NAME = ? and USER_NAME = ?and (JOB_STATUS_STR = 'RUN' or JOB_STATUS_STR = 'USUSP' or JOB_STATUS_STR = 'SSUSP')");
			pStmt.setString(1, clusterName);
			pStmt.setString(2, userName);
			result = pStmt.executeQuery();
			VNCSessionBean vncSession = null;
			while (result.next()) {
				vncSession = new VNCSessionBean(result);
				vncList.add(vncSession);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);

		}
		return vncList;
	}
	
	/**
	 * Collects the ids of running or suspended jobs with a session id of 0 or more. The set drops
	 * the repeats that array elements sharing an id would add.
	 */
	public HashSet<Long> getJobGraphicInfo( String clusterName ) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get job graphic information by userName and clustername. " + "\nclusterName:" + clusterName);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		HashSet<Long> list = new HashSet<Long>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement("SELECT JOB_ID FROM JOB_DATA WHERE GRAPHIC_SESSION_ID >= 0 and CLUSTER_NAME = ?and (JOB_STATUS_STR = 'RUN' or JOB_STATUS_STR = 'USUSP' or JOB_STATUS_STR = 'SSUSP')");
			pStmt.setString(1, clusterName);
			result = pStmt.executeQuery();
			Long jobID = null;
			while (result.next()) {
				jobID = result.getLong("JOB_ID");
				list.add(jobID);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return list;
	}
	
	/**
	 * Maps job id to application name. Rows that share an id keep the last name read.
	 */
	public HashMap<Long, String> getJobAppNameInfo( String clusterName ) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get job application information by clusterName. " + "\nclusterName:" + clusterName);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		HashMap<Long, String> list = new HashMap<Long, String>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement("SELECT JOB_ID, APPLICATION_NAME FROM JOB_DATA WHERE CLUSTER_NAME = ?");
			pStmt.setString(1, clusterName);
			result = pStmt.executeQuery();
			Long jobID = null;
			String appName = null;
			while (result.next()) {
				jobID = result.getLong("JOB_ID");
				appName = result.getString("APPLICATION_NAME");
				list.put(jobID, appName);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return list;
	}
	
	/**
	 * Marks a job as an active graphic job when its session id is 0 or more and it is RUN, USUSP
	 * or SSUSP, and as a graphic job when the id is -1 or more. So 5 with RUN sets both, -1 sets
	 * graphic only, and -2 sets neither. getInt returns 0 for SQL NULL, so a NULL session counts
	 * as graphic. The last row per id wins.
	 */
	public HashMap<Long, JobAttriCheckBean> getJobAppNameGraphicInfo( String clusterName ) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get job application graphic information by clusterName. " + "\nclusterName:" + clusterName);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		HashMap<Long, JobAttriCheckBean> list = new HashMap<Long, JobAttriCheckBean>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement("SELECT JOB_ID, APPLICATION_NAME, GRAPHIC_SESSION_ID, JOB_STATUS_STR FROM JOB_DATA WHERE CLUSTER_NAME = ?");
			pStmt.setString(1, clusterName);
			result = pStmt.executeQuery();
			Long jobID = null;
			String appName = null;
			// The initial value -2 is overwritten by every row before it is used.
			int graphicJobValue = -2;
			String status=null;
			JobAttriCheckBean job = null;
			while (result.next()) {
				job = new JobAttriCheckBean();
				jobID = result.getLong("JOB_ID");
				appName = result.getString("APPLICATION_NAME");
				graphicJobValue = result.getInt("GRAPHIC_SESSION_ID");
				status = result.getString("JOB_STATUS_STR");
				job.setJobId(jobID);
				job.setApplication(appName);
				if(graphicJobValue >= 0 && ("RUN".equals(status)|| "USUSP".equals(status) || "SSUSP".equals(status)))
					job.setActiveGraphicJob(true);
				if(graphicJobValue >= -1)
					job.setGraphicJob(true);
				list.put(jobID, job);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return list;
	}


	/**
	 * Returns the last matching row's application name, or null when there is none.
	 */
	public String getJobAppName( String clusterName, int jobID ) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get job application information by clusterName and jobID. " + "\nclusterName:" + clusterName + "\njobID:" + jobID);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		String appName = null;
		try {
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement("SELECT APPLICATION_NAME FROM JOB_DATA WHERE CLUSTER_NAME = ? and JOB_ID = ?");
			pStmt.setString(1, clusterName);
			pStmt.setInt(2, jobID);
			result = pStmt.executeQuery();
			while (result.next()) {
				appName = result.getString("APPLICATION_NAME");
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return appName;
	}

	/**
	 * Get job group data path from DB by clusterName and job name
	 * @param clusterName
	 * @param jobName
	 */
	public List<JobGroupDataBean> getJobGroupDataPath( String clusterName, String jobName, String userName, ServletContext servletContext)
	{
		// Lists the distinct data directories of a job group's jobs that userName may view. They
		// are read from the live and finished group views in descending job id order. Each path
		// appears once, and its control flag becomes true if any viewable row for it also grants
		// control. On error the entries gathered so far are returned.
		if (logger.isDebugEnabled())
			logger.debug("Get job group data path from DB by clusterName and job name. \n" + "clusterName:" + clusterName + "\njobIds:" + jobName);
		
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		
		List<JobGroupDataBean> groupDataList = new ArrayList<JobGroupDataBean>();
		List<String> dataPathList = new ArrayList<String>();
		try
		{
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement(" SELECT a.PATH, a.USER_NAME, a.JOB_ID FROM (SELECT PATH, USER_NAME, JOB_ID FROM LSF_LIVE_GROUP_VIEW WHERE GROUP_NAME = ? and CLUSTER_NAME = ? " +
										  "UNION ALL SELECT PATH, USER_NAME, JOB_ID FROM LSF_FINISH_GROUP_VIEW WHERE GROUP_NAME = ? and CLUSTER_NAME = ?) a order by a.JOB_ID desc");
			
			pStmt.setString(1, jobName);
			pStmt.setString(2, clusterName);
			pStmt.setString(3, jobName);
			pStmt.setString(4, clusterName);
			
			result = pStmt.executeQuery();
			String path = null;
			String user = null;
			JobGroupDataBean jobgroupdata = null;
			boolean hasControl = false;
			boolean hasView = false;
			while(result.next())
			{
				path = result.getString(1);
				user = result.getString(2);
				
				// Rows missing either a path or an owner are skipped.
				if(null == path || null == user)
					continue;
				
				// One trailing separator is removed so that "/d/g1/" and "/d/g1" count as the same
				// path.
				if(path.endsWith(File.separator))
					path = path.substring(0, path.length()-1);
				
				// Both permissions depend on the requesting user and the job's owner, checked
				// against the servlet context.
				hasControl = AppHelper.getControlPermission(userName, user,null,servletContext);
				hasView = AppHelper.getViewJobDetailPermission(userName, user, null,servletContext);
				// For a path already listed, any further row the user may view and control turns
				// control permission on for that entry.
				if(dataPathList.contains(path))
				{
					if(!hasView || !hasControl)
						continue;
					
					for(JobGroupDataBean jgd : groupDataList)
					{
						if(jgd.getDataPath().equals(path))
						{
							jgd.setHasControlPermission(true);
							break;
						}
					}
				}
				else
				{
					// A row the user may not view adds nothing. A path first seen in such a row is
					// added by the next viewable row that has the same path.
					if(hasView)
					{
						jobgroupdata = new JobGroupDataBean();
						jobgroupdata.setDataPath(path);
						jobgroupdata.setHasControlPermission(hasControl);
						groupDataList.add(jobgroupdata);
						dataPathList.add(path);
					}
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Failed to get the job group data path. Return " + e.getMessage());
			return groupDataList;
		}
		finally
		{
			freeResource(conn, pStmt, result);
		}
		
		return groupDataList;
	}
	
	/**
	 * Get job group data path from DB by clusterName and job name
	 * @param clusterName
	 * @param jobName
	 */
	public List<JobGroupDataBean> getJobGroupDataPath( String clusterName, String jobName, String userName, WSJobsACLUtil wsJobsACL)
	{
		// Same listing as the servlet-context overload, but permissions come from wsJobsACL, using
		// the owner and the application. Each entry keeps the job id of its first viewable row,
		// which is the highest id because of the descending order.
		if (logger.isDebugEnabled())
			logger.debug("Get job group data path from DB by clusterName and job name. \n" + "clusterName:" + clusterName + "\njobIds:" + jobName);
		
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		
		List<JobGroupDataBean> groupDataList = new ArrayList<JobGroupDataBean>();
		List<String> dataPathList = new ArrayList<String>();
		try
		{
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement(" SELECT a.PATH, a.USER_NAME, a.APPLICATION_NAME, a.JOB_ID FROM (SELECT PATH, USER_NAME, APPLICATION_NAME, JOB_ID FROM LSF_LIVE_GROUP_VIEW WHERE GROUP_NAME = ? and CLUSTER_NAME = ? " +
										  "UNION ALL SELECT PATH, USER_NAME, APPLICATION_NAME, JOB_ID FROM LSF_FINISH_GROUP_VIEW WHERE GROUP_NAME = ? and CLUSTER_NAME = ?) a order by a.JOB_ID desc");
			
			pStmt.setString(1, jobName);
			pStmt.setString(2, clusterName);
			pStmt.setString(3, jobName);
			pStmt.setString(4, clusterName);
			
			result = pStmt.executeQuery();
			String path = null;
			String user = null;
			String application = null;
			String jobId = null;
			JobGroupDataBean jobgroupdata = null;
			boolean hasControl = false;
			boolean hasView = false;
			while(result.next())
			{
				path = result.getString(1);
				user = result.getString(2);
				application = result.getString(3);
				// The job id is read as a string and stored as-is on the entry.
				jobId = result.getString(4);
				
				if(null == path || null == user)
					continue;
				
				if(path.endsWith(File.separator))
					path = path.substring(0, path.length()-1);
				
				hasControl = wsJobsACL.getJobsControlPermission(user, application);
				hasView = wsJobsACL.getJobDetailsViewPermission(user, application);
				// For a repeated path, only the control flag can change. The job id recorded first
				// is kept.
				if(dataPathList.contains(path))
				{
					if(!hasView || !hasControl)
						continue;
					
					for(JobGroupDataBean jgd : groupDataList)
					{
						if(jgd.getDataPath().equals(path))
						{
							jgd.setHasControlPermission(true);
							break;
						}
					}
				}
				else
				{
					if(hasView)
					{
						jobgroupdata = new JobGroupDataBean();
						jobgroupdata.setDataPath(path);
						jobgroupdata.setHasControlPermission(hasControl);
						jobgroupdata.setJobId(jobId);
						groupDataList.add(jobgroupdata);
						dataPathList.add(path);
					}
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Failed to get the job group data path. Return " + e.getMessage());
			return groupDataList;
		}
		finally
		{
			freeResource(conn, pStmt, result);
		}
		
		return groupDataList;
	}
	
	/**
	 * Reads the job's name, owner, directories, host string, path and removable flag from the live
	 * or finished table. The last row wins, and null is returned when no row exists. jobId must be
	 * numeric; otherwise the NumberFormatException is logged and rethrown.
	 */
	public JobDataBean getJobInfoById(String jobId, String indexId, String clusterName)
			throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get job information by clusterName and jobId. \n" + "clusterName:" + clusterName + "\njobId:" + jobId);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		JobDataBean jobData = null;
		try {
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement("SELECT a.JOB_NAME, a.USER_NAME, a.CWD, a.EXECCWD, a.EXEC_HOSTSTR, a.PATH, a.PATH_REMOVABLE " +
					"FROM LSF_LIVE_JOB a WHERE a.JOB_ID = ? and a.CLUSTER_NAME = ? " +
					"UNION ALL SELECT b.JOB_NAME, b.USER_NAME, b.CWD, b.EXECCWD, b.EXEC_HOSTSTR, b.PATH, b.PATH_REMOVABLE " +
					"FROM LSF_FINISH_JOB b WHERE b.JOB_ID = ? and b.CLUSTER_NAME = ?");
			pStmt.setInt(1, Integer.valueOf(jobId));
			pStmt.setString(2, clusterName);
			pStmt.setInt(3, Integer.valueOf(jobId));
			pStmt.setString(4, clusterName);
			result = pStmt.executeQuery();
			while (result.next()) {
				jobData = new JobDataBean();
				jobData.setJobID(Integer.valueOf(jobId));
				// Column labels go through DBHelper.convertColumnName, as in the purge query.
				jobData.setJobName(result.getString(DBHelper.getInstance().convertColumnName("JOB_NAME")));
				jobData.setUserName(result.getString(DBHelper.getInstance().convertColumnName("USER_NAME")));
				jobData.setCwd(result.getString(DBHelper.getInstance().convertColumnName("CWD")));
				jobData.setExecCwd(result.getString(DBHelper.getInstance().convertColumnName("EXECCWD")));
				jobData.setExecHosts(result.getString(DBHelper.getInstance().convertColumnName("EXEC_HOSTSTR")));
				jobData.setPath(result.getString(DBHelper.getInstance().convertColumnName("PATH")));
				jobData.setPathRemovable(result.getInt(DBHelper.getInstance().convertColumnName("PATH_REMOVABLE")));
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return jobData;
	}

	/**
	 * Maps one flow the same way as getJobFlowDatas, including the "-" and "-1" handling, but
	 * without the alias. The last row wins, and null is returned when none exists.
	 */
	public JobDataBean getJobFlowById(String flowId, String clusterName) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get job flow information by clusterName and flowId. \n" + "clusterName:" + clusterName + "\nflowId:" + flowId);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		JobDataBean data = null;
		try {
			DateFormat myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement("SELECT * FROM JobFlow_Data WHERE flow_ID = ? and cluster_Name = ?");
			pStmt.setString(1, flowId);
			pStmt.setString(2, clusterName);
			result = pStmt.executeQuery();
			while (result.next()) {
				data = new JobDataBean();
				
				data.setJobID(result.getInt("flow_ID"));
				data.setClusterName(result.getString("cluster_Name"));
				
				Date create = result.getTimestamp("create_Time");
				data.setCreateTimeStamp(create);
				data.setCreateTimeFormat(myDate.format(create));
				Date end = result.getTimestamp("end_Time");
				String duration = result.getString("duration");
				data.setDuration(duration);
				if (end == null) {
					data.setEndTimeFormat("-");
				} else {
					Calendar cal = Calendar.getInstance();
					cal.setTime(end);
					cal.setTimeZone(TimeZone.getTimeZone("GMT"));
					cal.set(Calendar.MILLISECOND, 0);
					data.setEndTimeFormat(myDate.format(cal.getTime()));
					if (!"-1".equals(duration)) {
						data.setDeleteTime(AppHelper
								.getDeleteTime(cal, Integer
										.valueOf(duration).intValue()
										* 24
										* 3600));
						data.setDeleteTimeFormat(myDate.format(cal.getTime()));
					} else {
						data.setDeleteTime(null);
						data.setDeleteTimeFormat("-");
					}

				}
				
				data.setExecCwd(result.getString("exec_Cmd"));
				data.setExecHosts(result.getString("exec_Host"));
				data.setJobName(result.getString("flow_Name"));
				data.setStatus(result.getString("flow_status"));
				data.setUserName(result.getString("user_Name"));
				data.setVncHost(result.getString("vnc_Host"));
				data.setVncID(result.getInt("vnc_ID"));
				data.setPath(result.getString("work_Dir"));
				data.setCwd(data.getPath());
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return data;
	}

	/**
	 * Builds one placeholder per id, so three ids give "?,?,?" and the cluster is bound at index
	 * 4. With an empty list there is still a single "?": it gets the joined ids text, which is
	 * empty, and the cluster goes to index 2 through Math.max(0, 1) + 1.
	 */
	public List<JobDataBean> getJobList(List<String> jobIds, String clusterName) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Get job list y clusterName and jobIds. \n" + "clusterName:" + clusterName + "\njobIds:" + jobIds);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		List<JobDataBean> jobDatas = new ArrayList<JobDataBean>();
		try {
			conn = dataSource.getConnection();
			StringBuffer marks = new StringBuffer("?");
			for( int i = 1 ; i < jobIds.size() ; i++ )
				marks.append(",?");
			pStmt = conn.prepareStatement("SELECT * FROM JOB_DATA WHERE JOB_ID in (" + marks.toString() + ") and CLUSTER_NAME = ?");
			StringBuffer ids = new StringBuffer("");
			Integer idSize = jobIds.size();
			
			// comma-separated list of the job ids
			for( int i = 0 ; i < idSize ; i++ ){
				String jobId = jobIds.get(i);
				if( i == (idSize - 1) )
					ids.append(jobId);
				else
					ids.append(jobId).append(",");
			}
			
			if( idSize == 0 )
				pStmt.setString(1, ids.toString());
			for( int i = 0 ; i < idSize ; i++ )
				pStmt.setString(i + 1, jobIds.get(i));
			pStmt.setString(Math.max(idSize, 1) + 1, clusterName);
			
			result = pStmt.executeQuery();
			JobDataBean jobData = null;
			while (result.next()) {
				jobData = new JobDataBean(result);
				jobDatas.add(jobData);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			freeResource(conn, pStmt, result);
		}
		return jobDatas;
	}

	/**
	 * get the execution host list of a job from the live table
	 * @param id
	 * @param index
	 * @return
	 */
	public String getLiveJobExecHostsStr(int id, int index){
		return getJobExecHostsStr("LSF_LIVE_JOB_HOST_RES", id, index);
	}
	
	/**
	 * get the execution host list of a job from the finish table
	 * @param id
	 * @param index
	 * @return
	 */
	public String getFinishJobExecHostsStr(int id, int index){
		return getJobExecHostsStr("LSF_FINISH_JOB_HOST", id, index);
	}
	
	/**
	 * Builds a space-separated host list for one job element, adding "n*" before hosts with more
	 * than one slot. Rows (hA,4) and (hB,1) give "4*hA hB". It returns null when table is null,
	 * when there are no rows, or when the query fails. The column names differ by table:
	 * exec_hostname and num_slots for live rows, host_name and slot_num for finished ones.
	 */
	private String getJobExecHostsStr(String table, int id, int index){
		if ( logger.isDebugEnabled())
			logger.debug("Get the job execution host, table = " + table + ", id=" + id + ", index=" + index);
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		String hostColumn = "exec_hostname";
		String numSlots = "num_slots";
		String execHostsStr = null;
		int num = 0;
		String host = null;
		if( null == table )
			return null;
		if ( table.equals( "LSF_FINISH_JOB_HOST" )){
			hostColumn = "host_name";
			numSlots = "slot_num";
		}
		try {
			conn = dataSource.getConnection();
			// id and index are ints and are written straight into the SQL text. The table name
			// comes from the two public wrappers.
			pStmt = prepareStatement(conn," SELECT " + hostColumn + ", " + numSlots + " from " + table + " where job_id = " + id + " and job_array_index = " + index  );
			result = pStmt.executeQuery();
			while ( result.next() ){
				host = result.getString(1);
				num = result.getInt(2);
				
				if( null == execHostsStr ){
					if ( num > 1 )
						execHostsStr = num + "*" + host;
					else
						execHostsStr = host;
				} else {
					if ( num > 1 )
						execHostsStr = execHostsStr + " " + num + "*" + host;
					else
						execHostsStr = execHostsStr + " " + host;
				}
			}
		} catch ( Exception ex){
			logger.error("Failed to get the execution hosts from "+table+". Return " + ex.getMessage());
		} finally {
			freeResource(conn, pStmt, result);
		}
		if(logger.isDebugEnabled())
			logger.debug("Job execution host string is " + execHostsStr );
		return execHostsStr;
	}
	
	private PreparedStatement prepareStatement(Connection conn, String sql) throws SQLException
	{
		return conn.prepareStatement(sql);
	}
	
	/**
	 * free a sql resource(connection,statement,resultSet) 
	 */
	private static void freeResource(Connection conn, Statement stat,ResultSet result) {
		// Each close has its own try block, so a failing close is logged and the rest still run.
		// The connection is closed last, which hands it back to the pool after its statement and
		// results.
		if (result != null) try {
			result.close();
			result=null;
		}catch (Exception th) {
			logger.error(th.getMessage());
		}
		if (stat != null) try {
			stat.close();
			stat=null;
		}catch (Exception th) {
			logger.error(th.getMessage());
		}
		if (conn != null) try {
			conn.close();
			conn=null;
		}catch (Exception th) {
			logger.error(th.getMessage());
		}
	}

}
