/*
 * Runs as a periodic timer task that counts users with open sessions and, on the cluster master
 * host, stores that count with the license limits in PAC_CONCURRENT_USERS, then removes old rows.
 * Each run counts first. Once more than three minutes have passed since the class loaded, it also
 * copies the last-access times of live sessions into PAC_USERS_SESSIONS. A license file read error
 * stops the run before anything is written. initParam only checks the sampling-interval system
 * property and writes it back; it schedules nothing.
 */
package com.platform.gui.framework.user.service;

import com.platform.gui.common.ClusterHelper;
import com.platform.gui.common.DBHelper;
import com.platform.gui.framework.db.util.DataSourceConnection;
import com.platform.gui.framework.license.service.LicenseComplianceLoader;
import com.platform.gui.framework.license.util.LicenseComplianceUtil;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.webservice.util.WebServiceHelper;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.TimerTask;

import javax.servlet.http.HttpSession;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

/**
 * 记录当前在线用户数用来统计并发用户
 * 
 * 数据库表 PAC_CONCURRENT_USERS 写入的字段：
 * <ul>
 * <li>TIME_STAMP_GMT 记录当前并发用户的时间戳</li>
 * <li>CONCURRENT_NUM 存储当前用户数</li>
 * <li>LICENCE_AMOUNT / LICENCE_AMOUNT_LOCAL License允许的用户数</li>
 * <li>PAC_CLUSTER_NAME 集群名或服务器IP</li>
 * </ul>
 */
public class ConcurrentUserTask extends TimerTask {
	/**
	 * log instance
	 */
	private static Logger logger = Logger.getLogger(ConcurrentUserTask.class);
	/**
	 * Set once when the class loads. run measures against it, so session activity times are only
	 * copied after the first 180000 ms.
	 */
	private static long beginTime = System.currentTimeMillis();
	/**
	 * Shared by run and updateSessionActivityTime. It stays null if the static block fails, so
	 * both fetch it again before use. currentUserCount gets its own data source on every call.
	 */
	private static BasicDataSource dataSource = null;
	private final static String DEFAULTINTERVAL = "300000";
	/**
	 * Read once at class load, so later changes to the property are not seen by initParam.
	 */
	private final static String CONFIGINTERVAL = System.getProperty("sampleCurrentUser_interval");
	static {
		// 初始化获取数据库连接池
		try {
			dataSource = DataSourceConnection.getInstance().getDataSource();
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}

	}

	/**
	 * Null, unparsable or negative values become 300000, and zero is accepted. For example "-5"
	 * parses to -5, fails the sign check and is replaced by "300000". "abc" throws
	 * NumberFormatException and gets the same default.
	 */
	public void initParam() {
		String currentInterval = CONFIGINTERVAL;
		if (currentInterval == null) {
			currentInterval = DEFAULTINTERVAL;
		} else {
			try {
				Long num = Long.parseLong(currentInterval);
				if (num < 0) {
					logger.warn("The config sampleCurrentUser_interval is not allowed to be a negative number "
							+ CONFIGINTERVAL + ", and set default sampleCurrentUser_interval is " + DEFAULTINTERVAL);
					currentInterval = DEFAULTINTERVAL;
				}
			} catch (NumberFormatException ex) {
				logger.warn("The config sampleCurrentUser_interval is invalid, and set default sampleCurrentUser_interval is "
						+ DEFAULTINTERVAL);
				currentInterval = DEFAULTINTERVAL;
			}
		}
		System.setProperty("sampleCurrentUser_interval", currentInterval);
	}

	@Override
	public void run() {
		Connection conn = null;
		PreparedStatement pStmt = null;
		// Taken once, so the inserted row and the deletion cutoff use the same instant.
		Date date = new Date();
		// Counted before the license check, so this query still runs when the task returns early.
		int concurrentNum = currentUserCount();
		String sql = "";// 定义通用sql变量，不同语句之间切换更改
		try {
			long executeTime = System.currentTimeMillis();
			if (executeTime - beginTime > 180000) {
				updateSessionActivityTime();
			}
			// 如果License文件读取出错，终止该task
			if (LicenseComplianceLoader.getInstance().isReadFileError()) {
				return;
			}

			// 获取当前节点是否为master host
			boolean isMaster = ClusterHelper.isMasterHost();
			// 如果是master节点，需要向PAC_CONCURRENT_USERS表中添加数据
			if (isMaster) {
				if (dataSource == null) {
					dataSource = DataSourceConnection.getInstance().getDataSource();
				}
				conn = dataSource.getConnection();
				// 采用自动提交事务
				conn.setAutoCommit(true);
				// 设定并发用户插入统计表sql
				sql = "INSERT INTO PAC_CONCURRENT_USERS (TIME_STAMP_GMT,CONCURRENT_NUM,LICENCE_AMOUNT,LICENCE_AMOUNT_LOCAL,PAC_CLUSTER_NAME) VALUES(?,?,?,?,?)";
				// 为了防止sql注入问题，使用PreparedStatement预编译
				pStmt = conn.prepareStatement(sql);
				pStmt.setLong(1, date.getTime());
				pStmt.setInt(2, concurrentNum);
				// A limit of -1 from the loader is stored as SQL NULL. setObject is used so the
				// column can receive null.
				pStmt.setObject(3, LicenseComplianceLoader.getInstance().getMaxPacUsers() == -1 ? null
						: LicenseComplianceLoader.getInstance().getMaxPacUsers());
				pStmt.setObject(4, LicenseComplianceLoader.getInstance().getMaxLocalPacUsers() == -1 ? null
						: LicenseComplianceLoader.getInstance().getMaxLocalPacUsers());

				// setPacClusterName
				String clusterStr = System.getenv("CLUSTER_MODE");

				// The value is trimmed and compared case-insensitively, so CLUSTER_MODE " y "
				// selects PAC_CLUSTER_NAME. Any other value, or an unset variable, stores this
				// host's IP address instead.
				if (null != clusterStr && "Y".equalsIgnoreCase(clusterStr.trim())) {
					String clusterName = System.getenv("PAC_CLUSTER_NAME");
					pStmt.setString(5, clusterName);
				} else {
					String serverIp = InetAddress.getLocalHost().getHostAddress();
					pStmt.setString(5, serverIp);
				}

				// 向并发用户统计表中添加当前用户数记录
				pStmt.executeUpdate();
				if (pStmt != null) {
					pStmt.close();
				}
				// 定义删除过期记录的sql语句
				sql = "DELETE FROM PAC_CONCURRENT_USERS WHERE TIME_STAMP_GMT<?";
				// Cleared so that if preparing the delete fails, the finally block does not close
				// the insert statement a second time.
				pStmt = null;
				pStmt = conn.prepareStatement(sql);
				// Deletes rows whose timestamp is older than the sample time minus three times the
				// getCurrentYearGMT value.
				pStmt.setLong(1, (date.getTime() - LicenseComplianceUtil.getCurrentYearGMT() * 3));
				pStmt.executeUpdate();
			}
		} catch (Exception e) {
			// Failures such as a null data source or an unresolvable host are only logged. The
			// exception does not leave run, so the Timer thread is not ended by it.
			logger.error(e.getMessage() + "  update  the concurrent user number error!", e);
		} finally {
			try {
				// 关闭JDBC对象
				if (pStmt != null) {
					pStmt.close();
				}
				if (conn != null) {
					// 并没有关闭连接池，只是把连接对象释放到连接池中
					conn.close();
				}

			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
			}
		}

	}

	/**
	 * 更新在线用户列表中session的活跃时间
	 */
	private void updateSessionActivityTime() {
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		String sqlsUpdate = "";
		// Shared across rows, but it is only written to a row after being set from that row's own
		// live session.
		long lastTime = 0;
		StringBuilder getSessionIdSql = new StringBuilder(
				"SELECT SESSION_ID,ACCESS_METHOD,LAST_ACTIVITY_TIME_GMT FROM PAC_USERS_SESSIONS");
		try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();
			// 采用自动提交事务
			conn.setAutoCommit(true);
			pStmt = conn.prepareStatement(getSessionIdSql.toString());
			result = pStmt.executeQuery();
			while (result.next()) {
				String sessionId = result.getString("SESSION_ID");
				sqlsUpdate = " UPDATE PAC_USERS_SESSIONS SET LAST_ACTIVITY_TIME_GMT=?,LAST_ACTIVITY_TIME_STAMP=? WHERE SESSION_ID=?";
				// A new update statement is prepared for every row, before the access method is
				// checked.
				pStmt = conn.prepareStatement(sqlsUpdate);
				// 读取PAC_USERS_SESSIONS表中数据，根据session活跃时间，更新表中信息
				if ("Browser".equals(result.getString("ACCESS_METHOD"))) {
					// A session id with no in-memory HttpSession is skipped, and so is one whose
					// getLastAccessedTime throws IllegalStateException. In both cases the row
					// keeps its old times.
					HttpSession session = UserSessionsManage.getInstance().getSessionInstance(sessionId);
					if (session != null) {
						try {
							lastTime = session.getLastAccessedTime();
						} catch (IllegalStateException ex) {
							session = null;
						}
					}
					if (null == session) {
						continue;
					}
					pStmt.setLong(1, lastTime);
					Timestamp activeTime = new Timestamp(lastTime);
					pStmt.setTimestamp(2, activeTime);
					pStmt.setString(3, sessionId);
					pStmt.executeUpdate();
				} else {
					// Non-browser rows take their time in milliseconds from WebServiceHelper. A
					// row with no recorded time is left unchanged.
					if (WebServiceHelper.getWsActivityTime(sessionId) != null) {
						pStmt.setLong(1, (Long) WebServiceHelper.getWsActivityTime(sessionId));
						Timestamp activeTime = new Timestamp((Long) WebServiceHelper.getWsActivityTime(sessionId));
						pStmt.setTimestamp(2, activeTime);
						pStmt.setString(3, sessionId);
						pStmt.executeUpdate();
					}
					if (WebServiceHelper.getWsActivityTime(sessionId) != null) {
						pStmt.setLong(1, (Long) WebServiceHelper.getWsActivityTime(sessionId));
						Timestamp activeTime = new Timestamp((Long) WebServiceHelper.getWsActivityTime(sessionId));
						pStmt.setTimestamp(2, activeTime);
						pStmt.setString(3, sessionId);
						pStmt.executeUpdate();
					}
					// is not browser, so should keep the original session
					// alive...
				}
				if (pStmt != null) {
					pStmt.close();
				}
			}
		} catch (Exception e) {
			// One exception ends the loop, so rows not yet reached keep their old times until a
			// later run.
			logger.error(e.getMessage(), e);
		} finally {
			try {
				// 关闭JDBC对象
				if (result != null) {
					result.close();
				}
				if (pStmt != null) {
					pStmt.close();
				}
				if (conn != null) {
					conn.close();
				}

			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * 返回当前的在线用户数(不含Android和IPhone访问)
	 * 
	 * @return int 在线人数
	 */
	private int currentUserCount() {
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		int currentNum = 0;
		// Counts distinct user names, not sessions. A user with two browser sessions counts once,
		// and a user whose only sessions are Android or IPhone is not counted.
		String countNumSql = "select count(USER_NAME) from (select USER_NAME from PAC_USERS_SESSIONS WHERE  ACCESS_METHOD != 'Android' and ACCESS_METHOD != 'IPhone' group by USER_NAME ) a";
		try {
			BasicDataSource dataSource = DataSourceConnection.getInstance().getDataSource();
			conn = dataSource.getConnection();
			// 采用自动提交事务
			conn.setAutoCommit(true);
			pStmt = conn.prepareStatement(countNumSql);
			result = pStmt.executeQuery();
			if (result.next()) {
				// Stays 0 when the query fails or returns no row. run still inserts that zero if
				// the later insert succeeds.
				currentNum = result.getInt(1);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			DBHelper.freeDBResource(conn, pStmt, result);
		}
		return currentNum;
	}
}
