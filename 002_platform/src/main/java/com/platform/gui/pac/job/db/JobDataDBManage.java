/*
 * Stores and reads job, job-array, flow and notification records in the platform database through
 * one pooled BasicDataSource, which the private constructor obtains when getInstance first runs.
 * Write methods insert or update rows of LSF_LIVE_JOB, JobFlow_Data and FLOW_INSTANCES. Read
 * methods query JOB_DATA, the live and finish job tables and the group views, and turn rows into
 * beans, lists or maps. Each method borrows its own connection and returns it in a finally block
 * through freeResource or dBClose, so no connection is held between calls. Static methods read the
 * same static dataSource and dbName, so getInstance has to have run before any of them can reach
 * the database. The three deleteExpired methods act only on the master host: each turns the
 * configured retention days and purge hour into a cutoff, then either issues a DELETE or, on MySQL
 * or MariaDB tables with a pmaxvalue partition, drops old partitions and splits off one for the
 * previous day.
 */
package com.platform.gui.pac.job.db;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.db.util.DataSourceFactory;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobAttriCheckBean;
import com.platform.gui.pac.cluster.util.ClusterHelper;
import com.platform.gui.pac.job.api.DBResultResolver;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.JobGroupDataBean;
import com.platform.gui.pac.job.model.JobStatus;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WebServiceUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.vnc.model.JobVNCInfo;
import com.platform.gui.pac.vnc.model.VNCSessionBean;
import com.platform.gui.pac.workload.model.WorkloadType;

import jakarta.servlet.ServletContext;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public class JobDataDBManage {
   private static Logger logger = Logger.getLogger(JobDataDBManage.class);
   /**
    * Singleton instance, built on the first getInstance call and reused afterwards; its
    * constructor is the only place that assigns dataSource.
    */
   private static JobDataDBManage jobDataManage;
   /**
    * Connection pool shared by instance and static methods. It stays null until the constructor
    * runs, and also when the factory throws; in that case every later getConnection call fails
    * inside the calling method's try block.
    */
   private static BasicDataSource dataSource;

   /**
    * Configuration keys read by deleteExpiredJob: the purge hour (0 to 23) and the retention in
    * days (1 or more). The other two purge methods read the same keys as string literals, so
    * renaming a key means changing all three places.
    */
   private static final String AUTO_PURGE_TIME = "AutoPurgeTime";
   private static final String FINISH_JOB_TIME_TO_LIVE = "FINISH_JOB_TIME_TO_LIVE";
   /**
    * Database product name from WebServiceUtil, filled once by the constructor or lazily by the
    * purge methods. A case-insensitive match on mysql or mariadb selects the partition-based
    * purge; any other value takes the plain DELETE path.
    */
   private static String dbName = null;

   /**
    * Exposes the shared pool to other classes; it returns null if getInstance has not run yet or
    * if the factory failed.
    */
   public static BasicDataSource getDataSource() {
      return dataSource;
   }

   /**
    * Private, so callers go through getInstance. A failure from the factory or from the name
    * lookup is only logged, so the instance is still created, and later calls see only the fields
    * that were set before the exception.
    */
   private JobDataDBManage() {
      DataSourceFactory factory = new DataSourceFactory();

      try {
         dataSource = factory.getDefaultDataSource();

         if(null == dbName) {
        	 dbName = WebServiceUtil.getDBName();
         }
         
         // Logs the pool's maximum active connections and its validation query for diagnostics.
         // These calls come after the assignment, so a null pool throws here and ends in the
         // catch.
         logger.info(dataSource.getMaxActive());
         logger.info(dataSource.getValidationQuery());
      } catch (Exception e) {
         logger.error(e);
      }
   }

   /**
    * Lazy singleton. The method is synchronized, so two threads that make the first call together
    * still build only one instance and read the pool only once.
    */
   public static synchronized JobDataDBManage getInstance() {
      if (null == jobDataManage) {
         jobDataManage = new JobDataDBManage();
      }

      return jobDataManage;
   }

   /**
    * Writes one job into LSF_LIVE_JOB, keyed by job id, array index, cluster name and workload
    * type. A select first tests for the key. If a row exists, updateInsertJob refreshes its
    * settings columns and 0 is returned; otherwise all 36 columns are inserted and the row count,
    * normally 1, is returned. Any exception in either branch is caught and the method falls back
    * to updateInsertJob with the same arguments, so an insert that fails, for example because the
    * row appeared after the select, ends as an update. A null job leaves the detail columns NULL
    * on insert, but the update path reads job.getPathRemovable().
    */
   public int insertJob(int jobId, int jobArrayIndex, String jobName, String clusterName, String userName, long timeStamp, int Duration,
         String repositoryPath, int vncId, String appType, String path_alias, String groupName, String status, String workloadType, String jobNotification,
         Job job) throws DataSourceException, Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("Insert a job data. \n jobId:"
               + jobId + "\n" + "jobArrayIndex:" + jobArrayIndex + "\n" + "jobName" + jobName + "\n" + "cluseterName:" + clusterName + "\n"
               + "userName:" + userName + "\n" + "teimStamp:" + timeStamp + "\n" + "Duration:" + Duration + "\n" + "repositoryPath:"
               + repositoryPath + "\n" + "vncId:" + vncId + "\n"  + "appType:" + appType + "\n" + "status:" + status);
      }
      int re = 0;
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      // A null status is stored as PEND, while an empty string is kept as it is; insertJobArray,
      // by contrast, maps both null and empty to PEND.
      if (null == status) {
         status = "PEND";
      }
      try {
         conn = dataSource.getConnection();
         
         // Existence check on the full four-column key. SUBMIT_TIME is selected only so that
         // result.next() tells whether a row exists; its value is never read.
         String sqls = " select SUBMIT_TIME from LSF_LIVE_JOB WHERE JOB_ID = ? and JOB_ARRAY_INDEX = ? and CLUSTER_NAME = ? and WORKLOAD_TYPE=?";
		 pStmt = conn.prepareStatement(sqls);
		 pStmt.setInt(1, jobId);
		 pStmt.setInt(2, jobArrayIndex);
		 pStmt.setString(3, clusterName);
		 pStmt.setString(4, workloadType);
		 result = pStmt.executeQuery();
		 if (result.next()) {
			// For an existing row the result stays 0, because the update count from
			// updateInsertJob is not stored in re.
			updateInsertJob(jobId, jobArrayIndex, timeStamp, clusterName, Duration, repositoryPath, vncId, appType,
					path_alias, jobNotification, job, null, workloadType);
		} else {
			// The query statement is closed before the variable is reused for the insert, because
			// the finally block frees only the statement the variable holds last.
			if (pStmt != null) {
				pStmt.close();
			}
			// The 36 placeholders are bound by the running index i in exactly the column order
			// listed here. Adding or moving a column means changing both this list and the setter
			// sequence below.
			pStmt = conn
					.prepareStatement("INSERT INTO LSF_LIVE_JOB (JOB_ID, JOB_ARRAY_INDEX, JOB_NAME_FULL, JOB_NAME, CLUSTER_NAME, SUBMIT_TIME_GMT, USER_NAME, DURATION, PATH, JOB_STATUS, GRAPHIC_SESSION_ID, APPLICATION_NAME, PATH_ALIAS, WORKLOAD_TYPE, NOTIFICATION, CWD, QUEUE, JOB_GROUP, SUBMIT_TIME, START_TIME, END_TIME, EXEC_HOSTSTR, PRIORITY, FROM_HOST, COMMAND, IN_FILE, OUT_FILE, PROJECT_NAME, EXECCWD, ASKHOSTSTR, APPLICATION, DESCRIPTION, PGIDSTR, BPOST_MSG, PIDSTR, PATH_REMOVABLE)"
							+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			int i = 1;
			pStmt.setInt(i++, jobId);
			pStmt.setInt(i++, jobArrayIndex);
			// JOB_NAME_FULL receives the whole name before it is cut, and JOB_NAME receives at
			// most 128 characters. A 200-character name stores all 200 in the first column and
			// characters 0 to 127 in the second. A null jobName throws at the length check, and
			// the catch turns the call into an update.
			pStmt.setObject(i++, jobName);
			if (jobName.length() > 128)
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
			// CWD also receives the repository path, so PATH and CWD start out equal for a newly
			// inserted row.
			pStmt.setString(i++, repositoryPath);
			if (null != job) {
				pStmt.setString(i++, job.getQueue());
				pStmt.setString(i++, job.getJobGroup());
				// Each of the three times is converted from Date to a Timestamp with the same
				// millisecond value; a null time becomes SQL NULL rather than throwing.
				if (job.getSubmitTime() != null)
					pStmt.setTimestamp(i++, new Timestamp(job.getSubmitTime().getTime()));
				else
					pStmt.setTimestamp(i++, null);
				if (job.getStartTime() != null)
					pStmt.setTimestamp(i++, new Timestamp(job.getStartTime().getTime()));
				else
					pStmt.setTimestamp(i++, null);

				if (job.getEndTime() != null)
					pStmt.setTimestamp(i++, new Timestamp(job.getEndTime().getTime()));
				else
					pStmt.setTimestamp(i++, null);
				// Execution hosts are joined with single spaces and the trailing space is trimmed,
				// so {h1, h2} becomes "h1 h2". A null or empty array stores NULL.
				if (job.getExHosts() != null && job.getExHosts().length > 0) {
					StringBuffer exhoststr = new StringBuffer();
					for (String host : job.getExHosts()) {
						exhoststr.append(host).append(" ");
					}
					pStmt.setString(i++, exhoststr.toString().trim());
				} else
					pStmt.setString(i++, null);

				pStmt.setInt(i++, job.getPriority());
				pStmt.setString(i++, job.getFromHost());
				String cmd = job.getCommand();
				// The command is cut to its first 512 characters; a null command is stored as
				// NULL.
				if (cmd != null && cmd.length() > 512)
					cmd = cmd.substring(0, 512);
				pStmt.setString(i++, cmd);
				pStmt.setString(i++, job.getInfile());
				pStmt.setString(i++, job.getOutfile());
				pStmt.setString(i++, job.getProjectName());
				pStmt.setString(i++, job.getExecCwd());
				if (job.getAskedHosts() != null && job.getAskedHosts().length > 0) {
					StringBuffer askedhoststr = new StringBuffer();
					for (String host : job.getAskedHosts()) {
						askedhoststr.append(host).append(' ');
					}
					pStmt.setString(i++, askedhoststr.toString().trim());
				} else {
					pStmt.setString(i++, null);
				}
				pStmt.setString(i++, job.getApp());
				pStmt.setString(i++, job.getDescription());

				// Process group ids are joined the same way as hosts, so {101, 102} gives "101
				// 102"; a null or empty array stores NULL.
				if (job.getPgid() != null && job.getPgid().length > 0) {
					String pgidstr = "";
					for (int pgid : job.getPgid()) {
						pgidstr += pgid + " ";
					}
					pStmt.setString(i++, pgidstr.trim());
				} else {
					pStmt.setString(i++, null);
				}
				// BPOST_MSG, the 34th column, receives the job's extended status string.
				pStmt.setString(i++, job.getExtStatus());
				if (job.getPid() != null && job.getPid().length > 0) {
					String pidstr = "";
					for (int pid : job.getPid()) {
						pidstr += pid + " ";
					}
					pStmt.setString(i++, pidstr.trim());
				} else {
					pStmt.setString(i++, null);
				}
				// PATH_REMOVABLE is the 36th and last parameter. The job's own value is used here,
				// whereas insertJobArray takes it from an argument.
				pStmt.setInt(i++, job.getPathRemovable());
			} else {
				// Without job details the remaining detail columns are stored as NULL.
				while (i <= 36)
					pStmt.setString(i++, null);
			}
			re = pStmt.executeUpdate();
		}
      }catch (Exception e) {
            // The message is written at error level but only when debug logging is on. In normal
            // operation a failed insert therefore leaves no log line before the fallback update
            // runs.
            if(logger.isDebugEnabled()) {
               logger.error(e.getMessage());
            }

         updateInsertJob(jobId, jobArrayIndex, timeStamp, clusterName, Duration, repositoryPath, vncId, appType, path_alias,
               jobNotification, job, null, workloadType);
      } finally {
         // Closes the result set and whichever statement the variable holds, and returns the
         // connection to the pool, on both the success path and the fallback path.
         freeResource(conn, pStmt, result);
      }

      return re;
   }

	/**
	 * Registers every element of a submitted job array or group in LSF_LIVE_JOB, using three
	 * statements on one connection. For each element it picks the workload type, checks the key
	 * with the query, batches an insert only when no row exists, and always batches an update with
	 * the submission settings. The insert batch runs first, and its failure is logged and ignored;
	 * then the update batch runs. Rows that already existed therefore still receive the new
	 * duration, path, session, application, notification, removal flag and share list. Any other
	 * exception is logged only in debug mode, and nothing is returned.
	 */
	public void insertJobArray(String jobId, Job[] jobArray, String clusterName, String userName, String appType, int duration, String reposPath,
			int vncID, int removePath, String shareUsersList, String checkNotify) {
		Connection conn = null;
		PreparedStatement pstmt1 = null; // query
		PreparedStatement pstmt2 = null; // insert
		PreparedStatement pstmt3 = null; // update
		ResultSet result = null;

		String workloadType;
		String querySql = " select INSERT_SEQ from LSF_LIVE_JOB WHERE JOB_ID=? and JOB_ARRAY_INDEX=? and CLUSTER_NAME=? and WORKLOAD_TYPE=?";
		// INSERT IGNORE, which is MySQL and MariaDB syntax, skips a row whose key already exists
		// instead of failing the batch. The list has 37 columns, one more than insertJob, because
		// SHARE_USER_LIST is added at the end.
		String insertSql = 
			"INSERT IGNORE INTO LSF_LIVE_JOB "
				+ "(JOB_ID, JOB_ARRAY_INDEX, JOB_NAME_FULL, JOB_NAME, CLUSTER_NAME, SUBMIT_TIME_GMT, USER_NAME, DURATION, PATH, "
				+ "JOB_STATUS, GRAPHIC_SESSION_ID, APPLICATION_NAME, PATH_ALIAS, WORKLOAD_TYPE,"
				+ " NOTIFICATION, CWD, QUEUE, JOB_GROUP, SUBMIT_TIME, START_TIME, END_TIME, EXEC_HOSTSTR, PRIORITY,"
				+ " FROM_HOST, COMMAND, IN_FILE, OUT_FILE, PROJECT_NAME, EXECCWD, ASKHOSTSTR, APPLICATION, DESCRIPTION,"
				+ " PGIDSTR, BPOST_MSG, PIDSTR, PATH_REMOVABLE, SHARE_USER_LIST) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Unlike the update in updateInsertJob, this statement leaves PATH_ALIAS alone and also
		// writes SHARE_USER_LIST.
		String updateSql = "UPDATE LSF_LIVE_JOB SET DURATION=?, PATH=?, GRAPHIC_SESSION_ID=?, APPLICATION_NAME=?, NOTIFICATION=?, PATH_REMOVABLE=?, SHARE_USER_LIST=?"
				+ " WHERE JOB_ID=? and JOB_ARRAY_INDEX=? and CLUSTER_NAME=? and WORKLOAD_TYPE=?";
		try {
			// Every element shares the parsed job id and is told apart by its array index. A
			// non-numeric jobId throws before any connection is taken, and the call writes
			// nothing.
			int jobID = Integer.parseInt(jobId);
			conn = dataSource.getConnection();
			pstmt1 = conn.prepareStatement(querySql);
			pstmt2 = conn.prepareStatement(insertSql);
			pstmt3 = conn.prepareStatement(updateSql);
			for (Job job : jobArray) {
				String arrayName = job.getJobName();
				int arrayIndex = job.getJobId().jobArrayIndex;
				// Workload type: a name containing '[' marks an array element and the full array
				// name is stored; a non-blank job group marks a group member; anything else is a
				// plain job. For example "sim[3]" gives ARRAY even when a group is also set,
				// because the bracket test comes first.
				workloadType = WorkloadType.JOB.toString();
				if (job.getJobName().indexOf("[") != -1) {
					arrayName = job.getJobArrayFullName();
					workloadType = WorkloadType.ARRAY.toString();
				} else if (job.getJobGroup() != null && !job.getJobGroup().trim().equals("")) {
					workloadType = WorkloadType.GROUP.toString();
				}

				// The numeric status is turned into its string form and then mapped to a
				// submit-time status; a null or empty result becomes PEND.
				String status = AppHelper.getJobCurrentStatusForSubmit(job.mapStatusIntToString());

				if (status == null || "".equals(status)) {
					status = "PEND";
				}

				// select
				pstmt1.setInt(1, jobID);
				pstmt1.setInt(2, arrayIndex);
				pstmt1.setString(3, clusterName);
				pstmt1.setString(4, workloadType);
				// Re-executing pstmt1 closes the previous element's ResultSet under JDBC rules, so
				// only the last one is left for the finally block.
				result = pstmt1.executeQuery();
				if (!result.next()) {
					// if doesn't exist, do insert.
					int n = 1;
					// Parameters are bound with counter n in the same order as the 37 columns of
					// insertSql.
					pstmt2.setInt(n++, jobID);
					pstmt2.setInt(n++, arrayIndex);
					pstmt2.setObject(n++, arrayName);
					if (arrayName.length() > 128) {
						arrayName = arrayName.substring(0, 128);
					}
					pstmt2.setString(n++, arrayName);
					pstmt2.setString(n++, clusterName);
					// SUBMIT_TIME_GMT takes the submit time in epoch milliseconds. A null submit
					// time throws here; the outer catch then takes over, and neither batch runs
					// for any element.
					pstmt2.setLong(n++, job.getSubmitTime().getTime());
					pstmt2.setString(n++, userName);
					pstmt2.setInt(n++, duration);
					pstmt2.setString(n++, reposPath);
					pstmt2.setString(n++, status);
					pstmt2.setInt(n++, vncID);
					pstmt2.setString(n++, appType);
					// PATH_ALIAS is always NULL for array inserts.
					pstmt2.setString(n++, null);
					pstmt2.setString(n++, workloadType);
					pstmt2.setString(n++, checkNotify);
					pstmt2.setString(n++, reposPath);
					if (null != job) {
						pstmt2.setString(n++, job.getQueue());
						pstmt2.setString(n++, job.getJobGroup());
						if (job.getSubmitTime() != null)
							pstmt2.setTimestamp(n++, new Timestamp(job.getSubmitTime().getTime()));
						else
							pstmt2.setTimestamp(n++, null);
						if (job.getStartTime() != null)
							pstmt2.setTimestamp(n++, new Timestamp(job.getStartTime().getTime()));
						else
							pstmt2.setTimestamp(n++, null);
						if (job.getEndTime() != null)
							pstmt2.setTimestamp(n++, new Timestamp(job.getEndTime().getTime()));
						else
							pstmt2.setTimestamp(n++, null);
						if (job.getExHosts() != null && job.getExHosts().length > 0) {
							StringBuffer exhoststr = new StringBuffer();
							for (String host : job.getExHosts()) {
								exhoststr.append(host).append(" ");
							}
							pstmt2.setString(n++, exhoststr.toString().trim());
						} else
							pstmt2.setString(n++, null);

						pstmt2.setInt(n++, job.getPriority());
						pstmt2.setString(n++, job.getFromHost());
						String cmd = job.getCommand();
						if (cmd != null && cmd.length() > 512)
							cmd = cmd.substring(0, 512);
						pstmt2.setString(n++, cmd);
						pstmt2.setString(n++, job.getInfile());
						pstmt2.setString(n++, job.getOutfile());
						pstmt2.setString(n++, job.getProjectName());
						pstmt2.setString(n++, job.getExecCwd());
						if (job.getAskedHosts() != null && job.getAskedHosts().length > 0) {
							StringBuffer askedhoststr = new StringBuffer();
							for (String host : job.getAskedHosts()) {
								askedhoststr.append(host).append(' ');
							}
							pstmt2.setString(n++, askedhoststr.toString().trim());
						} else {
							pstmt2.setString(n++, null);
						}
						pstmt2.setString(n++, job.getApp());
						pstmt2.setString(n++, job.getDescription());
						if (job.getPgid() != null && job.getPgid().length > 0) {
							String pgidstr = "";
							for (int pgid : job.getPgid()) {
								pgidstr += pgid + " ";
							}
							pstmt2.setString(n++, pgidstr.trim());
						} else {
							pstmt2.setString(n++, null);
						}
						pstmt2.setString(n++, job.getExtStatus());
						if (job.getPid() != null && job.getPid().length > 0) {
							String pidstr = "";
							for (int pid : job.getPid()) {
								pidstr += pid + " ";
							}
							pstmt2.setString(n++, pidstr.trim());
						} else {
							pstmt2.setString(n++, null);
						}
						// Unlike insertJob, PATH_REMOVABLE and SHARE_USER_LIST come from the
						// method arguments, so every element gets the same values.
						pstmt2.setInt(n++, removePath);
						pstmt2.setString(n++, shareUsersList);
					}
					pstmt2.addBatch();
				} 
				// update every job, whether it was just inserted or already existed
				int m = 1;
				// The same seven settings from the arguments are written for every element; only
				// the key values in the WHERE clause differ.
				pstmt3.setInt(m++, duration);
				pstmt3.setString(m++, reposPath);
				// The int session id is bound with setLong into GRAPHIC_SESSION_ID, as
				// updateInsertJob also does.
				pstmt3.setLong(m++, vncID);
				pstmt3.setString(m++, appType);
				pstmt3.setString(m++, checkNotify);
				pstmt3.setInt(m++, removePath);
				pstmt3.setString(m++, shareUsersList);
				pstmt3.setInt(m++, jobID);
				pstmt3.setInt(m++, arrayIndex);
				pstmt3.setString(m++, clusterName);
				pstmt3.setString(m++, workloadType);
				pstmt3.addBatch();
			}
			
			// JobDataBatchInsert
			try {
				// Insert failures are caught here so that the update batch below still runs. An
				// element whose insert failed simply matches no row in the update.
				pstmt2.executeBatch();
			} catch(SQLException se) {
				logger.error("Failed to insert the job array rows", se);
			}

			// JobDataBatchUpdate
			pstmt3.executeBatch();
			
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.error(e.getMessage());
			}

		} finally {
			// Each resource is closed in its own try, so one failing close does not stop the
			// others, including the connection, from being closed. Close errors are ignored.
			if (result != null) {
				try {
					result.close();
					result = null;
				} catch (Exception ex) {
				}
			}

			if (pstmt1 != null) {
				try {
					pstmt1.close();
					pstmt1 = null;
				} catch (Exception ex) {
				}
			}
			
			if (pstmt2 != null) {
				try {
					pstmt2.close();
					pstmt2 = null;
				} catch (Exception ex) {
				}
			}
			
			if (pstmt3 != null) {
				try {
					pstmt3.close();
					pstmt3 = null;
				} catch (Exception ex) {
				}
			}

			if (conn != null) {
				try {
					conn.close();
					conn = null;
				} catch (Exception ex) {
				}
			}
		}
	}

   /**
    * Updates the settings columns of the LSF_LIVE_JOB row with the given key, and returns the
    * updated row count, or 0 after a failure. When called with conn null, it borrows a connection
    * and marks the call as the first try. If the update throws, it calls itself once more on the
    * same connection; that call sees a non-null conn, so its firstTry is false, and there are at
    * most two attempts. The job argument must not be null, because PATH_REMOVABLE is read from it.
    */
   private int updateInsertJob(int jobId, int jobArrayIndex, long timeStamp, String clusterName, int Duration, String repositoryPath, int vncId,
         String appType, String path_alias, String jobNotification, Job job, Connection conn, String workloadType) {
      int re = 0;
      PreparedStatement pStmt = null;
      boolean firstTry = (null == conn);
      try {
         if (null == conn) {
            conn = dataSource.getConnection();
         }
         // Auto-commit makes the update permanent as soon as it executes, including on a
         // connection passed in from the first attempt.
         conn.setAutoCommit(true);
         pStmt = conn
               .prepareStatement("UPDATE LSF_LIVE_JOB SET " + 
                                 "DURATION = ?, " + 
                                 "PATH = ?, " + 
                                 "GRAPHIC_SESSION_ID = ?, " + 
                                 "APPLICATION_NAME = ?, " + 
                                 "PATH_ALIAS = ?, " + 
                                 "NOTIFICATION = ?, " +
                                 "PATH_REMOVABLE = ? " +
                                 "WHERE JOB_ID = ? and JOB_ARRAY_INDEX = ? and CLUSTER_NAME = ? and WORKLOAD_TYPE = ? ");
         int i = 1;
         pStmt.setInt(i++, Duration);
         pStmt.setString(i++, repositoryPath);
         pStmt.setLong(i++, vncId);
         pStmt.setString(i++, appType);
         pStmt.setString(i++, path_alias);
         pStmt.setString(i++, jobNotification);
         pStmt.setInt(i++, job.getPathRemovable());
         pStmt.setInt(i++, jobId);
         pStmt.setInt(i++, jobArrayIndex);
         pStmt.setString(i++, clusterName);
         pStmt.setString(i++, workloadType);

         re = pStmt.executeUpdate();
      } catch (Exception e) {
         logger.error(e.toString());
         // Retries only on the first attempt and only if a connection was obtained; the retry's
         // count replaces the 0 of this attempt.
         if (conn != null && firstTry) {
            re = updateInsertJob(jobId, jobArrayIndex, timeStamp, clusterName, Duration, repositoryPath, vncId, appType, path_alias, jobNotification,
                  job, conn, workloadType);
         }
      } finally {
         // Frees the statement and the connection; in a retry this runs in both the inner call and
         // the outer call.
         freeResource(conn, pStmt, null);
      }

      return re;
   }

   /**
    * Inserts one JobFlow_Data row for a submitted flow with status PEND, and returns the insert
    * count. The creation time is bound as a java.sql.Date built from the same millisecond value.
    * Any exception is logged and rethrown, so the caller sees insert failures, unlike with
    * insertFlow.
    */
   public int insertJobFlow(int flowId, String flowName, String clusterName, String userName, Date createTime, String duration, String reposPath,
         int vncId, String working_dir_alias) throws DataSourceException, Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("Insert a job flow. \n" + "flowId:" + flowId + "\n" + "flowName" + flowName + "\n" + "cluseterName:" + clusterName + "\n"
               + "userName:" + userName + "\n" + "timeStamp:" + createTime.getTime() + "\n" + "Duration:" + duration + "\n" + "repositoryPath:"
               + reposPath + "\n" + "vncId:" + vncId);
      }
      int re = 0;
      Connection conn = null;
      PreparedStatement pStmt = null;
      try {
         conn = dataSource.getConnection();
         conn.setAutoCommit(true);
         pStmt = conn.prepareStatement(
               "INSERT INTO JobFlow_Data(flow_ID, flow_Name, cluster_Name, create_Time, user_Name, duration, work_Dir, flow_status, vnc_ID, work_Dir_alias)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
         pStmt.setInt(1, flowId);
         pStmt.setString(2, flowName);
         pStmt.setString(3, clusterName);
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
    * Inserts one FLOW_INSTANCES row in the WAITING state and returns the insert count. The
    * creation time fills START_TIME and LAST_UPDATE_TIME as timestamps and START_TIME_GMT as epoch
    * milliseconds, and the user is recorded both as submitter and as definition owner. Errors
    * inside the try are swallowed: the method returns 0 and logs only in debug mode. When debug is
    * on, a null createTime throws in the log statement, which is outside the try.
    */
   public int insertFlow(String flowId, String flowName, String flowNameFull, String userName, Date createTime, String reposPath, String appType) {
      if (logger.isDebugEnabled()) {
         logger.debug("Insert a flow to FLOW_INSTANCES. \n" + "flowId:" + flowId + "\n" + "flowName" + flowName + "\n" + "flowNameFull" + flowNameFull
               + "\n" + "userName:" + userName + "\n" + "timeStamp:" + createTime.getTime() + "\n" + "repositoryPath:" + reposPath);
      }
      String sql = "INSERT INTO FLOW_INSTANCES (FLOW_ID, FLOW_DEFINITION_NAME, FLOW_NAME_FULL, START_TIME, START_TIME_GMT, LAST_UPDATE_TIME, USER_NAME, FLOW_DEFINITION_OWNER, CWD, FLOW_STATE, APPLICATION_NAME) "
            + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ); ";
      int re = 0;
      Connection conn = null;
      PreparedStatement pStmt = null;
      try {
         conn = dataSource.getConnection();
         conn.setAutoCommit(true);
         pStmt = conn.prepareStatement(sql);
         pStmt.setString(1, flowId); // FLOW_ID
         pStmt.setString(2, flowName); // FLOW_DEFINITION_NAME
         pStmt.setString(3, flowNameFull); // FLOW_NAME_FULL
         pStmt.setTimestamp(4, new Timestamp(createTime.getTime())); // START_TIME
         pStmt.setLong(5, createTime.getTime()); // START_TIME_GMT
         pStmt.setTimestamp(6, new Timestamp(createTime.getTime())); // LAST_UPDATE_TIME
         pStmt.setString(7, userName); // USER_NAME
         pStmt.setString(8, userName); // FLOW_DEFINITION_OWNER
         pStmt.setString(9, reposPath); // CWD
         pStmt.setString(10, "WAITING"); // FLOW_STATE
         pStmt.setString(11, appType); // APPLICATION_NAME
         re = pStmt.executeUpdate();
      } catch (Exception e) {
         if (logger.isDebugEnabled()) {
            logger.error(e.toString());
         }
      } finally {
         freeResource(conn, pStmt, null);
      }

      return re;
   }

   /**
    * Sets FLOW_STATE for every flow id in the map, which maps ids to new states, in one batch.
    * LAST_UPDATE_TIME is read from the clock as each entry is added, so entries in one call can
    * differ by a few milliseconds. The batch counts are not read, and the method returns 0 in
    * every case. Failures are logged only in debug mode, and an empty map runs an empty batch.
    */
   public int updateFlowState(Map<String, String> flowMaps) {
      String sql = "UPDATE FLOW_INSTANCES SET FLOW_STATE=?, LAST_UPDATE_TIME=? WHERE FLOW_ID=?";
      int re = 0;
      Connection conn = null;
      PreparedStatement pStmt = null;
      try {
         conn = dataSource.getConnection();
         conn.setAutoCommit(true);
         pStmt = conn.prepareStatement(sql);

         Iterator<Entry<String, String>> iter = flowMaps.entrySet().iterator();
         while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            String flowId = entry.getKey();
            String state = entry.getValue();
            pStmt.setString(1, state); // FLOW_STATE
            pStmt.setTimestamp(2, new Timestamp(new Date().getTime())); // LAST_UPDATE_TIME
            pStmt.setString(3, flowId); // FLOW_ID
            if (logger.isDebugEnabled()) {
               logger.debug("Update flow state to FLOW_INSTANCES. \n" + "flowId:" + flowId + "\n" + "flowState");
            }
            pStmt.addBatch();
         }

         pStmt.executeBatch();
      } catch (Exception e) {
         if (logger.isDebugEnabled()) {
            logger.error(e.toString());
         }
      } finally {
         freeResource(conn, pStmt, null);
      }

      return re;
   }

   /**
    * Static, so it relies on the pool set up by getInstance. It deletes the job's rows from
    * LSF_LIVE_JOB_HOST_RES, matched on job id only, and then its LSF_FINISH_JOB_HOST rows whose
    * END_TIME equals deleteJobTime exactly. It returns the count from the second delete. The array
    * index appears only in the debug log. On failure, a non-null bundle turns the error into a
    * localized message that carries the job id; otherwise the original exception is rethrown.
    */
   public static int removeJobDataFromDB(int jobId, int jobArrayIndex, Timestamp deleteJobTime, ResourceBundle bundle) throws Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("Remove job from database, deleteJobTime = " + deleteJobTime + ", jobId = " + jobId + ", arrayIndex = " + jobArrayIndex);
      }

      int re = 0;
      Connection conn = null;
      PreparedStatement pStmt = null;
      try {
         conn = dataSource.getConnection();
         conn.setAutoCommit(true);

         // delete the job host resources
         pStmt = conn.prepareStatement("DELETE FROM LSF_LIVE_JOB_HOST_RES WHERE JOB_ID = ? ");
         pStmt.setInt(1, jobId);
         re = pStmt.executeUpdate();
         if (logger.isDebugEnabled()) {
            logger.debug(re + " jobs deleted from LSF_LIVE_JOB_HOST_RES");
         }
         
         // The second delete runs on the same auto-commit connection, so the first delete stays
         // committed even if this one fails.
         pStmt = conn.prepareStatement("DELETE FROM LSF_FINISH_JOB_HOST  WHERE END_TIME=? AND JOB_ID = ? ");
         pStmt.setTimestamp(1, deleteJobTime);
         pStmt.setInt(2, jobId);
         re = pStmt.executeUpdate();
         if (logger.isDebugEnabled()) {
            logger.debug(re + " jobs deleted from LSF_FINISH_JOB_HOST");
         }
      }
      catch (Exception e) {
         logger.error(e.toString());
         if (bundle != null) {
            throw new Exception(MessageFormat.format(bundle.getString("job.directory.db.spooler.delete.failed"), Integer.toString(jobId)));
         } else {
            throw e;
         }
      } finally {
         freeResource(conn, pStmt, null);
      }

      return re;
   }

   /**
    * Clears PATH to NULL for the job id in the given cluster, first in LSF_LIVE_JOB and then in
    * LSF_FINISH_JOB, each committed on its own. The returned count is the one from the finish
    * table, so a job found only in the live table returns 0.
    */
   public static int updateJobPathFromDB(int jobId, String clusterName, ResourceBundle bundle) throws Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("Remove a job data. \n" + "jobId:" + jobId + "\n" + "cluseterName:" + clusterName);
      }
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
    * Deletes the JobFlow_Data rows of one flow in one cluster, matching the jobId argument against
    * flow_ID. Returns the number of rows removed, and rethrows failures.
    */
   public static int removeJobFlowData(int jobId, String clusterName) throws Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("Remove a job flow. \n" + "jobId:" + jobId + "\n" + "cluseterName:" + clusterName);
      }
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
    * Deletes the JOB_DATA rows that share a data path, array index and cluster; several job ids go
    * at once if they point at the same path. Returns the row count, and rethrows failures.
    */
   public int removeJobDataByPathFromDB(String path, int jobArrayIndex, String clusterName) throws Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("Remove a job data by path. \n" + "path:" + path + "\n" + "jobArrayIndex" + jobArrayIndex + "\n" + "cluseterName:" + clusterName);
      }
      int re = 0;
      Connection conn = null;
      PreparedStatement pStmt = null;
      try {
         conn = dataSource.getConnection();
         conn.setAutoCommit(true);

         pStmt = conn.prepareStatement("DELETE FROM JOB_DATA WHERE PATH = ? and JOB_ARRAY_INDEX = ? and CLUSTER_NAME = ?");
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
    * Adds inc to DURATION of the JOB_DATA row with the given key, through a scalar subquery that
    * reads the current value of the same key. With DURATION 7 and inc 3 the row ends at 10, and a
    * negative inc subtracts. A NULL DURATION makes the sum NULL under SQL rules. If the subquery
    * returns more than one row or the update fails, the error is logged rather than rethrown, and
    * 0 is returned.
    */
   public int addJobDataDuration(int jobId, int jobArrayIndex, String clusterName, int inc) throws Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("add the duration for job data. \n" + "jobId:" + jobId + "\n" + "jobArrayIndex" + jobArrayIndex + "\n" + "cluseterName:" + clusterName + "\n"
               + "inc:" + inc);
      }
      int re = 0;
      Connection conn = null;
      PreparedStatement pStmt = null;
      try {
         conn = dataSource.getConnection();
         conn.setAutoCommit(true);

         pStmt = conn
               .prepareStatement("UPDATE JOB_DATA set DURATION = ( select DURATION from JOB_DATA where JOB_ID = ? and JOB_ARRAY_INDEX = ? and CLUSTER_NAME = ?) + ?  where JOB_ID = ? and JOB_ARRAY_INDEX = ? and CLUSTER_NAME = ?");
         pStmt.setInt(1, jobId);
         pStmt.setInt(2, jobArrayIndex);
         pStmt.setString(3, clusterName);
         pStmt.setInt(4, inc);
         pStmt.setInt(5, jobId);
         pStmt.setInt(6, jobArrayIndex);
         pStmt.setString(7, clusterName);

         re = pStmt.executeUpdate();
      } catch (Exception ex) {
         logger.error("Failed to add the job data duration", ex);
      } finally {
         freeResource(conn, pStmt, null);
      }

      return re;
   }

   /**
    * Lists every JOB_DATA row of one user in one cluster: newest job id first, array elements in
    * ascending index, and for equal keys the latest creation first. Each row is mapped by the
    * JobDataBean constructor. No rows give an empty list, and errors are rethrown.
    */
   public List<JobDataBean> getUserJobDataList(String userName, String clusterName) throws Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("Get the user job data list. \n" + "userName:" + userName + "\n" + "cluseterName:" + clusterName);
      }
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
         while (result.next()) {
            JobDataBean jobData = new JobDataBean(result);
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
    * Same mapping and order as getUserJobDataList, but filtered by job id, which is bound as a
    * string, so every array element and record of that job is returned.
    */
   public List<JobDataBean> getJobDataList(String jobId, String clusterName) throws Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("Get the job data list. \n" + "jobId:" + jobId + "\n" + "cluseterName:" + clusterName);
      }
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
         while (result.next()) {
            JobDataBean jobData = new JobDataBean(result);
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
    * Reads EXECCWD for the job from the live and finish tables together, and returns the first
    * non-empty value it meets. If every value is null or empty, the last one read is returned,
    * which is null when no rows match. For rows "" and "/home/a" in that order, the result is
    * "/home/a".
    */
   public String getJobDataEXECCWD(String jobId, String clusterName) throws Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("Get the job data EXECCWD. \n" + "jobId:" + jobId + "\n" + "cluseterName:" + clusterName);
      }
      String execcwd = null;
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      try {
         conn = dataSource.getConnection();
         conn.setAutoCommit(true);

         pStmt = conn.prepareStatement("select EXECCWD from LSF_LIVE_JOB where JOB_ID = ? and CLUSTER_NAME = ? union all select EXECCWD from LSF_FINISH_JOB where JOB_ID = ? and CLUSTER_NAME = ?");
         pStmt.setString(1, jobId);
         pStmt.setString(2, clusterName);
         pStmt.setString(3, jobId);
         pStmt.setString(4, clusterName);
         result = pStmt.executeQuery();
         // stop at the first non-empty EXECCWD
         while (result.next()) {
            execcwd = result.getString("EXECCWD");
            if (execcwd != null && !execcwd.isEmpty()) {
               break;
            }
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
    * All JOB_DATA rows of one cluster, in the standard order: job id descending, array index
    * ascending, creation time descending.
    */
   public List<JobDataBean> getAllJobDataList(String clusterName) throws Exception {
      if (logger.isDebugEnabled()){
         logger.debug("Get all job data list. \ncluseterName:" + clusterName);
      }
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      ArrayList<JobDataBean> list = new ArrayList<JobDataBean>();
      try{
         conn = dataSource.getConnection();
         pStmt = conn.prepareStatement("select * from JOB_DATA where CLUSTER_NAME = ? order by JOB_ID desc, JOB_ARRAY_INDEX, CREATE_TIME_GMT desc");
         pStmt.setString(1, clusterName);
         result = pStmt.executeQuery();
         while (result.next())
         {
            JobDataBean jobData = new JobDataBean(result);
            list.add(jobData);
         }
      }
      catch(Exception e){
         logger.error(e.toString());
         throw e;
      }
      finally{
         freeResource(conn, pStmt, result);
      }
      return list;
   }

   /**
    * Runs caller-built SQL that returns JOB_DATA-shaped rows. params and paramTypes are parallel
    * lists: "string" binds with setString; "long" casts the value to Long and binds with setLong;
    * any other type leaves that placeholder unbound, so execution fails. paramTypes must be at
    * least as long as params, or get throws. Only the values in params are bound; the SQL text
    * itself is executed as given.
    */
   public List<JobDataBean> getAllJobDataList(String sql, List params, List<String> paramTypes) throws Exception {
      if (logger.isDebugEnabled()){
         logger.debug("Get all job directory list. \nsql:" + sql + "\nparams:" + params);
      }

      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      ArrayList<JobDataBean> list = new ArrayList<JobDataBean>();
      try{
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
         while (result.next())
         {
            JobDataBean jobData = new JobDataBean(result);
            list.add(jobData);
         }
      }
      catch(Exception e){
         logger.error(e.toString());
         throw e;
      }
      finally{
         freeResource(conn, pStmt, result);
      }
      return list;
   }

   /**
    * Runs caller-built SQL against JobFlow_Data, binding parameters as in getAllJobDataList, and
    * maps each row by hand into a JobDataBean. Besides copying columns, it formats the creation
    * and end times as yyyy-MM-dd HH:mm:ss and derives a delete time from the end time and the
    * duration in days. Errors, including a non-numeric duration, are logged and rethrown.
    */
   public List<JobDataBean> getJobFlowDatas(String sql, List params, List<String> paramTypes) throws Exception {
      if (logger.isDebugEnabled()){
         logger.debug("Get all job flow directory list. \nsql:" + sql + "\nparams:" + params);
      }
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      ArrayList<JobDataBean> list = new ArrayList<JobDataBean>();
      try{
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

         // The formatter is local to this call and formats in the JVM default time zone.
         DateFormat myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         result = pStmt.executeQuery();
         while (result.next())
         {
            JobDataBean data = new JobDataBean();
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
               // The calendar receives the end instant; then its zone is set to GMT and the
               // milliseconds are dropped. Setting the zone does not move the instant, and myDate
               // formats in the JVM default zone, so the end text shows local wall-clock time to
               // the second.
               Calendar cal = Calendar.getInstance();
               cal.setTime(end);
               cal.setTimeZone(TimeZone.getTimeZone("GMT"));
               cal.set(Calendar.MILLISECOND, 0);
               data.setEndTimeFormat(myDate.format(cal.getTime()));
               // A duration of "-1" means no deletion: the delete time is null and shown as "-".
               // Otherwise the duration string is taken as days and passed as seconds, so "7"
               // becomes 7*24*3600 = 604800. The delete-time text is formatted from cal after the
               // call, so it reflects whatever state getDeleteTime leaves cal in.
               if(!"-1".equals(duration)){
            	   data.setDeleteTime(AppHelper.getDeleteTime(cal, Integer.valueOf(duration)*24*3600));
            	   data.setDeleteTimeFormat(myDate.format(cal.getTime()));
               }else{
            	   data.setDeleteTime(null);
            	   data.setDeleteTimeFormat("-");
               }

            }
            // exec_Cmd fills the ExecCwd field, and work_Dir fills both the path and the CWD of
            // the bean.
            data.setExecCwd(result.getString("exec_Cmd"));
            data.setExecHosts(result.getString("exec_Host"));
            data.setJobName(result.getString("flow_Name"));
            data.setStatus(result.getString("flow_status"));
            data.setUserName(result.getString("user_Name"));
            data.setVncHost(result.getString("vnc_Host"));
            data.setVncID(result.getInt("vnc_ID"));
            data.setPath(result.getString("work_Dir"));
            data.setCwd(data.getPath());
            data.setAlias(result.getString("work_Dir_alias"));
            list.add(data);
         }
      }
      catch(Exception e){
         logger.error(e.toString());
         throw e;
      }
      finally{
         freeResource(conn, pStmt, result);
      }
      return list;
   }

   /**
    * Filters JOB_DATA by user and cluster, adding job id and job name conditions only when those
    * arguments are non-empty. The user condition is always present and is bound even when userName
    * is null; in SQL, = NULL is never true, so a null user returns no rows. Placeholders follow
    * the order in which conditions are appended: with jobId "12" and jobName "run" there are four,
    * and the job name is the fourth.
    */
   public List<JobDataBean> getJobDataListByCondition(String userName, String clusterName, String jobId, String jobName) throws Exception {
      if (logger.isDebugEnabled()) {
	 logger.debug("Get job data list by username, clusterName, jobId and jobName. \n" + "userName:" + userName + "\n"
	    + "clusterName:" + clusterName + "\n" + "jobId" + jobId + "\n" + "jobName" + jobName);
      }
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      ArrayList<JobDataBean> list = new ArrayList<JobDataBean>();
      ArrayList sqlParams = new ArrayList();
      try {
	 conn = dataSource.getConnection();
	 String sql = "select * from JOB_DATA where ";

	 if (userName != null) {
	    sqlParams.add(userName);
	 }

	 sql += "USER_NAME = ? and CLUSTER_NAME = ?";
	 if (jobId != null && jobId.length() > 0) {
	    sql += " and JOB_ID = ?";
	 }
	 if (jobName != null && jobName.length() > 0) {
	    sql += " and JOB_NAME = ?";
	 }

	 pStmt = conn
	    .prepareStatement(sql + " order by JOB_ID desc, JOB_ARRAY_INDEX, CREATE_TIME_GMT desc");
	 pStmt.setString(1, userName);
	 pStmt.setString(2, clusterName);
	 // index starts after the two fixed parameters and is advanced only after the job id, which
	 // keeps the bind order equal to the append order above.
	 int index = 3;
	 if (jobId != null && jobId.length() > 0) {
	    pStmt.setString(index++, jobId);
	 }
	 if (jobName != null && jobName.length() > 0) {
	    pStmt.setString(index, jobName);
	 }

	 result = pStmt.executeQuery();
	 while (result.next()) {
	    JobDataBean jobData = new JobDataBean(result);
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
    * Returns PATH for the job from the live and finish tables. When several rows match, the last
    * one read wins; null means no row or a NULL path.
    */
   public String getPathByID(int jobID, String clusterName) throws Exception{
      if (logger.isDebugEnabled()){
         logger.debug("Get job path by jobId.\nclusterName:"
                     + clusterName
                     + "\njobID" + jobID);
      }
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      String path = null;
      try{
         conn = dataSource.getConnection();
         pStmt = conn.prepareStatement("select PATH from LSF_LIVE_JOB where JOB_ID = ? and CLUSTER_NAME = ? union all select PATH from LSF_FINISH_JOB where JOB_ID = ? and CLUSTER_NAME = ?");
         pStmt.setInt(1, jobID);
         pStmt.setString(2, clusterName);
         pStmt.setInt(3, jobID);
         pStmt.setString(4, clusterName);
         result = pStmt.executeQuery();
         while (result.next())
         {
            path = result.getString("PATH");
         }
      }
      catch(Exception e){
         logger.error(e.toString());
         throw e;
      }
      finally{
         freeResource(conn, pStmt, result);
      }
      return path;
   }

   /**
    * Fills a VNCSessionBean from the first matching live or finish row: data path, session id,
    * graphic host and user. With no row, the freshly constructed bean is returned, never null.
    */
   public VNCSessionBean getVNCSessionBeanByID(int jobID, String clusterName) throws Exception{
      if (logger.isDebugEnabled()){
         logger.debug("Get job vnc session by jobId.\nclusterName:" + clusterName + "\njobID" + jobID);
      }
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      VNCSessionBean vsb = new VNCSessionBean();
      try{
         conn = dataSource.getConnection();
         pStmt = conn.prepareStatement("select PATH, GRAPHIC_SESSION_ID, GRAPHIC_HOST, USER_NAME from LSF_LIVE_JOB where JOB_ID = ? and CLUSTER_NAME = ? union all select PATH, GRAPHIC_SESSION_ID, GRAPHIC_HOST, USER_NAME from LSF_FINISH_JOB where JOB_ID = ? and CLUSTER_NAME = ?");
         pStmt.setInt(1, jobID);
         pStmt.setString(2, clusterName);
         pStmt.setInt(3, jobID);
         pStmt.setString(4, clusterName);
         result = pStmt.executeQuery();

         if (result.next())
         {
            vsb.setJobDataPath(result.getString("PATH"));
            vsb.setVncID(result.getLong("GRAPHIC_SESSION_ID"));
            vsb.setVncHost(result.getString("GRAPHIC_HOST"));
            vsb.setUserName(result.getString("USER_NAME"));
         }
      }
      catch(Exception e){
         logger.error(e.toString());
         throw e;
      }
      finally{
         freeResource(conn, pStmt, result);
      }
      return vsb;
   }

   /**
    * Returns the submitting user of the job from JOB_DATA; the last matching row wins, and null
    * means no row.
    */
   public String getSubmitUserByID(int jobID, String clusterName) throws Exception{
      if (logger.isDebugEnabled()){
         logger.debug("Get submit user by jobID.\nclusterName:" + clusterName + "\njobID" + jobID);
      }
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      String path = null;
      try{
         conn = dataSource.getConnection();
         pStmt = conn.prepareStatement("select USER_NAME from JOB_DATA where JOB_ID = ? and CLUSTER_NAME = ?");
         pStmt.setInt(1, jobID);
         pStmt.setString(2, clusterName);
         result = pStmt.executeQuery();
         while (result.next())
         {
            path = result.getString("USER_NAME");
         }
      }
      catch(Exception e){
         logger.error(e.toString());
         throw e;
      }
      finally{
         freeResource(conn, pStmt, result);
      }
      return path;
   }

   /**
    * Generic query helper. It binds every parameter as a string in list order, hands the open
    * ResultSet to the resolver, and frees everything afterwards, so the resolver must copy what it
    * needs before it returns. Any exception, including one thrown by the resolver, is logged, and
    * the result is then null rather than an empty list.
    */
   private <E> List<E> executeQuery(String sql, List<String> params, DBResultResolver<E> resolver){
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      List<E> rs = null;
      try{
         conn = dataSource.getConnection();
         pStmt = conn.prepareStatement(sql);
         for (int i = 0; i < params.size(); i++) {
            pStmt.setString(i + 1, params.get(i));
         }
         result = pStmt.executeQuery();

         rs = resolver.resolve(result);
      }
      catch(Exception e){
         logger.error(e.toString());
      }
      finally{
         freeResource(conn, pStmt, result);
      }

      return rs;
   }

   /**
    * Splits a comma-separated name list in which single quotes group text. Outside quotes,
    * whitespace is dropped and a comma ends a name; inside quotes, commas and spaces are kept and
    * a doubled quote yields one quote character. For alice, 'bob smith','o''neil' the result is
    * alice, bob smith and o'neil. The last name is always added, so an empty string gives one
    * empty name and a trailing comma gives an empty last name. An unclosed quote keeps the rest of
    * the text as one name.
    */
   private static List<String> splitNameList(String names) {
      List<String> list = new ArrayList<String>();
      StringBuilder cur = new StringBuilder();
      boolean quoted = false;
      for (int i = 0; i < names.length(); i++) {
         char c = names.charAt(i);
         if (c == '\'') {
            // Inside quotes, two quotes in a row stand for one literal quote; i is advanced past
            // the second so that it does not toggle the quoted state.
            if (quoted && i + 1 < names.length() && names.charAt(i + 1) == '\'') {
               cur.append(c);
               i++;
            } else {
               quoted = !quoted;
            }
         } else if (!quoted && c == ',') {
            list.add(cur.toString());
            cur.setLength(0);
         } else if (quoted || !Character.isWhitespace(c)) {
            cur.append(c);
         }
      }
      list.add(cur.toString());
      return list;
   }

   /**
    * Parameterless form of executeQuery, with the same resolver contract and the same null result
    * on any exception.
    */
   private <E> List<E> executeQuery(String sql, DBResultResolver<E> resolver){
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      List<E> rs = null;
      try{
         conn = dataSource.getConnection();
         pStmt = conn.prepareStatement(sql);
         result = pStmt.executeQuery();

         rs = resolver.resolve(result);
      }
      catch(Exception e){
         logger.error(e.toString());
      }
      finally{
         freeResource(conn, pStmt, result);
      }

      return rs;
   }

   /**
    * Counts live jobs per graphic session and user, taking only jobs whose session id is not 0 and
    * whose status is not one of the listed finished states (DONE, EXIT, PERR and the DONE+
    * states). Keys join the session id and the user with a colon: three such jobs of alice in
    * session 5 give "5:alice" mapped to 3.
    */
   public HashMap<String, Integer> getActiveJobsNumbyID(String clusterName) throws Exception{
      if (logger.isDebugEnabled()){
         logger.debug("Get active jobs by clusterName.\nclusterName:" + clusterName);
      }
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      HashMap<String, Integer> ActiveJobsMap = new HashMap<String, Integer>();
      try{
         conn = dataSource.getConnection();
         pStmt = conn
               .prepareStatement("select GRAPHIC_SESSION_ID, USER_NAME, count(*) as ACTIVE_JOBS from LSF_LIVE_JOB where CLUSTER_NAME = ? and GRAPHIC_SESSION_ID != 0 and not (JOB_STATUS = 'DONE' or JOB_STATUS = 'EXIT' or JOB_STATUS = 'DONE+PDONE' or JOB_STATUS = 'DONE+WAIT' or JOB_STATUS = 'DONE+PERR' or JOB_STATUS = 'PERR') group by GRAPHIC_SESSION_ID, USER_NAME");
         pStmt.setString(1, clusterName);
         result = pStmt.executeQuery();
         while (result.next())
         {
            int vncID = result.getInt("GRAPHIC_SESSION_ID");
            String userName = result.getString("USER_NAME");
            int activeJobs = result.getInt("ACTIVE_JOBS");

            String key = String.valueOf(vncID) + ":" + userName;
            ActiveJobsMap.put(key, activeJobs);
         }
      }
      catch(Exception e){
         logger.error(e.toString());
         throw e;
      }
      finally{
         freeResource(conn, pStmt, result);
      }
      return ActiveJobsMap;
   }

   /**
    * Lists the unfinished graphic jobs of the named users in one cluster. userNames is parsed by
    * splitNameList, and each name gets its own placeholder, so names are always bound as
    * parameters. Because splitNameList returns at least one element, the IN list is never empty: a
    * null or empty userNames becomes one empty name. The cluster is bound first and then the names
    * in parsed order, matching the placeholder order in the SQL.
    */
   public List<JobVNCInfo> getActiveJobVNCSessions(String clusterName, final String userNames) {
      List<String> params = new ArrayList<String>();
      params.add(clusterName);
      StringBuilder marks = new StringBuilder();
      for (String name : splitNameList(userNames == null ? "" : userNames)) {
         if (marks.length() > 0) {
            marks.append(",");
         }
         marks.append("?");
         params.add(name);
      }
      String sql = "select JOB_ID, APPLICATION_NAME, JOB_STATUS, USER_NAME, "
                   + "GRAPHIC_HOST, GRAPHIC_SESSION_ID, PATH from LSF_LIVE_JOB "
                   + "where CLUSTER_NAME = ? and USER_NAME in ("
                   + marks + ") and GRAPHIC_SESSION_ID != 0 "
                   + "and not (JOB_STATUS = 'DONE' or JOB_STATUS = 'EXIT' "
                   + "or JOB_STATUS = 'DONE+PDONE' or JOB_STATUS = 'DONE+WAIT' "
                   + "or JOB_STATUS = 'DONE+PERR' or JOB_STATUS = 'PERR')"
                   + ";";

      // The resolver copies each row into a JobVNCInfo while the ResultSet is still open, reading
      // the session id as a string. On any query error executeQuery returns null, and this method
      // passes that null through.
      List<JobVNCInfo> jobVNCs = executeQuery(sql, params, (rs) -> {
         List<JobVNCInfo> vList = new ArrayList<>();
         while (rs.next()) {
            vList.add(new JobVNCInfo(
               rs.getInt("JOB_ID"),
               rs.getString("PATH"),
               rs.getString("GRAPHIC_HOST"),
               rs.getString("GRAPHIC_SESSION_ID"),
               rs.getString("JOB_STATUS"),
               rs.getString("USER_NAME"),
               rs.getString("APPLICATION_NAME")));
         }
         return vList;
      });

      return jobVNCs;
   }

   /**
    * Counts finished graphic jobs per session and user. It adds the live rows already in a
    * finished state to every graphic row of LSF_FINISH_JOB, then groups them. Keys use the same
    * "session:user" form as getActiveJobsNumbyID, so one key looks up both maps. The cluster name
    * is bound twice, once for each half of the union.
    */
   public HashMap<String, Integer> getFinishedJobsNumbyID(String clusterName) throws Exception{
      if (logger.isDebugEnabled()){
         logger.debug("Get finished jobs by clusterName.\nclusterName:" + clusterName);
      }
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;

      HashMap<String, Integer> ActiveJobsMap = new HashMap<String, Integer>();
      
      try{
         conn = dataSource.getConnection();
         pStmt = conn
               .prepareStatement("" 
                                +"select GRAPHIC_SESSION_ID, USER_NAME, count(*) as FINISHED_JOBS from " 
                                    +"(select GRAPHIC_SESSION_ID, USER_NAME from LSF_LIVE_JOB "
                                    +"where CLUSTER_NAME = ? and GRAPHIC_SESSION_ID != 0 "
                                    +"and (JOB_STATUS = 'DONE' or JOB_STATUS = 'EXIT' "
                                        +"or JOB_STATUS = 'DONE+PDONE' or JOB_STATUS = 'DONE+WAIT' "
                                        +"or JOB_STATUS = 'DONE+PERR' or JOB_STATUS = 'PERR') "
                                    +"union all "
                                    +"select GRAPHIC_SESSION_ID, USER_NAME from LSF_FINISH_JOB "
                                    +"where CLUSTER_NAME = ? and GRAPHIC_SESSION_ID != 0 " 
                                 +") as a "     
                                + "group by GRAPHIC_SESSION_ID, USER_NAME"
                               );
         pStmt.setString(1, clusterName);
         pStmt.setString(2, clusterName);
         
         result = pStmt.executeQuery();
         while (result.next())
         {
            int vncID = result.getInt("GRAPHIC_SESSION_ID");
            String userName = result.getString("USER_NAME");
            int activeJobs = result.getInt("FINISHED_JOBS");

            String key = String.valueOf(vncID) + ":" + userName;
            ActiveJobsMap.put(key, activeJobs);
         }
      }
      catch(Exception e){
         logger.error(e.toString());
         throw e;
      }
      finally{
         freeResource(conn, pStmt, result);
      }
      return ActiveJobsMap;
   }
   
   /**
    * Purges finished jobs older than the retention period. It first removes their data directories
    * from disk, then deletes or partitions away their database rows. It returns at once on any
    * host that is not the master.
    */
   public static void deleteExpiredJob(String clusterName) throws Exception {
	  boolean isMaster = ClusterHelper.isMasterHost();
	  if(!isMaster) {
		  return;
	  }
	  int jobID = 0;
	  String dataPath = "";
      
	  Connection conn = null;
	  PreparedStatement pstmt = null;
	  ResultSet rs = null; 
    
      // The defaults are 14 days of retention and a purge hour of 3. A configured retention below
      // 1, or an hour outside 0 to 23, falls back to the default. A non-numeric value makes
      // Integer.valueOf throw, which resets both values to their defaults.
      int liveTime = 14;
      int purgeTime = 3;
      try {
    	  String temp = GuiHelper.getInstance().getConfigValue(FINISH_JOB_TIME_TO_LIVE);		
          if (temp != null && !"".equals(temp.trim())
                  && Integer.valueOf(temp.trim()) >= 1){
             liveTime = Integer.valueOf(temp.trim());
          } else {
             liveTime = 14;
          }
          
          temp = GuiHelper.getInstance().getConfigValue(AUTO_PURGE_TIME);
          if (temp != null && !"".equals(temp.trim())
                 && Integer.valueOf(temp.trim()) >= 0 
                 && Integer.valueOf(temp.trim()) <= 23) {
             purgeTime = Integer.valueOf(temp.trim());
          } else {
             purgeTime = 3;
          }
      } catch (Exception e) {
         logger.error(e);
         liveTime = 14;
         purgeTime = 3;
      }
      
      try {
         // The cutoff is today minus liveTime days, at purgeTime:00:00.000 local time. Run at
         // 10:15 with 14 days and hour 3, it is 03:00:00 fourteen days earlier; jobs that ended
         // after that instant are kept.
         Calendar cal = Calendar.getInstance();
         cal.add(Calendar.DATE, -liveTime);
         cal.set(Calendar.HOUR_OF_DAY, purgeTime);
         cal.set(Calendar.MINUTE, 0);
         cal.set(Calendar.SECOND, 0);
         cal.set(Calendar.MILLISECOND, 0);
         Timestamp deleteJobTime = new Timestamp(cal.getTimeInMillis());
               
         logger.info("Purge start time: " + new java.util.Date().toString()
                     + ", purge the job before: "
                     + deleteJobTime.toString());

         conn = dataSource.getConnection();
         conn.setAutoCommit(true);
         
         // dbName can still be null if the constructor's lookup failed, so it is fetched again
         // here before the dialect check.
         if (dbName == null) {
     		 dbName = WebServiceUtil.getDBName();
         }
         
         // Rows whose data directory is removed must have ended before the cutoff, be marked
         // removable, have a positive DURATION, and have more whole days since ending than
         // DURATION/86400. A DURATION of 604800 gives 7 days, so a job that ended 10 days ago,
         // before the cutoff, is selected.
         String groupSql="select JOB_ID, USER_NAME, CWD, EXECCWD, EXEC_HOSTSTR, PATH from LSF_FINISH_JOB where  END_TIME < ?"
        	                    + " and PATH_REMOVABLE = 1 and DURATION > 0"
        	                    + " and (DATEDIFF(NOW(),END_TIME) > DURATION/86400) ";
         
         // On MySQL or MariaDB, rows are grouped by user, job and path, so each directory is
         // handled once per job. For each text column, GROUP_CONCAT DISTINCT appends the separator
         // to every value, and SUBSTRING_INDEX with count 1 keeps the text before the first
         // separator, which is the first value in the group.
         if (dbName.equalsIgnoreCase("mysql") || dbName.equalsIgnoreCase("mariadb")) {
        	 groupSql="select JOB_ID, USER_NAME, "
        	                    + " SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT CWD, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS CWD, "
        	                    + " SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT EXECCWD, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS EXECCWD, "
        	                    + " SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT EXEC_HOSTSTR, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS EXEC_HOSTSTR, "
        	                    + " PATH from LSF_FINISH_JOB where  END_TIME < ?"
        	                    + " and PATH_REMOVABLE = 1 and DURATION > 0"
        	                    + " and (DATEDIFF(NOW(),END_TIME) > DURATION/86400) group by USER_NAME,JOB_ID,PATH ";
         }
          
         if (logger.isDebugEnabled()) {
        	 logger.debug("Group sql : " + groupSql);
         }
         pstmt = conn.prepareStatement(groupSql);
         pstmt.setTimestamp(1, deleteJobTime);

         rs = pstmt.executeQuery();
         
         String userName = null;
         JobDataBean job = null;
         while (rs.next()) {
        	job = new JobDataBean();
            jobID = rs.getInt("JOB_ID");
            job.setJobID(jobID);
            // Most labels pass through DBHelper.convertColumnName; JOB_ID and the USER_NAME passed
            // to removeJobDatainDisk are read with plain labels.
            dataPath = rs.getString(DBHelper.getInstance().convertColumnName("PATH"));
            job.setPath(dataPath);
            job.setUserName(rs.getString(DBHelper.getInstance().convertColumnName("USER_NAME")));
            job.setCwd(rs.getString(DBHelper.getInstance().convertColumnName("CWD")));
            job.setExecCwd(rs.getString(DBHelper.getInstance().convertColumnName("EXECCWD")));
            job.setExecHosts(rs.getString(DBHelper.getInstance().convertColumnName("EXEC_HOSTSTR")));

            userName = rs.getString("USER_NAME");
            // A failure while deleting one job's data is logged as a warning and the loop moves
            // on, so one bad directory does not stop the purge or the row deletion that follows.
            try {
            	AppHelper.removeJobDatainDisk(job, userName);
            } catch(Exception e) {
            	logger.warn("Failed to delete Job data [job_id = " + job.getJobID() + "]");
            }
         }

         // Rows are removed only after every selected directory has been handled. Each table purge
         // uses its own connection and catches its own errors, so a failure there does not reach
         // the catch below.
         if (!dbName.equalsIgnoreCase("mysql") && !dbName.equalsIgnoreCase("mariadb")) {
        	 removeFinishDataByEndTime("LSF_FINISH_JOB", deleteJobTime);
        	 removeFinishDataByEndTime("LSF_FINISH_JOB_HOST", deleteJobTime);
         }
         else {
        	 removeMysqlFinishDataByEndTime("LSF_FINISH_JOB", deleteJobTime);
        	 removeMysqlFinishDataByEndTime("LSF_FINISH_JOB_HOST", deleteJobTime);
         }
         
         logger.info("Purge finish time: " + new java.util.Date().toString());

      } catch (Exception e) {
         // Errors from the select or the setup are logged and rethrown to the caller.
         logger.error("Fail to purge finish job.", e);
         throw e;
      } finally {
    	 freeResource(conn, pstmt, rs);
      }
   }
   
   /**
    * Purges a partitioned MySQL or MariaDB table by partition instead of by row. It lists the
    * catch-all partition pmaxvalue, the partition named for yesterday, and every partition whose
    * upper bound is at or below the cutoff in epoch seconds. If pmaxvalue exists, the old
    * partitions are dropped, which removes their rows, and yesterday's partition is split off
    * pmaxvalue when absent. Without pmaxvalue, removeFinishDataByEndTime deletes by row instead.
    * Errors are logged, not rethrown.
    */
   private static void removeMysqlFinishDataByEndTime(String tableName, Timestamp deleteJobTime) {
	   Connection conn = null;
	   PreparedStatement pstmt = null;
       ResultSet result = null; 
       try {
           Calendar cal = Calendar.getInstance();
           cal.add(Calendar.DATE, -1);
           
           SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
           SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
           
           // partName is "p" followed by yesterday's date as yyyyMMdd. partTime is yesterday's
           // date with the cutoff's time of day, so a 03:00:00 cutoff gives yesterday's date
           // followed by 03:00:00, which becomes the upper bound of the new partition.
           String partName = "p" + dateFormat.format(cal.getTime());
           dateFormat = new SimpleDateFormat("yyyy-MM-dd");
           String partTime = dateFormat.format(cal.getTime()) + " " + timeFormat.format(deleteJobTime);

           conn = dataSource.getConnection();
           
           pstmt = conn.prepareStatement("select PARTITION_NAME from INFORMATION_SCHEMA.PARTITIONS where "
           		                       + "TABLE_SCHEMA in (select database()) and TABLE_NAME=? and (PARTITION_NAME='pmaxvalue' or "
           		                       + "PARTITION_NAME=? or PARTITION_DESCRIPTION<=?) ");
           pstmt.setString(1, tableName);
           pstmt.setString(2, partName);
           // The cutoff is bound as whole epoch seconds in string form: 86,400,000 ms gives
           // "86400", because the integer division drops the milliseconds.
           pstmt.setString(3, "" + deleteJobTime.getTime()/1000);
           
           result = pstmt.executeQuery();
           boolean hasPart = false, isExists = false;
           List<String> partList = new ArrayList<String>();
           while (result.next()){
        	   String name = result.getString("PARTITION_NAME");
        	   // pmaxvalue and yesterday's partition are only recorded as flags and never go into
        	   // the drop list, so the catch-all partition and the newest daily partition both
        	   // survive.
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
           
           if (hasPart) {
        	   for (int i=0; i<partList.size(); i++) {
        		   StringBuffer dropSql = new StringBuffer("alter table ").append(tableName);
        		   dropSql.append(" drop partition ").append(partList.get(i));
        		   // The ALTER text is built from the table name and a partition name read from
        		   // INFORMATION_SCHEMA, and passed through SafeCodeHelper.encodeSQL before it is
        		   // prepared, since a partition name cannot be bound as a parameter.
        		   pstmt = conn.prepareStatement(SafeCodeHelper.encodeSQL(dropSql.toString()));
                   if (logger.isDebugEnabled()) {
                       logger.debug("SQL for drop partition: " + dropSql.toString());
                   }
                   pstmt.executeUpdate();
        	   }
        	   
        	   // REORGANIZE splits pmaxvalue into yesterday's partition, bounded below
        	   // UNIX_TIMESTAMP(partTime), and a new pmaxvalue, so later rows keep landing in the
        	   // catch-all. The split runs only when that partition does not exist yet, so a
        	   // second run on the same day skips this step.
        	   if (!isExists) {
	        	   StringBuffer addSql = new StringBuffer("alter table ").append(tableName);
	        	   addSql.append(" reorganize partition pmaxvalue into (partition ").append(partName);
	        	   addSql.append(" values less than (UNIX_TIMESTAMP(?)), partition pmaxvalue values less than (MAXVALUE))");
	        	   pstmt = conn.prepareStatement(addSql.toString());
	        	   pstmt.setString(1, partTime);
	        	   
	        	   if (logger.isDebugEnabled()) {
	        		   logger.debug("SQL for add partition: " + addSql.toString());
	        	   }
	        	   pstmt.executeUpdate();
        	   }
           } else {
        	   removeFinishDataByEndTime(tableName, deleteJobTime);
           }
       } catch (Exception e) {
           logger.error(e);
       } finally {
    	   dBClose(conn, pstmt, result);
       }
   }
   
   /**
    * Row-based purge used for databases other than MySQL and MariaDB, and for MySQL tables without
    * pmaxvalue. It deletes rows that ended before the cutoff and whose whole days since ending are
    * at most DURATION/86400. With DURATION 2592000 (30 days) and a 14-day cutoff, a row that ended
    * 20 days ago is deleted and one that ended 40 days ago is not. The table name is concatenated
    * into the SQL, and the callers pass only fixed names. Errors are logged only.
    */
   private static void removeFinishDataByEndTime(String tableName, Timestamp deleteJobTime) {
	   Connection conn = null;
	   PreparedStatement pStmt = null;
	   try {
	       String removeSql = new StringBuilder(" DELETE FROM ")
				.append(tableName).append(" WHERE END_TIME < ? and (DATEDIFF(NOW(),END_TIME) <= DURATION/86400 ) ").toString();
		   conn = dataSource.getConnection();
		   conn.setAutoCommit(true);
		   if (logger.isDebugEnabled()) {
			   logger.debug("SQL for remove finish job by end time: " +removeSql);
		   }
		   pStmt = conn.prepareStatement(removeSql);
	       pStmt.setTimestamp(1, deleteJobTime);
	       pStmt.executeUpdate();
	   } catch (Exception e) {
		   logger.error(e.getMessage());
	   } finally {
		   dBClose(conn, pStmt, null);
	   }
   }

   /**
    * Closes the result set, statement and connection in that order, skipping nulls. One try covers
    * all three, so an exception from an earlier close skips the later ones, and that exception is
    * discarded without logging.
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
      } catch (Exception e) {
         e.getMessage();
      }
   }

    /**
     * Returns the ids of live jobs in the cluster that use the given data path and have no
     * END_TIME yet, joined by commas, e.g. "12,15". No match gives an empty string, and on an
     * error the ids gathered so far are returned.
     */
    public String getActiveJobIdByPath(String clusterName, String dataPath) {
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        String jobIds = "";
        try {
            conn = dataSource.getConnection();
            conn.setAutoCommit(true);
            
            pStmt = conn.prepareStatement("select END_TIME, JOB_ID from LSF_LIVE_JOB where CLUSTER_NAME = ? and PATH = ?");
            pStmt.setString(1, clusterName);
            pStmt.setString(2, dataPath);                        
            rs = pStmt.executeQuery();

            while (rs.next()) {
                if (rs.getTimestamp("END_TIME") != null) {
                    continue;
                }
                
                if ("".equals(jobIds)) {
                    jobIds = rs.getString("JOB_ID");
                } else {
                    jobIds += "," + rs.getString("JOB_ID");
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            freeResource(conn, pStmt, rs);
        }

        return jobIds;
    }

   /**
    * Deletes a file, or a directory tree depth first, so children are deleted before their
    * directory. A directory whose listing is null or empty is deleted directly. Failures are
    * logged and the walk continues, so a directory that still holds an undeletable child is logged
    * as not deleted. A null or nonexistent file is ignored.
    */
   public static void deleteFile(File file) {
	   
	  if (file == null) {
		  return;  
	  }
	  	 
      if (file.exists()) {
         if (file.isFile()) {
            if (!file.delete()) {
            	   logger.error("Failed to delete file: " + file.getAbsolutePath());
            }		
         } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
               if (!file.delete()) {
                  logger.error("Failed to delete empty directory: " + file.getAbsolutePath());
                  }
               return;
            }
            	 
            for (int i = 0; i < files.length; i++) {
               deleteFile(files[i]);
            }
                
            if (!file.delete()) {
               logger.error("Failed to delete directory: " + file.getAbsolutePath());
            }
         }	    	       	
      }	    	    	    
   }   
    
    /**
     * Counts a user's JOB_DATA rows per status string across all clusters. A null or empty status
     * counts as PEND, and any status containing the DONE name, such as DONE+PDONE, is added into
     * the DONE total: rows DONE 4 and DONE+PDONE 2 give DONE 6. Only the DONE bucket accumulates;
     * other keys are stored with put, so a later row with the same key replaces the earlier count.
     */
    public HashMap<String, Integer> getUserJobInfoSummary(String userName)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Get job information summary by userName.\nuserName:"
					+ userName);
		}
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		String jobStatusPend = JobStatus.PEND.getName();
		String jobStatusDone = JobStatus.DONE.getName();
		HashMap<String, Integer> jobInfoSummary = new HashMap<String, Integer>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn
					.prepareStatement("SELECT JOB_STATUS_STR, COUNT(*) AS NUM_OF_JOBS FROM JOB_DATA WHERE USER_NAME = ? GROUP BY JOB_STATUS_STR");
			pStmt.setString(1, userName);
			result = pStmt.executeQuery();
			while (result.next()) {
				int numOfJobs = result.getInt("NUM_OF_JOBS");
				String jobStatus = result.getString("JOB_STATUS_STR");
				if (jobStatus == null || jobStatus.equals("")) {
					jobStatus = jobStatusPend;
				} else if (jobStatus.contains(jobStatusDone)) {
					jobStatus = jobStatusDone;
					if (jobInfoSummary.get(jobStatus) != null) {
						numOfJobs += jobInfoSummary.get(jobStatus);
					}
				}
				jobInfoSummary.put(jobStatus, numOfJobs);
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
	 * Sets the graphic session id and host on the live job row with the given path and job id. A
	 * non-matching path or id changes nothing and raises no error; failures are logged and
	 * rethrown.
	 */
	public void updateGraphicInfo(String path, String host, long sid, int jobID) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Update graphic information.\nath:" + path + "\nhost:"
					+ host + "\nsid:" + sid);
		}
		Connection conn = null;
		PreparedStatement pStmt = null;
		try {
			conn = dataSource.getConnection();
			pStmt = conn
					.prepareStatement("update LSF_LIVE_JOB set GRAPHIC_SESSION_ID=?, GRAPHIC_HOST=? where PATH=? and JOB_ID=?");
			
			pStmt.setLong(1, sid);
			pStmt.setString(2, host);
			pStmt.setString(3, path);
			pStmt.setLong(4, jobID);
			
			pStmt.executeUpdate();
		}catch (Exception e) {
			logger.error(e.getMessage());
			throw e;
		}finally {
			freeResource(conn, pStmt, null);
		}			
	}

	/**
	 * Returns the data paths of JOB_DATA rows in the cluster whose GRAPHIC_SESSION_ID is -1. A
	 * null userName drops the user filter and covers all users.
	 */
	public List<String> getVNCUpdateListByUser(String userName, String clusterName) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Get updated VNC list by userName\n"
					+ "userName:" + userName + "\n"
					+ "clusterName:" + clusterName);
		}
		List<String> pathList = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		try {
			conn = dataSource.getConnection();

			if(userName == null) {
				pStmt = conn.prepareStatement("SELECT PATH FROM JOB_DATA where GRAPHIC_SESSION_ID = -1 and CLUSTER_NAME = ?");
				pStmt.setString(1, clusterName);
			}else {
				pStmt = conn.prepareStatement("SELECT PATH FROM JOB_DATA where GRAPHIC_SESSION_ID = -1 and CLUSTER_NAME = ? and USER_NAME = ? ");
				pStmt.setString(1, clusterName);
				pStmt.setString(2, userName);
			}
			result = pStmt.executeQuery();		
			while(result.next()) {
				String path = result.getString("PATH");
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
	 * Builds a VNCSessionBean from each JOB_DATA row of the user that has a graphic host and is
	 * running or suspended (RUN, USUSP or SSUSP); errors are rethrown.
	 */
	@Deprecated
	public List<VNCSessionBean> getVNCpreUserSessionList(String userName, String clusterName) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Get per user VNC list by userName and clustername\n" + "userName:" + userName + "\n" + "clusterName:" + clusterName);
		}
		List<VNCSessionBean> vncList = new ArrayList<VNCSessionBean>();
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		try {
			conn = dataSource.getConnection();

			pStmt = conn.prepareStatement("SELECT * FROM JOB_DATA WHERE GRAPHIC_HOST is not null and CLUSTER_NAME = ? and USER_NAME = ?"
					+ "and (JOB_STATUS_STR = 'RUN' or JOB_STATUS_STR = 'USUSP' or JOB_STATUS_STR = 'SSUSP')");
			pStmt.setString(1, clusterName);
			pStmt.setString(2, userName);
			result = pStmt.executeQuery();

			while (result.next()) {
				VNCSessionBean vncSession = new VNCSessionBean(result);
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
	 * Collects the ids of jobs in the cluster that have a graphic session id of 0 or more and are
	 * running or suspended. The set removes repeats, such as array elements that share an id.
	 */
	public HashSet<Long> getJobGraphicInfo(String clusterName) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Get job graphic information by userName and clustername. \n" + "clusterName:" + clusterName);
		}
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		HashSet<Long> list = new HashSet<Long>();
		try {
			conn = dataSource.getConnection();

			pStmt = conn.prepareStatement("SELECT JOB_ID FROM JOB_DATA WHERE GRAPHIC_SESSION_ID >= 0 and CLUSTER_NAME = ?"
					+ "and (JOB_STATUS_STR = 'RUN' or JOB_STATUS_STR = 'USUSP' or JOB_STATUS_STR = 'SSUSP')");
			pStmt.setString(1, clusterName);

			result = pStmt.executeQuery();
			while (result.next()) {
				Long jobID = result.getLong("JOB_ID");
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
	 * Maps job id to application name for every JOB_DATA row of the cluster; for repeated ids,
	 * such as array elements, the last row read wins.
	 */
	public HashMap<Long, String> getJobAppNameInfo(String clusterName) throws Exception {
	         if (logger.isDebugEnabled()) {
	            logger.debug("Get job application information by clusterName. \n" + "clusterName:" + clusterName);
	         }
	         Connection conn = null;
	         PreparedStatement pStmt = null;
	         ResultSet result = null;
	         HashMap<Long, String> list = new HashMap<Long, String>();
	         try {
	            conn = dataSource.getConnection();
	            pStmt = conn.prepareStatement("SELECT JOB_ID, APPLICATION_NAME FROM JOB_DATA WHERE CLUSTER_NAME = ?");
	            pStmt.setString(1, clusterName);
	            
	            result = pStmt.executeQuery();
	            while (result.next()) {
	               Long jobID = result.getLong("JOB_ID");
	               String appName = result.getString("APPLICATION_NAME");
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
	 * Builds one JobAttriCheckBean per job id, holding its application and two graphic flags; for
	 * repeated ids the last row read is kept.
	 */
	public HashMap<Long, JobAttriCheckBean> getJobAppNameGraphicInfo(String clusterName) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Get job application graphic information by clusterName. \n" + "clusterName:" + clusterName);
		}
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		HashMap<Long, JobAttriCheckBean> list = new HashMap<Long, JobAttriCheckBean>();
		try {
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement("SELECT JOB_ID, APPLICATION_NAME, GRAPHIC_SESSION_ID, JOB_STATUS_STR FROM JOB_DATA WHERE CLUSTER_NAME = ?");
			pStmt.setString(1, clusterName);
			
			result = pStmt.executeQuery();
			JobAttriCheckBean job = null;
			while (result.next()) {
				job = new JobAttriCheckBean();
				Long jobID = result.getLong("JOB_ID");
				String appName = result.getString("APPLICATION_NAME");
				int graphicJobValue = result.getInt("GRAPHIC_SESSION_ID");
				String status = result.getString("JOB_STATUS_STR");
				job.setJobId(jobID);
				job.setApplication(appName);
				
				// A job is an active graphic job when its session id is 0 or more and it is
				// running or suspended. It is a graphic job when the id is -1 or more. So -1 with
				// RUN is graphic but not active, 0 with PEND is graphic but not active, and -2 is
				// neither.
				if (graphicJobValue >= 0 && ("RUN".equals(status) || "USUSP".equals(status) || "SSUSP".equals(status))) {
					job.setActiveGraphicJob(true);
				}
				if (graphicJobValue >= -1) {
					job.setGraphicJob(true);
				}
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
	 * Returns the application name of a job in the cluster; the last matching row wins, and null
	 * means no row.
	 */
	public String getJobAppName(String clusterName,int jobID) throws Exception{
        if (logger.isDebugEnabled())
        {
           logger.debug("Get job application information by clusterName and jobID. \n" + "clusterName:" + clusterName + "\n" + "jobID:" + jobID);
        }
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet result = null;
        String appName = null;
        try
        {
           conn = dataSource.getConnection();
           pStmt = conn.prepareStatement("SELECT APPLICATION_NAME FROM JOB_DATA WHERE CLUSTER_NAME = ? and JOB_ID = ?");
           pStmt.setString(1, clusterName);
           pStmt.setInt(2,jobID);
           
           result = pStmt.executeQuery();
           while (result.next())
           {
            appName = result.getString("APPLICATION_NAME");
           }
        }
        catch (Exception e)
        {
           logger.error(e.toString());
           throw e;
        }
        finally
        {
           freeResource(conn, pStmt, result);
        }

        return appName;
   }

	/**
	 * Reads the name, user, directories, hosts, path and removal flag of the job from the live and
	 * finish tables. When both tables hold the job, the last row read wins, and null means no row.
	 * jobId must be numeric, since Integer.valueOf throws otherwise and the error is rethrown.
	 */
	public JobDataBean getJobInfoById(String jobId, String indexId, String clusterName) throws Exception{
	    if (logger.isDebugEnabled()){
	       logger.debug("Get job information by clusterName and jobId. \n" + "clusterName:" + clusterName + "\n" + "jobId:" + jobId);
	    }
	    Connection conn = null;
	    PreparedStatement pStmt = null;
	    ResultSet result = null;
	    JobDataBean jobData = null;
	    try{
	       conn = dataSource.getConnection();
	       pStmt = conn.prepareStatement("SELECT a.JOB_NAME, a.USER_NAME, a.CWD, a.EXECCWD, a.EXEC_HOSTSTR, a.PATH, a.PATH_REMOVABLE " + 
	    		                         "FROM LSF_LIVE_JOB a WHERE a.JOB_ID = ? and a.CLUSTER_NAME = ? " +
	    		                         "UNION ALL " +
	    		                         "SELECT b.JOB_NAME, b.USER_NAME, b.CWD, b.EXECCWD, b.EXEC_HOSTSTR, b.PATH, b.PATH_REMOVABLE " +
	    		                         "FROM LSF_FINISH_JOB b WHERE b.JOB_ID = ? and b.CLUSTER_NAME = ?");
	       pStmt.setInt(1, Integer.valueOf(jobId));
	       pStmt.setString(2, clusterName);
	       pStmt.setInt(3, Integer.valueOf(jobId));
	       pStmt.setString(4, clusterName);
	       result = pStmt.executeQuery();
	       while (result.next())
	       {
	          jobData = new JobDataBean();
	          jobData.setJobID(Integer.valueOf(jobId));
	          jobData.setJobName(result.getString(DBHelper.getInstance().convertColumnName("JOB_NAME")));
	          jobData.setUserName(result.getString(DBHelper.getInstance().convertColumnName("USER_NAME")));
	          jobData.setCwd(result.getString(DBHelper.getInstance().convertColumnName("CWD")));
	          jobData.setExecCwd(result.getString(DBHelper.getInstance().convertColumnName("EXECCWD")));
	          jobData.setExecHosts(result.getString(DBHelper.getInstance().convertColumnName("EXEC_HOSTSTR")));
	          jobData.setPath(result.getString(DBHelper.getInstance().convertColumnName("PATH")));
	          jobData.setPathRemovable(result.getInt(DBHelper.getInstance().convertColumnName("PATH_REMOVABLE")));
	       }
	    }
	    catch (Exception e){
	       logger.error(e.toString());
	       throw e;
	    }
	    finally{
	       freeResource(conn, pStmt, result);
	    }
	    return jobData;
	}
	
	/**
	 * Loads one JobFlow_Data row into a JobDataBean with the same time and delete-time handling as
	 * getJobFlowDatas, except that the work directory alias is not copied. Returns null when no
	 * row matches.
	 */
	public JobDataBean getJobFlowById(String flowId, String clusterName) throws Exception{
	       if (logger.isDebugEnabled()){
	          logger.debug("Get job flow information by clusterName and flowId. \n" + "clusterName:" + clusterName + "\n" + "flowId:" + flowId);
	       }
	       Connection conn = null;
	       PreparedStatement pStmt = null;
	       ResultSet result = null;
	       JobDataBean data = null;
	       try{
	          DateFormat myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	  conn = dataSource.getConnection();
		      pStmt = conn.prepareStatement("SELECT * FROM JobFlow_Data WHERE flow_ID = ? and cluster_Name = ?");
	          pStmt.setString(1, flowId);
	          pStmt.setString(2, clusterName);
	          result = pStmt.executeQuery();
	          while (result.next())
	          {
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
	                if(!"-1".equals(duration)){
	                	data.setDeleteTime(AppHelper.getDeleteTime(cal, Integer.valueOf(duration)*24*3600));
	                	data.setDeleteTimeFormat(myDate.format(cal.getTime()));
	            	}else{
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
	       }
	       catch (Exception e){
	          logger.error(e.toString());
	          throw e;
	       }
	       finally{
	          freeResource(conn, pStmt, result);
	       }
	       return data;
	}
	
	/**
	 * Reads JOB_DATA rows for a list of job ids in one cluster, using one placeholder per id,
	 * bound as strings, followed by the cluster name. For three ids the list is ?,?,? and the
	 * cluster goes to index 4.
	 */
	public List<JobDataBean> getJobList(List<String> jobIds, String clusterName) throws Exception{
	       if (logger.isDebugEnabled()){
	          logger.debug("Get job list y clusterName and jobIds. \n" + "clusterName:" + clusterName + "\n" + "jobIds:" + jobIds);
	       }
	       Connection conn = null;
	       PreparedStatement pStmt = null;
	       ResultSet result = null;
	       List<JobDataBean> jobDatas = new ArrayList<JobDataBean>();
	       try{
	          conn = dataSource.getConnection();
		      // marks always holds at least one placeholder, so the SQL stays valid for an empty
		      // list.
		      StringBuffer marks = new StringBuffer("?");
		      for(int i=1;i<jobIds.size();i++){
		    	  marks.append(",?");
		      }
		      pStmt = conn.prepareStatement("SELECT * FROM JOB_DATA WHERE JOB_ID in (" + marks.toString() + ") and CLUSTER_NAME = ?");
		      StringBuffer ids = new StringBuffer("");
		      Integer idSize = jobIds.size();
		      for(int i=0;i<idSize;i++){
		    	  String jobId = jobIds.get(i);
		    	  if(i == (idSize-1)){
		    		  ids.append(jobId).append(",");
		    	  }else{
		    		  ids.append(jobId);
		    	  }
		      }
	          // For an empty list, the single placeholder is bound to the ids text so that every
	          // parameter is set; Math.max below then puts the cluster name at index 2.
	          if(idSize == 0){
	        	  pStmt.setString(1, ids.toString());
	          }
	          for(int i=0;i<idSize;i++){
	        	  pStmt.setString(i+1, jobIds.get(i));
	          }
	          pStmt.setString(Math.max(idSize, 1)+1, clusterName);
	          result = pStmt.executeQuery();
	          while (result.next())
	          {
	             JobDataBean jobData = new JobDataBean(result);
	             jobDatas.add(jobData);
	          }
	       }
	       catch (Exception e){
	          logger.error(e.toString());
	          throw e;
	       }
	       finally{
	          freeResource(conn, pStmt, result);
	       }
	       return jobDatas;
	}

   /**
    * Lists the distinct data paths of a job group's live and finished members that userName may
    * view, and marks each with whether the user may also control a job using it. Rows come newest
    * job first from the two group views, and rows with a null path or owner are skipped.
    * Permission checks go through AppHelper with the job owner and the servlet context. Errors are
    * logged, and the paths gathered so far are returned.
    */
   public List<JobGroupDataBean> getJobGroupDataPath(String clusterName, String jobName, String userName, ServletContext servletContext) {
      if (logger.isDebugEnabled()) {
         logger.debug("Get job group data path from DB by clusterName and job name. \n" + "clusterName:" + clusterName + "\n" + "jobIds:" + jobName);
      }
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      List<JobGroupDataBean> groupDataList = new ArrayList<JobGroupDataBean>();
      List<String> dataPathList = new ArrayList<String>();
      try {
         conn = dataSource.getConnection();
         pStmt = conn.prepareStatement(""
                                       + " SELECT a.PATH, a.USER_NAME, a.JOB_ID FROM ("
                                       + "SELECT PATH, USER_NAME, JOB_ID FROM LSF_LIVE_GROUP_VIEW WHERE GROUP_NAME = ? and CLUSTER_NAME = ?"
                                       + " UNION ALL "
                                       + "SELECT PATH, USER_NAME, JOB_ID FROM LSF_FINISH_GROUP_VIEW WHERE GROUP_NAME = ? and CLUSTER_NAME = ?"
                                       + ") a order by a.JOB_ID desc"
                                      );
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
         while (result.next())
         {
            path = result.getString(1);
            user = result.getString(2);
            if(path == null || user== null){
            	continue;
            }
            // One trailing separator is removed, so /data/run/ and /data/run count as one path in
            // the duplicate check.
            if(path.endsWith(File.separator)){
            	path = path.substring(0, path.length()-1);
            }
            // Permissions are checked per row against that row's owner, so two jobs sharing one
            // path can give different answers.
            hasControl = AppHelper.getControlPermission(userName, user, null, servletContext);
            hasView = AppHelper.getViewJobDetailPermission(userName, user, null, servletContext);
            
            // Rows arrive newest job first. The first viewable row for a path creates the entry. A
            // later viewable duplicate the user may control only sets control to true and never
            // adds a second entry.
            if(dataPathList.contains(path)){//for duplicate data path
            	if(hasView && hasControl){
            		for(JobGroupDataBean jgd : groupDataList){
            			if(jgd.getDataPath().equals(path)){
            				jgd.setHasControlPermission(true);
            				break;
            			}
            		}
            	}
            	continue;
            }
            
            if(hasView){
            	jobgroupdata = new JobGroupDataBean();
            	jobgroupdata.setDataPath(path);
            	jobgroupdata.setHasControlPermission(hasControl);
            	groupDataList.add(jobgroupdata);
            	dataPathList.add(path);
            }
         }
      } catch (Exception e) {
         logger.error("Failed to get the job group data path. Return " + e.getMessage());

      } finally {
         freeResource(conn, pStmt, result);
      }
      return groupDataList;
   }
   
   /**
    * Follows the same steps as the other getJobGroupDataPath, but permissions come from wsJobsACL
    * by owner and application. Each entry also keeps the id of the newest viewable job, the one
    * that created the entry.
    */
   public List<JobGroupDataBean> getJobGroupDataPath(String clusterName, String jobName, String userName, WSJobsACLUtil wsJobsACL) {
      if (logger.isDebugEnabled()) {
         logger.debug("Get job group data path from DB by clusterName and job name. \n" + "clusterName:" + clusterName + "\n" + "jobIds:" + jobName);
      }
      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;
      List<JobGroupDataBean> groupDataList = new ArrayList<JobGroupDataBean>();
      List<String> dataPathList = new ArrayList<String>();
      try {
    	  conn = dataSource.getConnection();
          pStmt = conn.prepareStatement(""
                                        + " SELECT a.PATH, a.USER_NAME, a.APPLICATION_NAME, a.JOB_ID FROM ("
                                        + "SELECT PATH, USER_NAME, APPLICATION_NAME, JOB_ID FROM LSF_LIVE_GROUP_VIEW WHERE GROUP_NAME = ? and CLUSTER_NAME = ?"
                                        + " UNION ALL "
                                        + "SELECT PATH, USER_NAME, APPLICATION_NAME, JOB_ID FROM LSF_FINISH_GROUP_VIEW WHERE GROUP_NAME = ? and CLUSTER_NAME = ?"
                                        + ") a order by a.JOB_ID desc"
                                       );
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
          while (result.next())
          {
        	 path = result.getString(1);
             user = result.getString(2);
             application = result.getString(3);
             jobId = result.getString(4);
             if(path == null || user== null){
             	continue;
             }
             if(path.endsWith(File.separator)){
             	path = path.substring(0, path.length()-1);
             }
             
     		 // A duplicate path with both view and control upgrades the existing entry to control
     		 // without changing its stored job id.
     		 hasControl = wsJobsACL.getJobsControlPermission(user, application);
     		 hasView = wsJobsACL.getJobDetailsViewPermission(user, application);     			     		 
         	 if (dataPathList.contains(path)) {//for duplicate data path
   			    if (hasView && hasControl) {
   			    	for(JobGroupDataBean jgd : groupDataList){
   			    		if(jgd.getDataPath().equals(path)){
   			    			jgd.setHasControlPermission(true);
   			    			break;
   			    		}
   			    	}
   			    }
   			    continue;
   		     }
   		 
   		     if (hasView) {
   				jobgroupdata = new JobGroupDataBean();
   	    		jobgroupdata.setDataPath(path);
   	    		jobgroupdata.setHasControlPermission(hasControl);
   	    		jobgroupdata.setJobId(jobId);
   	    		groupDataList.add(jobgroupdata);
   	    		dataPathList.add(path);
   			}
          }
      } catch (Exception e) {
         logger.error("Failed to get the job group data path. Return " + e.getMessage());

      } finally {
         freeResource(conn, pStmt, result);
      }
      return groupDataList;
   }
   
   /**
    * Execution hosts of a running job, read from LSF_LIVE_JOB_HOST_RES.
    */
   public String getLiveJobExecHostsStr(int id, int index) {
	   return getJobExecHostsStr("LSF_LIVE_JOB_HOST_RES",id, index);
   }
   
   /**
    * Execution hosts of a finished job, read from LSF_FINISH_JOB_HOST.
    */
   public String getFinishJobExecHostsStr(int id, int index) {
	   return getJobExecHostsStr("LSF_FINISH_JOB_HOST",id, index);
   }
   
   /**
    * Builds a host string from one row per host: a host with more than one slot becomes
    * slots*host, others appear bare, all joined by spaces. Rows (h1, 4) and (h2, 1) give "4*h1
    * h2". No rows or a null table give null; a query error gives null or the part built before the
    * error.
    */
   private String getJobExecHostsStr(String table, int id, int index) {
      if (logger.isDebugEnabled()) {
         logger.debug("Get the job execution host, table = " + table + ", id=" + id + ", index=" + index);
      }

      Connection conn = null;
      PreparedStatement pStmt = null;
      ResultSet result = null;

      String hostColumn = "exec_hostname";
      String numSlots = "num_slots";
      String execHostsStr = null;

      int num = 0;
      String host = null;

      if(null == table) {
      	return null;
      }

      // The finish table names its columns host_name and slot_num; the other table uses
      // exec_hostname and num_slots.
      if (table.equals("LSF_FINISH_JOB_HOST")) {
    	  hostColumn = "host_name";
    	  numSlots = "slot_num";
      }

      try {
    	 conn = dataSource.getConnection();
	     // Id and index are ints, so the concatenated SQL holds only digits for them, and the
	     // table and column names come from the fixed values above.
	     pStmt = prepareStatement(conn, " SELECT " + hostColumn +", "+ numSlots +" from "+ table +" where job_id = " + id + " and job_array_index = " + index);
	      result = pStmt.executeQuery();
	      while (result.next()) {
	         host = result.getString(1);
	         num = result.getInt(2);
			 if (null == execHostsStr) {
				 if (num > 1) {
					 execHostsStr = num + "*" + host;
				 } else {
					 execHostsStr = host;
				 }
			 } else {
				 if (num > 1) {
					 execHostsStr = execHostsStr + " " + num + "*" + host;
				 } else {
					 execHostsStr = execHostsStr + " " + host;
				 }
			 }
		 }
    	 
      } catch (Exception e) {
         logger.error("Failed to get the execution hosts from " + table + ". Return " + e.getMessage());

      } finally {
         freeResource(conn, pStmt, result);
      }

      if (logger.isDebugEnabled()) {
         logger.debug("Job execution host string is " + execHostsStr);
      }
      return execHostsStr;
   }
   
   private PreparedStatement prepareStatement(Connection conn, String sql) throws SQLException {
      	return conn.prepareStatement(sql);
   }
   
   /**
    * Closes the result set, statement and connection in that order, each in its own try, so a
    * failing close is logged and does not stop the next one. Setting the parameters to null clears
    * only the local copies.
    */
   private static void freeResource(Connection conn, Statement stat, ResultSet result) {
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
   
   /**
    * Purges FLOW_INSTANCES rows whose END_TIME_GMT is before the same cutoff deleteExpiredJob
    * computes, with identical defaults and configuration keys. Only the master host acts. A
    * failure while reading configuration resets the defaults, and other failures are logged and
    * rethrown.
    */
   public static void deleteExpiredFlowInstances(String clusterName) throws Exception {
       boolean isMaster = ClusterHelper.isMasterHost();
       if(!isMaster) {
           return;
       }

       Connection conn = null;
       PreparedStatement pstmt = null;
       ResultSet rs = null; 

       int liveTime = 14;
       int purgeTime = 3;
       try {
           String temp = GuiHelper.getInstance().getConfigValue("FINISH_JOB_TIME_TO_LIVE");
           if (temp != null && !"".equals(temp.trim())
                   && Integer.valueOf(temp.trim()) >= 1){
               liveTime = Integer.valueOf(temp.trim());
           } else {
               liveTime = 14;
           }

           temp = GuiHelper.getInstance().getConfigValue("AutoPurgeTime");
           if (temp != null && !"".equals(temp.trim())
                   && Integer.valueOf(temp.trim()) >= 0
                   && Integer.valueOf(temp.trim()) <= 23) {
               purgeTime = Integer.valueOf(temp.trim());
           } else {
               purgeTime = 3;
           }
       } catch (Exception e) {
           logger.error(e);
           liveTime = 14;
           purgeTime = 3;
       }

       try {
           Calendar cal = Calendar.getInstance();
           cal.add(Calendar.DATE, -liveTime);
           cal.set(Calendar.HOUR_OF_DAY, purgeTime);
           cal.set(Calendar.MINUTE, 0);
           cal.set(Calendar.SECOND, 0);
           cal.set(Calendar.MILLISECOND, 0);
           Timestamp deleteJobTime = new Timestamp(cal.getTimeInMillis());

           logger.info("deleteExpiredFlows - start time: " + new java.util.Date().toString()
                   + ", purge flows finished before: "
                   + deleteJobTime.toString());

           conn = dataSource.getConnection();
           conn.setAutoCommit(true);

           if (dbName == null) {
               dbName = WebServiceUtil.getDBName();
           }

           if (!dbName.equalsIgnoreCase("mysql") && !dbName.equalsIgnoreCase("mariadb")) {
        	   removeFinishedFlowInstancesByEndTime("FLOW_INSTANCES", "END_TIME_GMT", deleteJobTime);
           }
           else {
              removeMysqlFinishedFlowInstancesByEndTime("FLOW_INSTANCES", "END_TIME_GMT", deleteJobTime);
           }

           logger.info("deleteExpiredFlowInstances - finish time: " + new java.util.Date().toString());
       } catch (Exception e) {
           logger.error("purge Flow instances failed", e);
           throw e;
       } finally {
    	   freeResource(conn, pstmt, rs);
       }
   }
  
   /**
    * Partition purge for FLOW_INSTANCES with the same steps as removeMysqlFinishDataByEndTime,
    * except that each statement is closed right after use. Its row fallback deletes by the given
    * time column alone, with no duration test.
    */
   private static void removeMysqlFinishedFlowInstancesByEndTime(String tableName, String endTimeColumnName, Timestamp deleteJobTime) {
	   Connection conn = null;
	   PreparedStatement pstmt = null;
	   ResultSet result = null;
	   try {
		   Calendar cal = Calendar.getInstance();
	       cal.add(Calendar.DATE, -1);
	      
	       SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	       SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	      
	       String partName = "p" + dateFormat.format(cal.getTime());
	       dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	       String partTime = dateFormat.format(cal.getTime()) + " " + timeFormat.format(deleteJobTime);

	       conn = dataSource.getConnection();
	      
	       pstmt = conn.prepareStatement("select PARTITION_NAME from INFORMATION_SCHEMA.PARTITIONS where "
	               + "TABLE_SCHEMA in (select database()) and TABLE_NAME=? and (PARTITION_NAME='pmaxvalue' or "
	               + "PARTITION_NAME=? or PARTITION_DESCRIPTION<=?) ");
	       pstmt.setString(1, tableName);
	       pstmt.setString(2, partName);
	       pstmt.setString(3, "" + deleteJobTime.getTime()/1000);
	      
	       result = pstmt.executeQuery();
	       boolean hasPart = false, isExists = false;
	       List<String> partList = new ArrayList<String>();
	       while (result.next()){
	        String name = result.getString("PARTITION_NAME");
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
	       
	       // The listing statement is closed before the variable is reused for the ALTER
	       // statements, so only the last of those is left for dBClose.
	       pstmt.close();
	       
	       if (hasPart) {
	        for (int i=0; i<partList.size(); i++) {
	         StringBuffer dropSql = new StringBuffer("alter table ").append(tableName);
	         dropSql.append(" drop partition ").append(partList.get(i));
	         pstmt = conn.prepareStatement(SafeCodeHelper.encodeSQL(dropSql.toString()));
	         if (logger.isDebugEnabled()) {
	             logger.debug("SQL for drop partition: " + dropSql.toString());
	         }
	         pstmt.executeUpdate();
	         pstmt.close();
	        }
	        
	        if (!isExists) {
	         StringBuffer addSql = new StringBuffer("alter table ").append(tableName);
	         addSql.append(" reorganize partition pmaxvalue into (partition ").append(partName);
	         addSql.append(" values less than (UNIX_TIMESTAMP(?)), partition pmaxvalue values less than (MAXVALUE))");
	         pstmt = conn.prepareStatement(addSql.toString());
	         pstmt.setString(1, partTime);
	         
	         if (logger.isDebugEnabled()) {
	          logger.debug("SQL for add partition: " + addSql.toString());
	         }
	         pstmt.executeUpdate();
	         pstmt.close();
	        }
	       } else {
	        removeFinishedFlowInstancesByEndTime(tableName, endTimeColumnName, deleteJobTime);
	       }
	   } catch (Exception e) {
	       logger.error(e);
	   } finally {
		   dBClose(conn, pstmt, result);
	   }
	}
   
   /**
    * Deletes every row whose given time column is before the cutoff, with no duration test. The
    * column and table names are concatenated into the SQL, and the callers pass only fixed names;
    * the cutoff is bound as a Timestamp.
    */
   private static void removeFinishedFlowInstancesByEndTime(String tableName, String endTimeColumnName, Timestamp deleteJobTime) {
		   Connection conn = null;
		   PreparedStatement pStmt = null;
		   try {
		       String removeSql = new StringBuilder(" DELETE FROM ")
					.append(tableName).append(" WHERE " + endTimeColumnName + " < ?  ").toString();
			   conn = dataSource.getConnection();
			   conn.setAutoCommit(true);
			   
			   if (logger.isDebugEnabled()) {
				   logger.debug("removeFinishedFlowsByEndTime: " +removeSql);
			   }
			   
			   pStmt = conn.prepareStatement(removeSql);
		       pStmt.setTimestamp(1, deleteJobTime);
			   pStmt.executeUpdate();
			   pStmt.close();
		   } catch (Exception e) {
			   logger.error(e.getMessage());
		   } finally {
			   dBClose(conn, pStmt, null);
		   }
	   }

   /**
    * Purges PAC_NOTIFICATION_ENTRIES older than the shared cutoff, by row or by partition
    * depending on the database. Unlike the other two purge methods it never throws: failures are
    * logged and the method returns.
    */
   public static void deleteExpiredAlertList(String clusterName) {
        boolean isMaster = ClusterHelper.isMasterHost();
        if(!isMaster) {
            return;
        }

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null; 

        int liveTime = 14;
        int purgeTime = 3;
        try {
            String temp = GuiHelper.getInstance().getConfigValue("FINISH_JOB_TIME_TO_LIVE");
            if (temp != null && !"".equals(temp.trim())
                    && Integer.valueOf(temp.trim()) >= 1){
                liveTime = Integer.valueOf(temp.trim());
            } else {
                liveTime = 14;
            }

            temp = GuiHelper.getInstance().getConfigValue("AutoPurgeTime");
            if (temp != null && !"".equals(temp.trim())
                    && Integer.valueOf(temp.trim()) >= 0
                    && Integer.valueOf(temp.trim()) <= 23) {
                purgeTime = Integer.valueOf(temp.trim());
            } else {
                purgeTime = 3;
            }
        } catch (Exception e) {
            logger.error(e);
            liveTime = 14;
            purgeTime = 3;
        }

        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -liveTime);
            cal.set(Calendar.HOUR_OF_DAY, purgeTime);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Timestamp deleteJobTime = new Timestamp(cal.getTimeInMillis());

            logger.info("deleteExpiredAlertList - start time: " + new java.util.Date().toString()
                    + ", purge alerts triggered before: "
                    + deleteJobTime.toString());

            conn = dataSource.getConnection();
            conn.setAutoCommit(true);

            if (dbName == null) {
                dbName = WebServiceUtil.getDBName();
            }

            if (!dbName.equalsIgnoreCase("mysql") && !dbName.equalsIgnoreCase("mariadb")) {
                removeAlertListByTriggerTime("PAC_NOTIFICATION_ENTRIES", "NOTIFICATION_TIME_GMT", deleteJobTime);
            }
            else {
               removeMysqlAlertListByTriggerTime("PAC_NOTIFICATION_ENTRIES", "NOTIFICATION_TIME_GMT", deleteJobTime);
            }

            logger.info("deleteExpiredAlertList - finish time: " + new java.util.Date().toString());
        } catch (Exception e) {
            logger.error("purge alert list failed", e);
            return;
        } finally {
            freeResource(conn, pstmt, rs);
        }
    }

   /**
    * Partition purge for notification entries with the same steps as
    * removeMysqlFinishedFlowInstancesByEndTime. Without pmaxvalue it falls back to
    * removeAlertListByTriggerTime.
    */
   private static void removeMysqlAlertListByTriggerTime(String tableName, String endTimeColumnName, Timestamp deleteJobTime) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);
           
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
           
            String partName = "p" + dateFormat.format(cal.getTime());
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String partTime = dateFormat.format(cal.getTime()) + " " + timeFormat.format(deleteJobTime);

            conn = dataSource.getConnection();
           
            pstmt = conn.prepareStatement("select PARTITION_NAME from INFORMATION_SCHEMA.PARTITIONS where "
                    + "TABLE_SCHEMA in (select database()) and TABLE_NAME=? and (PARTITION_NAME='pmaxvalue' or "
                    + "PARTITION_NAME=? or PARTITION_DESCRIPTION<=?) ");
            pstmt.setString(1, tableName);
            pstmt.setString(2, partName);
            pstmt.setString(3, "" + deleteJobTime.getTime()/1000);
           
            result = pstmt.executeQuery();
            boolean hasPart = false, isExists = false;
            List<String> partList = new ArrayList<String>();
            while (result.next()){
                String name = result.getString("PARTITION_NAME");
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
           
            pstmt.close();
           
            if (hasPart) {
                for (int i=0; i<partList.size(); i++) {
                    StringBuffer dropSql = new StringBuffer("alter table ").append(tableName);
                    dropSql.append(" drop partition ").append(partList.get(i));
                    pstmt = conn.prepareStatement(SafeCodeHelper.encodeSQL(dropSql.toString()));
                    if (logger.isDebugEnabled()) {
                        logger.debug("SQL for drop partition: " + dropSql.toString());
                    }
                    pstmt.executeUpdate();
                    pstmt.close();
                }
               
                if (!isExists) {
                    StringBuffer addSql = new StringBuffer("alter table ").append(tableName);
                    addSql.append(" reorganize partition pmaxvalue into (partition ").append(partName);
                    addSql.append(" values less than (UNIX_TIMESTAMP(?)), partition pmaxvalue values less than (MAXVALUE))");
                    pstmt = conn.prepareStatement(addSql.toString());
                    pstmt.setString(1, partTime);
                   
                    if (logger.isDebugEnabled()) {
                        logger.debug("SQL for add partition: " + addSql.toString());
                    }
                    pstmt.executeUpdate();
                    pstmt.close();
                }
            } else {
            	removeAlertListByTriggerTime(tableName, endTimeColumnName, deleteJobTime);
            }
        } catch (Exception e) {
            logger.error(e);
        } finally {
        	dBClose(conn, pstmt, result);
        }
    }

   /**
    * Deletes notifications whose time column, read as milliseconds, rounds to fewer seconds than
    * the cutoff. ROUND(col/1000) turns 90400 ms into 90 s, which is then compared with
    * UNIX_TIMESTAMP of the cutoff. The cutoff is written into the SQL as Timestamp.toString() text
    * in the yyyy-mm-dd hh:mm:ss.f form, rather than bound as a parameter.
    */
   private static void removeAlertListByTriggerTime(String tableName, String endTimeColumnName, Timestamp deleteJobTime) {
        Connection conn = null;
        PreparedStatement pStmt = null;
        try {
            String removeSql = new StringBuilder(" DELETE FROM ")
                    .append(tableName).append(" WHERE ROUND( " + endTimeColumnName + " /1000)  <  UNIX_TIMESTAMP('" + deleteJobTime + "')  ").toString();
            conn = dataSource.getConnection();
            conn.setAutoCommit(true);
           
            if (logger.isDebugEnabled()) {
                logger.debug("removeFinishedFlowsByEndTime: " +removeSql);
            }
           
            pStmt = conn.prepareStatement(removeSql);
            pStmt.executeUpdate();
            pStmt.close();
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
        	dBClose(conn, pStmt, null);
        }
    }

}
