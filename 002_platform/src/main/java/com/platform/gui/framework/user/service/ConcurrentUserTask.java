/*
 * A TimerTask that samples concurrent use. Each run counts distinct session users other than
 * Android and IPhone, refreshes stored session activity times once three minutes have passed since
 * class load, and then records the count on the master host only, provided the license file was
 * read without error. Recording means inserting one row with the count and the license limits,
 * then deleting old rows. The static data source is fetched when the class loads and fetched again
 * on demand if that lookup failed. initParam does not schedule anything; it only validates the
 * sampleCurrentUser_interval system property and writes the result back.
 */
package com.platform.gui.framework.user.service;

import com.platform.gui.common.ClusterHelper;
import com.platform.gui.common.DBHelper;
import com.platform.gui.framework.db.util.DataSourceConnection;
import com.platform.gui.framework.license.service.LicenseComplianceLoader;
import com.platform.gui.framework.license.util.LicenseComplianceUtil;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.webservice.util.WebServiceHelper;

import jakarta.servlet.http.HttpSession;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.TimerTask;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public class ConcurrentUserTask extends TimerTask {
  /**
   * log4j logger
   */
  private static Logger logger = Logger.getLogger(ConcurrentUserTask.class);
  
  /**
   * Set once, when the class loads. run compares the current time against it, so activity times
   * are not refreshed during the first three minutes.
   */
  private static long beginTime = System.currentTimeMillis();
  
  private static BasicDataSource dataSource = null;
  
  /**
   * Kept as a string because initParam writes it straight into a system property.
   */
  private static final String DEFAULTINTERVAL = "300000";
  
  /**
   * Read once, at class load, so initParam always validates the startup value, even after it has
   * rewritten the property itself.
   */
  private static final String CONFIGINTERVAL = System.getProperty("sampleCurrentUser_interval");
  
  static{
    // A failure here is only logged. dataSource then stays null, and both run and
    // updateSessionActivityTime repeat the lookup before they use it.
    try {
      dataSource = DataSourceConnection.getInstance().getDataSource();
    } catch (Exception e) {
      logger.warn(e.getMessage());
    }
  }
  
  /**
   * init system parameter sampleCurrentUser_interval
   */
  public void initParam() {
    String currentInterval = CONFIGINTERVAL;
    // A missing property falls back to the default. A value that parses and is zero or more is
    // kept as given: "60000" stays, while "-5" and "abc" both become the default.
    if (currentInterval == null) {
      currentInterval = DEFAULTINTERVAL;
    } else {
      try {
        Long num = Long.parseLong(currentInterval);
        if (num < 0l) {
          logger.warn("The config " + "sampleCurrentUser_interval"
              + " is not allowed to be a negative number " + CONFIGINTERVAL
              + ", and set default " + "sampleCurrentUser_interval"
              + " is "+DEFAULTINTERVAL);
          currentInterval = DEFAULTINTERVAL;
        }
      } catch (NumberFormatException ex) {
        logger.warn("The config " + "sampleCurrentUser_interval"
            + " is invalid, and set default " + "sampleCurrentUser_interval"
            + " is "+DEFAULTINTERVAL);
        currentInterval = DEFAULTINTERVAL;
      }
    }
    // After this call, the property always holds a non-negative number string.
    System.setProperty("sampleCurrentUser_interval", currentInterval);
  };

  @Override
  @SuppressWarnings("resource")
  public void run() {
    Connection conn = null;
    PreparedStatement pStmt = null;
    Date date = new Date();
    // Counted before the try, on its own connection. If the query fails it returns 0, and that 0
    // is still inserted as the sample.
    int concurrentNum = currentUserCount();
    String sql = "";
    try {
      // once 3 minutes have passed since startup, update session activity time
      long executeTime = System.currentTimeMillis();
      // The limit is 3 * 60 * 1000 = 180000 ms. This refresh runs on every node, before the
      // license and master checks.
      if ((executeTime - beginTime) > 3 * 60 * 1000) {
        updateSessionActivityTime();
      }
      
      // When the license file could not be read, nothing is recorded. The return still passes
      // through finally, where both handles are still null.
      if (LicenseComplianceLoader.getInstance().isReadFileError()) {
        return;
      }
      // Hosts that are not the cluster master stop here, so they never insert or delete rows.
      boolean isMaster = ClusterHelper.isMasterHost();
      if (!isMaster) {
        return;
      }
      
      if(dataSource == null) {
        dataSource = DataSourceConnection.getInstance().getDataSource();
      }
      conn = dataSource.getConnection();
      conn.setAutoCommit(true);

      sql =
          "INSERT INTO PAC_CONCURRENT_USERS (TIME_STAMP_GMT,CONCURRENT_NUM,LICENCE_AMOUNT,LICENCE_AMOUNT_LOCAL,PAC_CLUSTER_NAME) "
              + "VALUES(?,?,?,?,?)";
      pStmt = conn.prepareStatement(sql);
      pStmt.setLong(1, date.getTime());
      pStmt.setInt(2, concurrentNum);
      // A limit of -1 from the loader is stored as SQL NULL; any other value is stored as an
      // integer.
      pStmt.setObject(3, (LicenseComplianceLoader.getInstance().getMaxPacUsers() == -1 ? null
          : Integer.valueOf(LicenseComplianceLoader.getInstance().getMaxPacUsers())));
      pStmt.setObject(4, (LicenseComplianceLoader.getInstance().getMaxLocalPacUsers() == -1 ? null
          : Integer.valueOf(LicenseComplianceLoader.getInstance().getMaxLocalPacUsers())));
      // In cluster mode (CLUSTER_MODE equal to Y after trimming, in any case), the row is tagged
      // with PAC_CLUSTER_NAME from the environment; otherwise it is tagged with this host's IP
      // address.
      String clusterStr = System.getenv("CLUSTER_MODE");
      if (null != clusterStr && "Y".equalsIgnoreCase(clusterStr.trim())) {
        String clusterName = System.getenv("PAC_CLUSTER_NAME");
        pStmt.setString(5, clusterName);
      } else {
        String serverIp = InetAddress.getLocalHost().getHostAddress();
        pStmt.setString(5, serverIp);
      }
      pStmt.executeUpdate();
      
      // Closing here lets pStmt be reused for the delete, and the finally block closes whichever
      // statement pStmt holds at that point.
      if (pStmt != null) {
        pStmt.close();
      }
      
      // delete records older than three times getCurrentYearGMT()
      sql = "DELETE FROM PAC_CONCURRENT_USERS WHERE TIME_STAMP_GMT<?";
      pStmt = null;
      pStmt = conn.prepareStatement(sql);
      // The cutoff uses the same Date as the insert, so it is measured back from the timestamp of
      // the row just written.
      pStmt.setLong(1,
          (date.getTime() - LicenseComplianceUtil.getCurrentYearGMT() * 3L));
      pStmt.executeUpdate();
      
    } catch (Exception e) {
      // Every failure is logged and not rethrown, so an error never escapes run to end the Timer
      // thread.
      logger.error(e.getMessage() + "  update  the concurrent user number error!", e);
    } finally {
      try {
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
   * update session activity time
   */
  private void updateSessionActivityTime() {
    Connection conn = null;
    PreparedStatement pStmt = null;
    ResultSet result = null;
    long lastTime = 0l;
    StringBuilder getSessionIdSql =
        new StringBuilder(
            "SELECT SESSION_ID,ACCESS_METHOD,LAST_ACTIVITY_TIME_GMT FROM PAC_USERS_SESSIONS");
    try {
      if(dataSource == null) {
        dataSource = DataSourceConnection.getInstance().getDataSource();
      }
      conn = dataSource.getConnection();
      conn.setAutoCommit(true);
      pStmt = conn.prepareStatement(getSessionIdSql.toString());
      result = pStmt.executeQuery();
      // Each row gets its own update statement, which is closed at the end of that iteration.
      while (result.next()) {
        HttpSession session = null;
        String sessionId = result.getString("SESSION_ID");
        String sqlsUpdate =
            " UPDATE PAC_USERS_SESSIONS SET LAST_ACTIVITY_TIME_GMT=?,LAST_ACTIVITY_TIME_STAMP=? WHERE SESSION_ID=?";
        pStmt = conn.prepareStatement(sqlsUpdate);
        // Browser rows take their time from the live HttpSession. If the session is missing, or is
        // already invalidated so that getLastAccessedTime throws IllegalStateException, the row is
        // skipped and its stored time is left unchanged.
        if ("Browser".equals(result.getString("ACCESS_METHOD"))) {
          session = UserSessionsManage.getInstance().getSessionInstance(sessionId);
          if (null != session) {
            try {
              lastTime = session.getLastAccessedTime();
            } catch (IllegalStateException ex) {
              session = null;
            }
          }

          if (null == session) {
            pStmt.close();
            continue;
          }
          // The same millisecond value fills both the numeric column and the timestamp column.
          pStmt.setLong(1, lastTime);
          Timestamp activeTime = new Timestamp(lastTime);
          pStmt.setTimestamp(2, activeTime);
          pStmt.setString(3, sessionId);
          pStmt.executeUpdate();
        } else {
          // Any other access method takes the time recorded by WebServiceHelper; if no time is
          // recorded, the row is left untouched.
          if (null != WebServiceHelper.getWsActivityTime(sessionId)) {
            pStmt.setLong(1, (Long) WebServiceHelper.getWsActivityTime(sessionId));
            Timestamp activeTime =
                new Timestamp(((Long) WebServiceHelper.getWsActivityTime(sessionId)).longValue());
            pStmt.setTimestamp(2, activeTime);
            pStmt.setString(3, sessionId);
            pStmt.executeUpdate();
          }
          if (null != WebServiceHelper.getWsActivityTime(sessionId)) {
            pStmt.setLong(1, (Long) WebServiceHelper.getWsActivityTime(sessionId));
            Timestamp activeTime =
                new Timestamp(((Long) WebServiceHelper.getWsActivityTime(sessionId)).longValue());
            pStmt.setTimestamp(2, activeTime);
            pStmt.setString(3, sessionId);
            pStmt.executeUpdate();
          }
        }
        // only keep one PreparedStatement obj
        if (pStmt != null) {
          pStmt.close();
        }
      }
    } catch (Exception e) {
      // An error ends the loop, so rows not yet reached keep their old times until a later run.
      logger.error(e.getMessage(), e);
    } finally {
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
      } catch (SQLException e) {
        logger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * count the distinct users with sessions, excluding Android and IPhone access
   */
  @SuppressWarnings("resource")
  private int currentUserCount() {
    Connection conn = null;
    PreparedStatement pStmt = null;
    ResultSet result = null;
    int currentNum = 0;
    // The inner query groups rows to one per user name, so a user with three Browser sessions and
    // one Desktop session counts as 1. Rows with a NULL ACCESS_METHOD fail both != tests and are
    // not counted.
    String countNumSql =
        "select count(USER_NAME) from "
            + "(select USER_NAME from PAC_USERS_SESSIONS WHERE  ACCESS_METHOD != 'Android' and ACCESS_METHOD != 'IPhone' "
            + "group by USER_NAME ) a";
    try {
      // Looks up the data source directly instead of using the static field, so a failed lookup
      // goes to the catch block and the method returns 0.
      BasicDataSource dataSource = DataSourceConnection.getInstance().getDataSource();
      conn = dataSource.getConnection();
      conn.setAutoCommit(true);
      pStmt = conn.prepareStatement(countNumSql);
      result = pStmt.executeQuery();
      if (result.next()) {
        currentNum = result.getInt(1);
      }
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    } finally {
      DBHelper.freeDBResource(conn, pStmt, result);
    }
    // Returns 0 both when no qualifying session exists and when the query failed.
    return currentNum;
  }

}
